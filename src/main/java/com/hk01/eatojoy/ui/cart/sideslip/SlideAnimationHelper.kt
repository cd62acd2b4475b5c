/*
 * Drives a 0-to-1 float animation for one sliding row and records which way that row is heading.
 * Each open or close call cancels the running animator, sets the target state, and starts a new
 * animator that carries the current update listener; release drops both the animator and the
 * listener.
 */
package com.hk01.eatojoy.ui.cart.sideslip

import android.animation.ValueAnimator

/**
 * Open/closed state of one swipeable row plus the animator that moves it. A new helper starts
 * closed. The state flips when an animation starts, so the update listener can read the
 * direction from isOpened() while the animation runs.
 */
class SlideAnimationHelper {

    private var state = STATE_CLOSED
    /**
     * Only the most recent animator is kept; each start replaces it.
     */
    private var animator: ValueAnimator? = null
    private var updateListener: ValueAnimator.AnimatorUpdateListener? = null

    fun isOpened(): Boolean = state == STATE_OPENED

    fun isClosed(): Boolean = state == STATE_CLOSED

    fun setUpdateListener(listener: ValueAnimator.AnimatorUpdateListener) {
        updateListener = listener
        // Also moves the listener onto an animator that is already running, so a listener set
        // mid-animation takes effect at once.
        animator?.removeAllUpdateListeners()
        animator?.addUpdateListener(listener)
    }

    fun openAnimation(duration: Long) {
        startAnimation(STATE_OPENED, duration)
    }

    fun closeAnimation(duration: Long) {
        startAnimation(STATE_CLOSED, duration)
    }

    private fun startAnimation(targetState: Int, duration: Long) {
        // Cancelling first means only one animator updates the row at a time.
        animator?.cancel()
        state = targetState
        // The fraction itself carries no direction; the target state set just above is what tells
        // the listener which way to move.
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            this.duration = duration
            updateListener?.let { addUpdateListener(it) }
            start()
        }
    }

    fun release() {
        // After release, a later open or close builds an animator with no listener until
        // setUpdateListener is called again. The open or closed state stays as it was.
        animator?.removeAllUpdateListeners()
        animator?.cancel()
        animator = null
        updateListener = null
    }

    companion object {
        private const val STATE_CLOSED = 0
        private const val STATE_OPENED = 1
    }
}
