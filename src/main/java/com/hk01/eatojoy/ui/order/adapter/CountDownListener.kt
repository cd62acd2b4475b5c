package com.hk01.eatojoy.ui.order.adapter

import com.hk01.eatojoy.model.OrderListModel
import com.hk01.eatojoy.widget.CountDownTextView

/**
 * Keeps the order model's nowTime moving with the on-screen countdown and drops the item when the
 * countdown ends.
 */
class CountDownListener(
        private val model: OrderListModel.OrderModel,
        private val adapter: OrderAdapter)
    : CountDownTextView.CountingListener
{
    override fun onCounting() {
        // One increment per countdown tick.
        model.nowTime++
    }

    // The order is looked up again here, because rows before it may have gone since this listener
    // was built.
    override fun onEnd() {
        // Remove the item once its countdown has finished, if it is still in the list
        val index = adapter.itemManager.datas.indexOf(model)
        if (index >= 0) {
            adapter.itemManager.removeItem(index)
        }
    }
}
