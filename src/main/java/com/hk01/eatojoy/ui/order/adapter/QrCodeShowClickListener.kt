/*
 * On tap, hands qrCodeUrl to onScaleQrCode on the adapter's listener, which is read at click time,
 * so a listener set after construction still gets the call.
 */
package com.hk01.eatojoy.ui.order.adapter

import android.view.View
import com.hk01.eatojoy.model.OrderListModel

class QrCodeShowClickListener(
        private val model: OrderListModel.OrderModel,
        private val adapter: OrderAdapter)
    : View.OnClickListener
{
    override fun onClick(v: View?) {
        adapter.listener?.onScaleQrCode(model.qrCodeUrl)
    }
}
