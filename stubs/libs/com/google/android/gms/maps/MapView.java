// Stand-in for the Google Maps Android API (com.google.android.gms.maps, play-services-maps), which
// no registry serves in a support-library build. It is not the library: only the members this app
// calls, written from its callers. It draws no map, only a plain background, and keeps its markers
// and camera.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * A view holding one GoogleMap. It shows a plain background and, while my-location is enabled, a
 * my-location button (tag "GoogleMapMyLocationButton"). A tap reports the point under the finger
 * to the map-click listener; a drag (with scroll gestures on) moves the camera. The owner forwards
 * the activity's lifecycle; the camera is kept across onSaveInstanceState / onCreate.
 */
public class MapView extends FrameLayout {

    private static final String KEY_LAT = "com.google.android.gms.maps.MapView.lat";
    private static final String KEY_LNG = "com.google.android.gms.maps.MapView.lng";
    private static final String KEY_ZOOM = "com.google.android.gms.maps.MapView.zoom";

    private final GoogleMap mMap;
    private final ImageView mMyLocationButton;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final int mTouchSlop;
    private boolean mDestroyed;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private float mLastY;
    private boolean mDragging;
    private final Paint mMarkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFE5E3DF);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMap = new GoogleMap(this);
        mMyLocationButton = new ImageView(context);
        // A tap on this button does nothing here, while in the library it moves the camera to the
        // device's location.
        mMyLocationButton.setTag("GoogleMapMyLocationButton");
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0xFFFFFFFF);
        mMyLocationButton.setBackground(circle);
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        int margin = (int) (12 * getResources().getDisplayMetrics().density);
        LayoutParams lp = new LayoutParams(size, size, Gravity.TOP | Gravity.END);
        lp.setMargins(margin, margin, margin, margin);
        mMyLocationButton.setVisibility(View.GONE);
        addView(mMyLocationButton, lp);
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed) {
                    callback.onMapReady(mMap);
                }
            }
        });
    }

    public void onCreate(Bundle savedInstanceState) {
        mDestroyed = false;
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_ZOOM)) {
            mMap.setCameraPosition(CameraPosition.fromLatLngZoom(
                    new LatLng(savedInstanceState.getDouble(KEY_LAT), savedInstanceState.getDouble(KEY_LNG)),
                    savedInstanceState.getFloat(KEY_ZOOM)));
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            return;
        }
        CameraPosition camera = mMap.getCameraPosition();
        outState.putDouble(KEY_LAT, camera.target.latitude);
        outState.putDouble(KEY_LNG, camera.target.longitude);
        outState.putFloat(KEY_ZOOM, camera.zoom);
    }

    /**
     * Of the lifecycle calls, only onCreate and onDestroy do anything here, while the library uses
     * all of them to start, pause and free the map's rendering.
     */
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        mDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
    }

    public void onLowMemory() {
    }

    /** Stand-in internal: shows the my-location button while my-location and the button are on. */
    void updateMyLocationButton() {
        boolean show = mMap.isMyLocationEnabled() && mMap.getUiSettings().isMyLocationButtonEnabled();
        mMyLocationButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Degrees of longitude per pixel at the camera's zoom (256 dp tiles, 2^zoom tiles round the
     * world).
     */
    private double degreesPerPixel() {
        float density = getResources().getDisplayMetrics().density;
        // One value serves for both latitude and longitude, so the map is a flat grid here, unlike
        // the library's Mercator map, which stretches latitude towards the poles.
        return 360.0 / (256.0 * density * Math.pow(2.0, mMap.getCameraPosition().zoom));
    }

    private LatLng pointAt(float x, float y) {
        LatLng target = mMap.getCameraPosition().target;
        double d = degreesPerPixel();
        return new LatLng(target.latitude - (y - getHeight() / 2f) * d,
                target.longitude + (x - getWidth() / 2f) * d);
    }

    /** Each marker shows as a red dot at its place under the camera. */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        LatLng target = mMap.getCameraPosition().target;
        double d = degreesPerPixel();
        float radius = 8 * getResources().getDisplayMetrics().density;
        mMarkerPaint.setColor(0xFFE53935);
        for (Marker marker : mMap.markers()) {
            LatLng p = marker.getPosition();
            float x = (float) (getWidth() / 2f + (p.longitude - target.longitude) / d);
            float y = (float) (getHeight() / 2f - (p.latitude - target.latitude) / d);
            canvas.drawCircle(x, y, radius, mMarkerPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = event.getX();
                mDownY = mLastY = event.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Only a one-finger drag pans here, while the library also zooms on a pinch or a
                // double tap and can rotate and tilt the map.
                if (!mDragging && (Math.abs(event.getX() - mDownX) > mTouchSlop
                        || Math.abs(event.getY() - mDownY) > mTouchSlop)) {
                    mDragging = mMap.getUiSettings().isScrollGesturesEnabled();
                    if (mDragging) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (mDragging) {
                    CameraPosition camera = mMap.getCameraPosition();
                    double d = degreesPerPixel();
                    LatLng target = new LatLng(camera.target.latitude + (event.getY() - mLastY) * d,
                            camera.target.longitude - (event.getX() - mLastX) * d);
                    mMap.setCameraPosition(CameraPosition.fromLatLngZoom(target, camera.zoom));
                }
                mLastX = event.getX();
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mMap.cameraIdle();
                } else if (Math.abs(event.getX() - mDownX) <= mTouchSlop
                        && Math.abs(event.getY() - mDownY) <= mTouchSlop) {
                    performClick();
                    mMap.click(pointAt(event.getX(), event.getY()));
                }
                mDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
