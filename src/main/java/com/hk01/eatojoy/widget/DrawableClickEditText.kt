/*
 * An EditText that remembers its compound drawables and reports a tap on the right drawable to a
 * DrawableClickListener. setCompoundDrawables stores the four drawables, and onTouchEvent tests
 * each ACTION_DOWN point against the right drawable's bounds. On a hit it calls the listener with
 * the shared target value and returns without passing the event to EditText. onDestory clears the
 * drawables and the listener.
 */
package com.hk01.eatojoy.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.EditText

class DrawableClickEditText : EditText {
    private var drawableLeft: Drawable? = null
    private var drawableRight: Drawable? = null
    private var drawableTop: Drawable? = null
    private var drawableBottom: Drawable? = null
    private var actionX: Int = 0
    private var actionY: Int = 0
    private var clickListener: DrawableClickListener? = null


    constructor (context: Context?) : this(context, null)

    constructor (context: Context?, attrs: AttributeSet?) : this(context, attrs, android.R.attr.editTextStyle)

    constructor (context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    companion object {
        const val LEFT = 1
        const val TOP = 2
        // A mutable value shared by every instance; it is what onClick receives.
        @JvmField
        var target = 3
    }

    /**
     * Of the stored drawables, only drawableRight is read by the touch handling.
     */
    override fun setCompoundDrawables(left: Drawable?, top: Drawable?, right: Drawable?, bottom: Drawable?) {
        drawableLeft = left
        drawableTop = top
        drawableRight = right
        drawableBottom = bottom
        super.setCompoundDrawables(left, top, right, bottom)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.apply {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    actionX = this.x.toInt()
                    actionY = this.y.toInt()
                    drawableRight?.run {
                        // Shift the touch point by 13px before testing it against the right drawable's bounds
                        var x: Int = actionX + 13
                        var y: Int = actionY - 13
                        // Mirrors x against the view width: in a 300px view, a touch at 280
                        // becomes 300-293=7, so points near the right edge give small x values for
                        // the bounds test.
                        x = width - x
                        // A touch within 13px of the right edge goes non-positive, for example 295
                        // gives -8, and adding 13 back gives 5.
                        if (x <= 0) {
                            x += 13
                        }
                        // Touches within 13px of the top fall back to the raw y.
                        if (y <= 0) {
                            y = actionY
                        }
                        val rect = this.bounds
                        if (rect.contains(x, y) && clickListener != null) {
                            clickListener!!.onClick(target)
                            // Returning false without calling super skips EditText's own handling
                            // of this tap.
                            event.action = MotionEvent.ACTION_CANCEL
                            return false

                        }
                    }
                }
            }
        }
        return super.onTouchEvent(event)
    }

    fun setDrawableClickListener(listener: DrawableClickListener) {
        this.clickListener = listener
    }

    interface DrawableClickListener {
        fun onClick(target: Int)
    }

    /**
     * After this call the hit test finds drawableRight null and passes every touch to EditText.
     */
    fun onDestory() {
        drawableBottom = null
        drawableLeft = null
        drawableRight = null
        drawableTop = null
        clickListener = null
    }

}
