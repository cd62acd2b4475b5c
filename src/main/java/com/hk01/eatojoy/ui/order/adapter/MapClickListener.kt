/*
 * Launches MapActivity for the order's merchant on tap, passing merchant id, name, address, lat
 * and lon, and using the RecyclerView's context rather than the tapped view's.
 */
package com.hk01.eatojoy.ui.order.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import com.hk01.eatojoy.model.OrderListModel
import com.hk01.eatojoy.ui.map.MapActivity

class MapClickListener(private val recyclerView: RecyclerView , private val model : OrderListModel.OrderModel) : View.OnClickListener
{
    override fun onClick(v: View?) {
        MapActivity.launch(recyclerView.context, model.merchantsId, model.merchantsName, model.address, model.lat, model.lon)
    }
}
