/*
 * Binds one restaurant card in a list: logo, name, timing text, spend and tags, distance,
 * operating status, promotion badges, cart count and score. The timing text depends on vendorType,
 * bookTimeType and stockingTimeType, while the distance is shown only when LocationHolder has both
 * coordinates. Click handling is attached once per holder in onCreateViewHolder on the
 * cl_item_view container, not on each bind.
 */
package com.hk01.eatojoy.ui.order.adapter

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import com.baozi.treerecyclerview.base.BaseRecyclerAdapter
import com.baozi.treerecyclerview.base.ViewHolder
import com.hk01.eatojoy.R
import com.hk01.eatojoy.model.VendorListModel
import com.hk01.eatojoy.ui.main.LocationHolder
import com.hk01.eatojoy.ui.search.DistanceTransform
import com.hk01.eatojoy.utils.NumberParser
import com.hk01.eatojoy.utils.SystemBarUtils
import com.hk01.eatojoy.utils.imagedisplay.ImageLoader

class RestaurantAdapter : BaseRecyclerAdapter<VendorListModel.VendorModel>() {

    override fun onBindViewHolder(holder: ViewHolder?, t: VendorListModel.VendorModel?, position: Int) {
        if (holder == null || t == null) return
        val imageView = holder.getImageView(R.id.iv_nearby_restaurant_item)
        // The logo URL is stored as a view tag, so the image is reloaded only when a recycled view
        // is bound to a different logo.
        if (t.logo != imageView.getTag(R.id.iv_nearby_restaurant_item)) {
            imageView.setTag(R.id.iv_nearby_restaurant_item, t.logo)
            ImageLoader.loadImageWithRadius(t.logo, imageView, SystemBarUtils.dpToPxExact(4F))
        }
        // 餐厅名
        holder.setText(R.id.tv_nearby_restaurant_name, t.name)
        //是否预订餐厅
        val isPreVendor = t.vendorType == 2
        holder.setVisible(R.id.tv_pre_vendor, isPreVendor)//预定餐厅
        //餐厅配送时间
        val tvTime = holder.getTextView(R.id.tv_nearby_restaurant_time)
        // For vendorType 2, bookTimeType 1 gives the txt_time_pre text. Otherwise stockingTimeType
        // 2 formats stockingTime with txt_time_pre_day and any other value uses txt_time_pre_hour.
        // All other vendors show prepareTime plus 10, so 20 is shown as 30.
        tvTime.text = if (isPreVendor) {
            if (t.bookTimeType == 1) {
                holder.getString(R.string.txt_time_pre)
            } else {
                if (t.stockingTimeType == 2) {
                    holder.getString(R.string.txt_time_pre_day, t.stockingTime)
                } else {
                    holder.getString(R.string.txt_time_pre_hour, t.stockingTime)
                }
            }
        } else {
            holder.getString(R.string.home_nearby_time, t.prepareTime + 10)
        }
        // tag名称
        val tagsName = t.tagsName
        // Worked example: tagsName "Noodles,Rice" with spend "$50" gives "$50·Noodles·Rice".
        val tagNameFormat = tagsName.replace(",", "·")
        // 人均消费
        val spendStr = t.spend + "·"
        holder.setText(R.id.tv_nearby_restaurant_description, "$spendStr${tagNameFormat}")

        // 检测定位
        var currentLocationLatitude = LocationHolder.getLatitude()
        var currentLocationLongitude = LocationHolder.getLongitude()

        // The distance text appears only when a location is known; otherwise only districtName is
        // shown.
        if (!TextUtils.isEmpty(currentLocationLatitude) && !TextUtils.isEmpty(currentLocationLongitude)) {
            val fixLocationDistance = t.distance
            holder.setText(R.id.tv_nearby_restaurant_distance, holder.getString(R.string.home_nearby_distance, t.districtName, DistanceTransform.transformDistance(fixLocationDistance)))
        } else {
            holder.setText(R.id.tv_nearby_restaurant_distance, t.districtName)
        }

        //餐厅营业状态
        val tvStatus = holder.getTextView(R.id.tv_restaurant_operation_status)
        // Status 0 and status 2 show their labels and any other value hides the view, and
        // visibility is set in every branch so recycled rows stay correct.
        when (t.operatingStatus) {  //商家营业状态(0:关闭、2：休息)
            0 -> {
                tvStatus.setText(R.string.home_nearby_close)
                tvStatus.visibility = View.VISIBLE
            }
            2 -> {
                tvStatus.setText(R.string.home_nearby_rest)
                tvStatus.visibility = View.VISIBLE
            }
            else -> {
                tvStatus.visibility = View.GONE
            }
        }

        //是否是新餐厅
        holder.setVisible(R.id.tv_new_restaurant, t.isNew)
        //是否是有折扣
        holder.setVisible(R.id.tv_discount, t.isDiscount == 1)
        //是否有满减
        holder.setVisible(R.id.tv_reduction, t.isReduction == 1)
        // 购物车数量显示
        val tvCartCount = holder.getTextView(R.id.tv_restaurant_cart_count)
        // The cart count badge is shown only for counts above zero.
        if (t.cartCount > 0) {
            tvCartCount.text = "${t.cartCount}"
            tvCartCount.visibility = View.VISIBLE
        } else {
            tvCartCount.visibility = View.GONE
        }
        // 评分显示
        val ratingBar = holder.getView<RatingBar>(R.id.rb_nearby_restaurant_score)
        val tvScore = holder.getTextView(R.id.tv_nearby_restaurant_score)
        // A score of zero or less hides both the stars and the number, and a positive score is
        // shown with one decimal.
        if (t.score <= 0) {
            ratingBar.visibility = View.GONE
            tvScore.visibility = View.GONE
        } else {
            ratingBar.visibility = View.VISIBLE
            tvScore.visibility = View.VISIBLE
            tvScore.text = NumberParser.formatFloatOneDecimal(t.score)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The click is bound once here per created holder, not in onBindViewHolder, so a listener
        // is not added on every rebind.
        val holder = ViewHolder.createViewHolder(parent, viewType)
        onBindViewHolderClick(holder, holder.getView<View>(R.id.cl_item_view))
        return holder
    }

    override fun getLayoutId(position: Int): Int {
        return R.layout.item_main_home_nearby_restaurant
    }

}
