/*
 * Sets the spacing around product list rows and paints those gaps. Each row gets a top gap of dp8
 * for FoodPackage rows and dp10 otherwise, plus a dp8 bottom gap when the row ends a group. A row
 * ends a group when it is the last row, or when it is a PackageTagsModel followed by a
 * FoodPackage. getItemOffsets reserves the space and onDraw fills the same bands, so both repeat
 * the same type and group-end tests and must be changed together.
 */
package com.hk01.eatojoy.ui.product

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.baozi.treerecyclerview.base.BaseRecyclerAdapter
import com.hk01.eatojoy.R
import com.hk01.eatojoy.model.FoodPackage

class ProductItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
    /**
     * getDimension returns a float, and toInt truncates it to whole pixels, so the reserved
     * offsets and the painted bands have the same integer heights.
     */
    private val dp8 = context.resources.getDimension(R.dimen.dp_8).toInt()
    private val dp10 = context.resources.getDimension(R.dimen.dp_10).toInt()
    private val whitePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Used for the band above FoodPackage rows, so that gap shows whatever lies behind the list
     * instead of white.
     */
    private val transparentPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        whitePaint.color = context.resources.getColor(R.color.white)
        transparentPaint.color = context.resources.getColor(android.R.color.transparent)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        // Both casts throw ClassCastException if the list uses another layout manager or adapter
        // type.
        val layoutManager = parent.layoutManager as LinearLayoutManager
        val itemPosition = layoutManager.getPosition(view)
        val adapter = parent.adapter as BaseRecyclerAdapter<*>

        val item = adapter.getData(itemPosition)

        if (item is FoodPackage) {
            outRect.top = dp8
        } else {
            outRect.top = dp10
        }

        // Example with rows [FoodPackage, tags, tags, FoodPackage]: row 1 is followed by tags and
        // gets bottom 0, row 2 is followed by a FoodPackage and gets dp8, and the last row always
        // gets dp8.
        var isGroupEnd = false
        if (itemPosition == adapter.itemCount - 1) {
            isGroupEnd = true
        } else {
            if (item is FoodPackage.PackageTagsModel) {
                if (adapter.getData(itemPosition + 1) is FoodPackage) {
                    isGroupEnd = true
                }
            }
        }

        outRect.bottom = if (isGroupEnd) dp8 else 0
    }


    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state)

        val layoutManager = parent.layoutManager as LinearLayoutManager
        val adapter = parent.adapter as BaseRecyclerAdapter<*>

        val childCount = parent.childCount

        var left = 0
        val right: Int
        // With clipToPadding, painting is clipped to the padded content area and bands run from
        // paddingLeft to width minus paddingRight; otherwise they run from 0 to the full width.
        if (parent.clipToPadding) {
            left = parent.paddingLeft
            right = parent.width - parent.paddingRight
            canvas.clipRect(left, parent.paddingTop, right, parent.height - parent.paddingBottom)
        } else {
            right = parent.width
        }

        for (i in 0..childCount) {
            val child = parent.getChildAt(i)
            // The null check skips any index that has no child view.
            if (child != null) {
                val position = layoutManager.getPosition(child)
                val item = adapter.getData(position)

                if (item is FoodPackage) {
                    // The band runs from child.top minus the same offset getItemOffsets reserved
                    // up to child.top, so it covers exactly the top gap.
                    canvas.drawRect(left.toFloat(), (child.top - dp8).toFloat(), right.toFloat(), child.top.toFloat(), transparentPaint)
                } else {
                    canvas.drawRect(left.toFloat(), (child.top - dp10).toFloat(), right.toFloat(), child.top.toFloat(), whitePaint)
                }

                var isGroupEnd = false
                if (position == adapter.itemCount - 1) {
                    isGroupEnd = true
                } else {
                    if (item is FoodPackage.PackageTagsModel) {
                        if (adapter.getData(position + 1) is FoodPackage) {
                            isGroupEnd = true
                        }
                    }
                }

                // For rows that do not end a group, bottom equals child.bottom, so the rectangle
                // drawn below has zero height.
                val bottom = if (isGroupEnd) {
                    child.bottom + dp8
                } else {
                    child.bottom
                }

                canvas.drawRect(left.toFloat(), child.bottom.toFloat(), right.toFloat(), bottom.toFloat(), whitePaint)
            }
        }
    }
}
