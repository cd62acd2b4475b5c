package com.hk01.eatojoy.ui.order.adapter

import android.support.v7.widget.RecyclerView
import com.baozi.treerecyclerview.base.ViewHolder
import com.hk01.eatojoy.R
import com.hk01.eatojoy.model.OrderListModel
import com.hk01.eatojoy.utils.ToggleAnimator

/**
 * Keeps the collapse flag on the order model and redraws the goods summary whenever the toggle
 * animation changes state.
 */
class CollapseStateListener(
        private val model: OrderListModel.OrderModel,
        private val recyclerView: RecyclerView,
        private val adapter: OrderAdapter,
        private val holder: ViewHolder)
    : ToggleAnimator.ToggleListener
{
    // Requires a non-empty item list; otherwise this throws.
    override fun onToggled(isCollapse: Boolean) {
        // The summary text is chosen from the list's visibility, not from isCollapse.
        model.isCollapse = isCollapse
        // Refresh the goods summary text for the new collapse state
        holder.setText(R.id.tv_goods, adapter.getTopText(recyclerView.visibility, model.getAmountType(), model.items[0].productName, model.totalAmounts.toString()))
    }
}
