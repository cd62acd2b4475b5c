/*
 * Item decoration that reserves a one-pixel gap under each row and then paints that gap. Both
 * steps use the same dividerHeight, so the painted strip always lands exactly in the space that
 * was reserved.
 */
package com.hk01.eatojoy.ui.main.decoration

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.hk01.eatojoy.utils.SystemBarUtils

/**
 * A 1px light divider under every row of a vertical list.
 */
class ListDividerDecoration : RecyclerView.ItemDecoration() {

    private val dividerHeight = 1
    private val paint = Paint().apply { color = 0xFFF4F4F4.toInt() }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Only the bottom gets an offset, so the last row also gets a divider.
        outRect.set(0, 0, 0, dividerHeight)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // The line starts 15dp in from the left padding and runs to the right padding edge,
        // leaving an indent on the left only.
        val left = parent.paddingLeft + SystemBarUtils.dpToPx(15f)
        val right = parent.width - parent.paddingRight
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val top = child.bottom
            // Painted from the child's bottom edge down by dividerHeight, which fills the gap set
            // up in getItemOffsets.
            c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), (top + dividerHeight).toFloat(), paint)
        }
    }
}
