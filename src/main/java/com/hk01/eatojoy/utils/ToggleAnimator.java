/*
 * Expands or collapses a view with a 300 ms vertical scale and fade from its top edge, and can
 * rotate an arrow view at the same time. toggle picks the direction from the target's current
 * visibility. The animating flag rejects further toggles until the scale animation ends. At that
 * point the target's visibility is settled and the listener is told which way it went.
 */
package com.hk01.eatojoy.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class ToggleAnimator {
    private View targetView;
    private View arrowView;
    /**
     * The arrow's rotation in degrees while the target is shown. It is 0 while the target is
     * hidden.
     */
    private int arrowRotation;
    private ToggleListener listener;
    private boolean animating = false;

    public ToggleAnimator(View targetView, View arrow, int arrowRotation) {
        this.targetView = targetView;
        this.arrowView = arrow;
        this.arrowRotation = arrowRotation;
    }

    public void toggle() {
        if (animating)
            return;
        animateToggle();
        // Cleared only in the scale animator's onAnimationEnd.
        animating = true;
    }

    private void animateToggle() {
        targetView.setPivotX(targetView.getWidth() / 2);
        // The pivot is at the top centre, so scaleY grows and shrinks from the top edge.
        targetView.setPivotY(0);

        // Must run before expand or collapse. Both read the target's visibility, and expand's
        // start callback makes the target visible, so rotating afterwards could pick the wrong
        // direction.
        rotateArrow();

        // Any state other than VISIBLE, INVISIBLE or GONE, counts as collapsed.
        if (targetView.getVisibility() == View.VISIBLE) {
            collapse(targetView);
        } else {
            expand(targetView);
        }
    }

    private void rotateArrow() {
        if (arrowView == null) {
            return;
        }
        arrowView.setPivotX(arrowView.getWidth() / 2);
        arrowView.setPivotY(arrowView.getHeight() / 2);

        ObjectAnimator arrowAnimator;

        // A visible target is about to collapse, so the arrow turns from arrowRotation back to 0.
        // Otherwise it turns from 0 to arrowRotation.
        if (targetView.getVisibility() == View.VISIBLE) {
            arrowAnimator = ObjectAnimator.ofFloat(arrowView, "rotation", arrowRotation, 0f);
        } else {
            arrowAnimator = ObjectAnimator.ofFloat(arrowView, "rotation", 0f, arrowRotation);
        }
        arrowAnimator.setDuration(300);
        arrowAnimator.setInterpolator(new LinearInterpolator());
        arrowAnimator.start();
    }

    private void expand(final View view) {
        // Only the scale animator has the listener. The alpha animator runs alongside with the
        // same duration.
        ObjectAnimator animator = ObjectAnimator.ofFloat(targetView, "scaleY", 0f, 1f);
        animator.setDuration(300);

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(targetView, "alpha", 0f, 1f);
        alphaAnimator.setDuration(300);

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Made visible at the start so the growing view is drawn from scaleY 0 and alpha
                // 0.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                if (listener != null) {
                    // false reports that the view is now expanded.
                    listener.onToggled(false);
                }
            }
        });
        animator.start();
        alphaAnimator.start();
    }

    private void collapse(final View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(targetView, "scaleY", 1f, 0f);
        animator.setDuration(300);

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(targetView, "alpha", 1f, 0f);
        alphaAnimator.setDuration(300);

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Set to GONE after shrinking so it stops taking layout space. scaleY and alpha
                // stay at 0 until the next expand animates them back.
                view.setVisibility(View.GONE);
                animating = false;
                if (listener != null) {
                    listener.onToggled(true);
                }
            }
        });
        animator.start();
        alphaAnimator.start();
    }

    public void setListener(ToggleListener listener) {
        this.listener = listener;
    }

    public interface ToggleListener {
        /**
         * collapse is true when the target ended up hidden.
         */
        void onToggled(boolean collapse);
    }

}
