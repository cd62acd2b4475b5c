/*
 * Handles the shop-name click on an order row by opening StoreDetailActivity for the order's
 * merchant directly, without going through the adapter's listener.
 */
package com.hk01.eatojoy.ui.order.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import com.hk01.eatojoy.model.OrderListModel
import com.hk01.eatojoy.ui.vendor.StoreDetailActivity

class MerchantsNameClickListener(private val recyclerView: RecyclerView, private val model: OrderListModel.OrderModel) : View.OnClickListener {
    // Opens the order's shop with the list's context.
    override fun onClick(v: View?) {
        StoreDetailActivity.launch(recyclerView.context, model.merchantsId)
    }
}
