/*
 * Handles the re-order click on an order list row. It keeps the row's model and the adapter and
 * reads the adapter's listener only when clicked, so a listener set after the row was bound still
 * receives the click.
 */
package com.hk01.eatojoy.ui.order.adapter

import android.view.View
import com.hk01.eatojoy.model.OrderListModel

/**
 * Used as a click listener that orders this order again through the adapter's button listener,
 * passing the order and merchant ids.
 */
class OrderAgainClickListener(private val model: OrderListModel.OrderModel,
                              private val adapter: OrderAdapter) :
        View.OnClickListener {
    override fun onClick(v: View?) {
        // Argument order is orderId then merchantsId; if no button listener is set, the click does
        // nothing.
        adapter.listener?.onOrderAgain(model.orderId, model.merchantsId)
    }
}
