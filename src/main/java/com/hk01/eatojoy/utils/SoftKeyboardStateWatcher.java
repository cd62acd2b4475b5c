/*
 * Registers itself on the root view's ViewTreeObserver at construction, then on every layout
 * measures how much of the root view lies outside the window's visible frame. Crossing the 200 dp
 * threshold flips keyboardShown and notifies every registered KeyboardListener once. Callbacks run
 * within the layout pass, and listeners are managed by the caller through addListener and
 * removeListener.
 */
package com.hk01.eatojoy.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * Reports keyboard show and hide by comparing the root view height with the visible frame on every
 * global layout.
 */
public class SoftKeyboardStateWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
    private View rootView;
    /**
     * Adding or removing a listener from inside a callback changes the list during iteration,
     * which throws ConcurrentModificationException.
     */
    private final List<KeyboardListener> listeners = new LinkedList<>();
    /**
     * True from a shown callback until the matching hidden callback.
     */
    private boolean keyboardShown;
    private int keyboardHeight;
    private Context context;

    private SoftKeyboardStateWatcher(View rootView, boolean expectAlreadyVisible) {
        this.rootView = rootView;
        // The initial state comes from the caller. The public constructor always starts with
        // false.
        this.keyboardShown = expectAlreadyVisible;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public SoftKeyboardStateWatcher(View rootView) {
        this(rootView, false);
        // context feeds dpToPx on every onGlobalLayout call.
        this.context = rootView.getContext();
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        // The visible frame excludes the area the keyboard covers, so its height shrinks while the
        // keyboard is up.
        rootView.getWindowVisibleDisplayFrame(rect);

        int displayHeight = rect.bottom - rect.top;

        int height = rootView.getRootView().getHeight();

        // Example at density 3: a root height of 1920 px and a frame height of 1100 px give a diff
        // of 820 px, above the 600 px threshold, so listeners get onKeyboardShown(820); the diff
        // counts every pixel outside the frame, bars included.
        int diff = height - displayHeight;

        // Threshold is 200 dp. Only transitions notify, so each change produces one callback. A
        // diff of exactly 200 dp never changes the state.
        if (!keyboardShown && diff > dpToPx(context, 200)) {
            keyboardShown = true;
            notifyShown(diff);
        } else if (keyboardShown && diff < dpToPx(context, 200)) {
            keyboardShown = false;
            notifyHidden();
        }

    }

    /**
     * 添加一个键盘显示与隐藏的变化的监听器
     */
    public void addListener(KeyboardListener listener) {
        // Nulls and duplicates are accepted: a listener added twice is called twice, and the
        // notify loops skip null entries.
        listeners.add(listener);
    }

    public void removeListener(KeyboardListener listener) {
        if (listener != null){
            // List.remove drops only the first occurrence of a listener added more than once.
            listeners.remove(listener);
        }
    }

    private void notifyShown(int height) {
        // Last reported keyboard height, in pixels.
        this.keyboardHeight = height;
        for (KeyboardListener listener : listeners) {
            if (listener != null) {
                listener.onKeyboardShown(height);
            }
        }
    }

    private void notifyHidden() {
        for (KeyboardListener listener : listeners) {
            if (listener != null) {
                listener.onKeyboardHidden();
            }
        }
    }

    private static float dpToPx(Context context, float dp) {
        // Example: 200 dp at density 2.0 is 400 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Empty default methods let subclasses override only the events they need.
     */
    public abstract static class KeyboardListener {
        public void onKeyboardHidden() {
        }

        public void onKeyboardShown(int height) {
        }
    }
}
