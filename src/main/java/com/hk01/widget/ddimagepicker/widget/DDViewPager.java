/*
 * Wraps ViewPager's touch handling so an IllegalArgumentException thrown inside it ends the
 * handling of that event instead of propagating.
 */
package com.hk01.widget.ddimagepicker.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that ignores the "pointerIndex out of range" error some multi-touch gestures
 * raise while paging zoomable images.
 */
public class DDViewPager extends ViewPager {

    public DDViewPager(Context context) {
        super(context);
    }

    public DDViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false leaves the event to the children, as if the pager had not
            // intercepted it.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
