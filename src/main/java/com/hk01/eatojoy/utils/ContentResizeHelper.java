/*
 * Shrinks an activity's root content view to the part of the window still visible, so a soft
 * keyboard does not cover content. attach hooks a global layout listener onto the first child of
 * the content frame. On each layout pass the visible height is compared with the last value seen,
 * and only on a change is the child's layout height set and a new layout requested.
 */
package com.hk01.eatojoy.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

public class ContentResizeHelper {
    private Activity activity;
    private View contentView;
    private FrameLayout.LayoutParams contentParams;
    private int previousHeight;

    public static void attach(Activity activity) {
        new ContentResizeHelper(activity);
    }

    private ContentResizeHelper(Activity activity) {
        this.activity = activity;
        // The first child of android.R.id.content is the view resized, so attach must run after
        // the activity's content view is set.
        FrameLayout content = (FrameLayout) activity.findViewById(
                android.R.id.content);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                () -> resizeContent()
        );
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void resizeContent() {
        int height = computeVisibleHeight();
        // When a navigation bar is reported, its height is subtracted from the root height so the
        // bar is not mistaken for keyboard.
        int extra = SystemBarUtils.hasNavigationBar(activity) ? - SystemBarUtils.getNavigationBarHeight(activity) : 0;
        if (height != previousHeight) {
            int usableHeightSansKeyboard = contentView.getRootView().getHeight() + extra;
            int heightDifference = usableHeightSansKeyboard - height;
            // A gap over a quarter of the usable height counts as keyboard. Example: root 1920, no
            // bar, visible 1100 gives a gap of 820 > 480, so the height becomes 1100. Visible 1850
            // gives 70, so the height is the full 1920.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // Keyboard probably just became visible
                contentParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // Keyboard is hidden
                contentParams.height = usableHeightSansKeyboard;
            }
            contentView.requestLayout();
            previousHeight = height;
        }
    }

    private int computeVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }

}
