package com.hk01.eatojoy.ui.order.adapter

import com.baozi.treerecyclerview.base.ViewHolder
import com.hk01.eatojoy.model.OrderListModel
import com.hk01.eatojoy.widget.CountDownTextView

/**
 * Keeps the order model's nowTime moving with the on-screen countdown and drops the item when the
 * countdown ends.
 */
class CountDownListener(
        private val model: OrderListModel.OrderModel,
        private val adapter: OrderAdapter,
        private val orderModel: OrderListModel.OrderModel,
        private val holder: ViewHolder,
        private val position: Int)
    : CountDownTextView.CounttingListener
{
    override fun onCounting() {
        // One increment per countdown tick.
        model.nowTime++
    }

    // position is the value captured when this listener was built; it is not looked up again here.
    override fun onEnd() {
        // Remove the item once its countdown has finished, if it is still in range
        if (position < adapter.itemManager.datas.size) {
            adapter.itemManager.removeItem(position)
        }
    }
}
