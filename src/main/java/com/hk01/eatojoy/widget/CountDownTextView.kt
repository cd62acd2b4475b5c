/*
 * Drives the countdown with a main-looper Handler that reposts one Runnable every second. Setters
 * update state and redraw at once; start schedules the first tick, each tick decrements, notifies
 * and redraws, and stop or detaching removes the pending tick. running guards against scheduling
 * the runnable twice.
 */
package com.hk01.eatojoy.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.support.annotation.StringRes
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

/**
 * A TextView counting down whole seconds. From a minute up the text is the format string filled
 * with "mm:ss"; under a minute the seconds-only format string filled with the seconds left.
 * The listener hears every tick and the end; a view whose time is already 0 ticks silently.
 */
class CountDownTextView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    interface CountingListener {
        fun onCounting()
        fun onEnd()
    }

    private val handler = Handler(Looper.getMainLooper())
    private var remainSeconds = 0L
    private var formatRes = 0
    private var secondFormatRes = 0
    private var listener: CountingListener? = null
    private var running = false

    private val ticker = object : Runnable {
        override fun run() {
            // A time already at 0, including a zero set while running, ends quietly without
            // calling onEnd.
            if (remainSeconds <= 0) {
                running = false
                return
            }
            remainSeconds--
            listener?.onCounting()
            updateText()
            // Example: from 2, the first tick shows 1 and reposts; the second shows 0, clears
            // running and calls onEnd instead of reposting.
            if (remainSeconds <= 0) {
                running = false
                listener?.onEnd()
            } else {
                handler.postDelayed(this, 1000)
            }
        }
    }

    fun setWithFormatArgsStr(@StringRes res: Int) {
        formatRes = res
        updateText()
    }

    fun setOnlySecondWithFormatArgsStr(@StringRes res: Int) {
        secondFormatRes = res
        updateText()
    }

    fun setCountDownTime(seconds: Long) {
        remainSeconds = seconds
        // Changing the time while running keeps the current schedule, and the next tick counts
        // down from the new value.
        updateText()
    }

    fun setCountDownListener(listener: CountingListener?) {
        this.listener = listener
    }

    /** Starts ticking once a second; calling it again while running changes nothing. */
    fun start() {
        if (running) return
        running = true
        // The first decrement comes one second after start, not immediately.
        handler.postDelayed(ticker, 1000)
    }

    fun stop() {
        running = false
        handler.removeCallbacks(ticker)
    }

    private fun updateText() {
        // Example with both formats set: 61 shows "01:01" through formatRes, 60 shows "01:00" and
        // 59 goes to secondFormatRes as 59. Without secondFormatRes, times under a minute keep the
        // mm:ss form, e.g. "00:59"; with neither set, the text is left unchanged.
        if (remainSeconds >= 60 && formatRes != 0) {
            text = context.getString(formatRes, String.format("%02d:%02d", remainSeconds / 60, remainSeconds % 60))
        } else if (secondFormatRes != 0) {
            text = context.getString(secondFormatRes, remainSeconds.toInt())
        } else if (formatRes != 0) {
            text = context.getString(formatRes, String.format("%02d:%02d", remainSeconds / 60, remainSeconds % 60))
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Reattaching does not restart the countdown; start must be called again.
        stop()
    }
}
