// Stand-in for Android-PickerView (com.bigkoo.pickerview, Bigkoo), which no registry serves. It is
// not the library: only the members this app calls, written from its callers.
package com.bigkoo.pickerview.lib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.bigkoo.pickerview.adapter.WheelAdapter;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;

/**
 * A vertical wheel: the adapter's items are drawn as rows (item toString()), the current one in the
 * middle between two lines. Dragging scrolls it; on release it settles on the nearest row and
 * reports that index to the OnItemSelectedListener when it changed.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 7;

    private WheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private boolean isCyclic = true;
    private boolean isOptions = false;
    private float textSizePx;
    private float lineSpacingMultiplier = 2.0f;
    private int currentItem = 0;
    /** Scroll offset in pixels from currentItem, positive when dragged up (towards later items). */
    private float offset = 0f;
    private float lastY;
    private ValueAnimator settleAnimator;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics());
        textPaint.setColor(0xFFA8A8A8);
        textPaint.setTextAlign(Paint.Align.CENTER);
        centerTextPaint.setColor(0xFF2A2A2A);
        centerTextPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFD5D5D5);
        linePaint.setStrokeWidth(2f);
    }

    public final void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        currentItem = 0;
        offset = 0f;
        requestLayout();
        invalidate();
    }

    public final WheelAdapter getAdapter() {
        return adapter;
    }

    public final void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
        offset = 0f;
        invalidate();
    }

    public final int getCurrentItem() {
        return currentItem;
    }

    public final void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public final void setCyclic(boolean cyclic) {
        isCyclic = cyclic;
    }

    /**
     * Marks the wheel as one column of a linked options picker.
     */
    public void setIsOptions(boolean options) {
        isOptions = options;
    }

    /**
     * Text size in sp.
     */
    public final void setTextSize(float size) {
        if (size > 0f) {
            textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                    getResources().getDisplayMetrics());
            requestLayout();
            invalidate();
        }
    }

    /**
     * Row height as a multiple of the text size, kept between 1.2 and 4.
     */
    public void setLineSpacingMultiplier(float multiplier) {
        lineSpacingMultiplier = Math.max(1.2f, Math.min(4.0f, multiplier));
        requestLayout();
        invalidate();
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float itemHeight() {
        return textSizePx * lineSpacingMultiplier;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * VISIBLE_ITEMS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rows are drawn flat and evenly spaced here, in one of two colors, while the library's
        // wheel curves them like a drum.
        int count = count();
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, linePaint);
        canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, linePaint);
        if (count == 0) {
            return;
        }
        textPaint.setTextSize(textSizePx);
        centerTextPaint.setTextSize(textSizePx * 1.1f);
        int half = VISIBLE_ITEMS / 2 + 1;
        int shift = (int) Math.floor(offset / h);
        float rest = offset - shift * h;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + shift + i;
            if (isCyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            Object item = adapter.getItem(index);
            String text = item == null ? "" : item.toString();
            float y = centerY + i * h - rest;
            Paint paint = Math.abs(y - centerY) < h / 2 ? centerTextPaint : textPaint;
            float baseline = y - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(text, getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (settleAnimator != null) {
                    settleAnimator.cancel();
                }
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += lastY - event.getY();
                lastY = event.getY();
                clampOffset();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void clampOffset() {
        if (!isCyclic) {
            float h = itemHeight();
            float min = -currentItem * h;
            float max = (count() - 1 - currentItem) * h;
            offset = Math.max(min, Math.min(max, offset));
        }
    }

    /**
     * Animates to the nearest row, then makes it the current item and reports it if it changed.
     */
    private void settle() {
        // On release the wheel only settles on the nearest row here, while the library first
        // flings it on with the speed of the gesture.
        final float h = itemHeight();
        final float target = Math.round(offset / h) * h;
        settleAnimator = ValueAnimator.ofFloat(offset, target);
        settleAnimator.setDuration(150);
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (Float) animation.getAnimatedValue();
                invalidate();
                if (animation.getAnimatedFraction() >= 1f) {
                    finishSettle(Math.round(target / h));
                }
            }
        });
        settleAnimator.start();
    }

    private void finishSettle(int steps) {
        int count = count();
        int old = currentItem;
        int index = currentItem + steps;
        if (isCyclic) {
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(count - 1, index));
        }
        currentItem = index;
        offset = 0f;
        invalidate();
        if (index != old && onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(index);
        }
    }
}
