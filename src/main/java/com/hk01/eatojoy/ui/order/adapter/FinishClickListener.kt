package com.hk01.eatojoy.ui.order.adapter

import android.view.View
import com.baozi.treerecyclerview.base.c
import com.hk01.eatojoy.model.OrderListModel

class FinishClickListener(
        private val model: OrderListModel.OrderModel,
        private val adapter: OrderAdapter,
        private val orderModel: OrderListModel.OrderModel,
        private val holder: c,
        private val position: Int)
    : View.OnClickListener
{
    // Sends the fixed value "finished" as the third argument, whatever the order's current status
    // is.
    override fun onClick(v: View?) {
        adapter.onButtonClickListener?.onComment(model.merchantsId, model.orderId, "finished")
    }
}
