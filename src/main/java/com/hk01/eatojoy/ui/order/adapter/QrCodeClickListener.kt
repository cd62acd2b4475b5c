/*
 * Passes the order's QR code URL to onScaleQrCode on the adapter's listener when tapped; nothing
 * happens while that listener is null.
 */
package com.hk01.eatojoy.ui.order.adapter

import android.view.View
import com.hk01.eatojoy.model.OrderListModel

class QrCodeClickListener(
        private val model: OrderListModel.OrderModel,
        private val adapter: OrderAdapter)
    : View.OnClickListener
{
    override fun onClick(v: View?) {
        adapter.listener?.onScaleQrCode(model.qrCodeUrl)
    }
}
