package com.hk01.eatojoy.ui.order.adapter

import android.view.View
import com.hk01.eatojoy.model.OrderListModel
import com.hk01.eatojoy.utils.NumberParser

class PayClickListener(
        private val model: OrderListModel.OrderModel,
        private val adapter: OrderAdapter) : View.OnClickListener {
    /**
     * Sends the pickup time, ids and amounts to the pay handler; nothing happens if no listener is
     * set.
     */
    override fun onClick(v: View?) {
        // Only couponsFee goes through NumberParser.safeParseDouble; the other values are passed
        // as stored.
        adapter.listener?.onPay(model.takeFoodTime, model.orderId, model.orderGrandTotal, model.merchantsId, model.totalAmounts, NumberParser.safeParseDouble(model.couponsFee))
    }
}
