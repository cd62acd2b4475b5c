package com.hk01.eatojoy.ui.order.adapter

import android.view.View
import com.baozi.treerecyclerview.base.ViewHolder
import com.hk01.eatojoy.model.OrderListModel

class StatusClickListener(
        private val model: OrderListModel.OrderModel,
        private val adapter: OrderAdapter,
        private val orderModel: OrderListModel.OrderModel,
        private val holder: ViewHolder,
        private val position: Int)
    : View.OnClickListener
{
    // Passes the order's status so the cancel handler receives it; the ids go merchantsId
    // first, then orderId.
    override fun onClick(v: View?) {
        adapter.listener?.onCancel(model.merchantsId, model.orderId, model.orderStatus)
    }
}
