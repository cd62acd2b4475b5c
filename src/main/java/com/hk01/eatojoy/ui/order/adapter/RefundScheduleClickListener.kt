/*
 * Handles the refund-progress click on an order row, passing merchantsId and then orderId to the
 * adapter's listener; the click is ignored while no listener is set.
 */
package com.hk01.eatojoy.ui.order.adapter

import android.view.View
import com.hk01.eatojoy.model.OrderListModel

class RefundScheduleClickListener(
        private val model: OrderListModel.OrderModel,
        private val adapter: OrderAdapter)
    : View.OnClickListener
{
    // Sends the fixed value "finished" as the third argument, whatever the order's current status
    // is.
    override fun onClick(v: View?) {
        adapter.listener?.onRefundSchedule(model.merchantsId, model.orderId, "finished")
    }
}
