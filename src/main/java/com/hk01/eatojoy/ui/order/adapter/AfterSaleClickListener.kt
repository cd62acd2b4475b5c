/*
 * Click handler for a completed order's after-sale button: it sends the order's merchant and order
 * ids, with the status "finished", to the adapter's button listener.
 */
package com.hk01.eatojoy.ui.order.adapter

import android.view.View
import com.hk01.eatojoy.model.OrderListModel

class AfterSaleClickListener(private val model: OrderListModel.OrderModel,
                             private val orderAdapter: OrderAdapter) : View.OnClickListener {

    override fun onClick(v: View?) {
        orderAdapter.listener?.onRefundSchedule(model.merchantsId, model.orderId, "finished")
    }

}
