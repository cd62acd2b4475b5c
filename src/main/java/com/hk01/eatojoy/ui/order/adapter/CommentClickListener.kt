/*
 * Handles the rating click on an order row, passing orderId before merchantsId to the adapter's
 * listener; it is ignored while no listener is set.
 */
package com.hk01.eatojoy.ui.order.adapter

import android.view.View
import com.hk01.eatojoy.model.OrderListModel

class CommentClickListener(
        private val model: OrderListModel.OrderModel,
        private val adapter: OrderAdapter)
    : View.OnClickListener
{
    // Rating passes the logo and merchant name along with the ids.
    override fun onClick(v: View?) {
        adapter.listener?.onComment(model.orderId, model.merchantsId, model.logo, model.merchantsName)
    }
}
