/*
 * Handles the cancel-button click on an order row by handing it to the adapter's listener; when no
 * listener is set, the click is ignored.
 */
package com.hk01.eatojoy.ui.order.adapter

import android.view.View
import com.hk01.eatojoy.model.OrderListModel

class CancelClickListener(
        private val model: OrderListModel.OrderModel,
        private val adapter: OrderAdapter)
    : View.OnClickListener
{
    // Passes the order's status so the cancel handler receives it; the ids go merchantsId
    // first, then orderId.
    override fun onClick(v: View?) {
        adapter.listener?.onCancel(model.merchantsId, model.orderId, model.orderStatus)
    }
}
