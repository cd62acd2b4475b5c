/*
 * Adds vertical spacing between cart rows by giving every row after the first a top offset.
 */
package com.hk01.eatojoy.ui.cart

import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.hk01.eatojoy.R

/**
 * Spacing between cart rows: every row but the first gets a dp_10 gap above it.
 */
class CartItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
    /**
     * The dp_10 dimension is read once, when the decoration is built, and truncated to whole
     * pixels.
     */
    private val dp10 = context.resources.getDimension(R.dimen.dp_10).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // The row at adapter position 0 gets no gap, so the list starts flush with the top of the
        // RecyclerView.
        outRect.top = if (parent.getChildAdapterPosition(view) == 0) 0 else dp10
    }
}
