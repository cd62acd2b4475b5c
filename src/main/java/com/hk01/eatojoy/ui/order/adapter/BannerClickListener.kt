/*
 * Opens the order's banner link in WebActivity, with an empty title, when the banner is tapped.
 */
package com.hk01.eatojoy.ui.order.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.hk01.eatojoy.model.OrderListModel
import com.hk01.eatojoy.ui.setting.activity.WebActivity

class BannerClickListener(private val model: OrderListModel.OrderModel, private val imageView: ImageView) : View.OnClickListener {
    override fun onClick(v: View?) {
        // A null or empty jumpUrl makes the tap do nothing.
        if (!TextUtils.isEmpty(model.banner.jumpUrl)) {
            WebActivity.Navigator.openUrl(imageView.context, "", model.banner.jumpUrl)
        }
    }
}
