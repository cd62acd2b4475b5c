package com.hk01.eatojoy.ui.order.adapter

import android.view.View
import com.baozi.treerecyclerview.base.ViewHolder
import com.hk01.eatojoy.model.OrderListModel

class FinishClickListener(
        private val model: OrderListModel.OrderModel,
        private val adapter: OrderAdapter,
        private val orderModel: OrderListModel.OrderModel,
        private val holder: ViewHolder,
        private val position: Int)
    : View.OnClickListener
{
    // Sends the fixed value "finished" as the third argument, whatever the order's current status
    // is.
    override fun onClick(v: View?) {
        adapter.listener?.onRefundSchedule(model.merchantsId, model.orderId, "finished")
    }
}
