/*
 * A square crop editor. onSizeChanged sizes the frame to 80% of the shorter side, and resetMatrix
 * fits the bitmap over it. Drags and pinches change imageMatrix, and keepFrameCovered pulls the
 * image back so no gap shows inside the frame. onDraw dims everything outside the frame.
 * saveBitmapToFile maps the frame through the inverse matrix and renders that region on a worker
 * thread, one save at a time.
 */
package com.hk01.widget.ddimagepicker.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows an image under a centred square crop frame. The image can be dragged and pinch-zoomed
 * but always covers the frame. saveBitmapToFile writes the part inside the frame.
 */
public class CropImageView extends AppCompatImageView {

    /**
     * Both callbacks run on the main thread, and the failure callback gets the same file that was
     * asked for.
     */
    public interface OnBitmapSaveCompleteListener {
        void onBitmapSaveSuccess(File file);

        void onBitmapSaveError(File file);
    }

    /**
     * The drawable-to-view transform shared by gestures, drawing and saving; every change is
     * pushed with setImageMatrix.
     */
    private final Matrix imageMatrix = new Matrix();
    /**
     * The crop square in view coordinates. It is empty until the first layout, and resetMatrix and
     * onDraw do nothing while it is.
     */
    private final RectF frame = new RectF();
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnBitmapSaveCompleteListener listener;
    private float lastX;
    private float lastY;
    /**
     * True from a save's start until its result is posted back; further save calls are ignored
     * meanwhile.
     */
    private boolean saving;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        maskPaint.setColor(0xAA000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales about the fingers' focus point, then keepFrameCovered undoes any shrink
                // below the frame.
                imageMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                keepFrameCovered();
                return true;
            }
        });
    }

    public void setOnBitmapSaveCompleteListener(OnBitmapSaveCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // A new bitmap is refitted at once. Before the first layout the frame is empty, and
        // onSizeChanged fits it later.
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: a 1080x1920 view gets side 864 and the frame (108, 528)-(972, 1392).
        float side = Math.min(w, h) * 0.8f;
        frame.set((w - side) / 2f, (h - side) / 2f, (w + side) / 2f, (h + side) / 2f);
        resetMatrix();
    }

    /** Scales the image so it just covers the frame, centred on it. */
    private void resetMatrix() {
        Drawable d = getDrawable();
        if (d == null || frame.isEmpty() || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // Taking the larger ratio makes both sides cover the frame. A 2000x1000 image in an 864
        // frame takes max(0.432, 0.864) = 0.864 and becomes 1728x864. It is then shifted to x
        // -324, y 528, so its centre sits on the frame's centre (540, 960).
        float scale = Math.max(frame.width() / d.getIntrinsicWidth(), frame.height() / d.getIntrinsicHeight());
        imageMatrix.reset();
        imageMatrix.postScale(scale, scale);
        imageMatrix.postTranslate(frame.centerX() - d.getIntrinsicWidth() * scale / 2f,
                frame.centerY() - d.getIntrinsicHeight() * scale / 2f);
        setImageMatrix(imageMatrix);
    }

    /** Grows and moves the image back so it covers the whole frame. */
    private void keepFrameCovered() {
        Drawable d = getDrawable();
        if (d == null) return;
        RectF bounds = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        imageMatrix.mapRect(bounds);
        // If either side is too small, the image scales about the frame centre by the ratio that
        // makes the short side fit exactly, and the bounds are measured again.
        if (bounds.width() < frame.width() || bounds.height() < frame.height()) {
            float grow = Math.max(frame.width() / bounds.width(), frame.height() / bounds.height());
            imageMatrix.postScale(grow, grow, frame.centerX(), frame.centerY());
            bounds.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            imageMatrix.mapRect(bounds);
        }
        float dx = 0;
        float dy = 0;
        // Once the image is at least frame-sized, at most one of left/right and one of top/bottom
        // can be off. For example, bounds.left 150 against frame.left 108 gives dx -42, which
        // moves the edge back onto the frame.
        if (bounds.left > frame.left) dx = frame.left - bounds.left;
        if (bounds.right < frame.right) dx = frame.right - bounds.right;
        if (bounds.top > frame.top) dy = frame.top - bounds.top;
        if (bounds.bottom < frame.bottom) dy = frame.bottom - bounds.bottom;
        imageMatrix.postTranslate(dx, dy);
        setImageMatrix(imageMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event first, and single-finger moves pan only while no
        // pinch is in progress.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepFrameCovered();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When one finger lifts, tracking continues from another so the next move does not
                // jump: pointer 1 if index 0 left, otherwise pointer 0.
                lastX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
                lastY = event.getY(event.getActionIndex() == 0 ? 1 : 0);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frame.isEmpty()) return;
        Path mask = new Path();
        // Even-odd filling of the view rectangle plus the frame leaves the frame's area unpainted.
        mask.setFillType(Path.FillType.EVEN_ODD);
        mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        mask.addRect(frame, Path.Direction.CW);
        canvas.drawPath(mask, maskPaint);
        canvas.drawRect(frame, borderPaint);
    }

    /**
     * Rotates the bitmap clockwise by degree; returns it unchanged for 0 or on failure.
     */
    public Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
        // Null or 0 returns the input as is. On success the old bitmap is recycled unless
        // createBitmap returned it, so callers must use only the returned bitmap.
        if (bitmap == null || degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        try {
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (rotated != bitmap) {
                bitmap.recycle();
            }
            return rotated;
        } catch (OutOfMemoryError e) {
            return bitmap;
        }
    }

    /**
     * Writes the part of the image inside the frame to the file as an outWidth x outHeight JPEG
     * (PNG when rect is false, so the corners can stay transparent). Runs off the main thread and
     * reports to the listener on the main thread.
     */
    public void saveBitmapToFile(final File file, final int outWidth, final int outHeight, final boolean rect) {
        Drawable d = getDrawable();
        if (saving || !(d instanceof BitmapDrawable) || ((BitmapDrawable) d).getBitmap() == null) {
            return;
        }
        saving = true;
        // The source and the frame's mapping are taken on the main thread before the worker
        // starts, so later gestures do not change what this save writes.
        final Bitmap source = ((BitmapDrawable) d).getBitmap();
        final Matrix inverse = new Matrix();
        imageMatrix.invert(inverse);
        final RectF srcRect = new RectF(frame);
        // srcRect is now the frame in drawable coordinates, the part of the image lying under the
        // frame.
        inverse.mapRect(srcRect);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                FileOutputStream out = null;
                try {
                    Bitmap output = Bitmap.createBitmap(outWidth, outHeight,
                            rect ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(output);
                    Matrix drawMatrix = new Matrix();
                    // FILL stretches srcRect onto the output. A source region
                    // (400,100)-(1400,1100) drawn into 500x500 scales by 0.5 and shifts by
                    // (-200,-50), and an output that is not square stretches the image unevenly.
                    drawMatrix.setRectToRect(srcRect, new RectF(0, 0, outWidth, outHeight), Matrix.ScaleToFit.FILL);
                    if (!rect) {
                        Path circle = new Path();
                        circle.addOval(new RectF(0, 0, outWidth, outHeight), Path.Direction.CW);
                        // Only pixels inside the ellipse inscribed in the output are drawn.
                        canvas.clipPath(circle);
                    }
                    canvas.drawBitmap(source, drawMatrix, new Paint(Paint.FILTER_BITMAP_FLAG));
                    File parent = file.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    out = new FileOutputStream(file);
                    // ok is compress's own result; quality 90 applies to JPEG, and PNG ignores it.
                    ok = output.compress(rect ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 90, out);
                    output.recycle();
                } catch (IOException | OutOfMemoryError | IllegalArgumentException e) {
                    ok = false;
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                final boolean success = ok;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is reset before the callback, so the listener may start another
                        // save.
                        saving = false;
                        if (listener == null) return;
                        if (success) {
                            listener.onBitmapSaveSuccess(file);
                        } else {
                            listener.onBitmapSaveError(file);
                        }
                    }
                });
            }
        }).start();
    }
}
