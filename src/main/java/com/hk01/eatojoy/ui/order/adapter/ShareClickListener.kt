package com.hk01.eatojoy.ui.order.adapter

import android.view.View
import com.baozi.treerecyclerview.base.c
import com.hk01.eatojoy.model.OrderListModel

class ShareClickListener(
        private val model: OrderListModel.OrderModel,
        private val adapter: OrderAdapter,
        private val orderModel: OrderListModel.OrderModel,
        private val holder: c,
        private val position: Int)
    : View.OnClickListener
{
    // Reorder passes the logo and merchant name along with the ids.
    override fun onClick(v: View?) {
        adapter.onButtonClickListener?.onOrderAgain(model.orderId, model.merchantsId, model.logo, model.merchantsName)
    }
}
