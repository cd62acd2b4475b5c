/*
 * Binds one collected-restaurant model to each row of the item_collect layout. Each bind fills in
 * the logo, the name, a delivery-time line, spend joined to the cuisine tags (commas become middle
 * dots), the district, the operating status, the feature badges and the star score. Distance is
 * added after the district only when both stored latitude and longitude are non-empty. Badges,
 * status and score are shown or hidden on every bind, so a recycled row keeps nothing from its
 * previous model.
 */
package com.hk01.eatojoy.ui.collect.adapter

import android.text.TextUtils
import android.view.View
import android.widget.RatingBar
import com.baozi.treerecyclerview.base.BaseRecyclerAdapter
import com.baozi.treerecyclerview.base.ViewHolder
import com.hk01.eatojoy.R
import com.hk01.eatojoy.model.CollectListModel.CollectModel
import com.hk01.eatojoy.ui.main.LocationHolder
import com.hk01.eatojoy.ui.search.DistanceTransform
import com.hk01.eatojoy.utils.NumberParser
import com.hk01.eatojoy.utils.SystemBarUtils
import com.hk01.eatojoy.utils.imagedisplay.ImageLoader

class CollectAdapter : BaseRecyclerAdapter<CollectModel>() {
    override fun onBindViewHolder(holder: ViewHolder?, model: CollectModel?, position: Int) {
        // A null holder or model leaves the row exactly as it was.
        if (holder != null && model != null) {
            val iv = holder.getImageView(R.id.iv_restaurant)//店铺头像
            // Logo corners are rounded by 4dp, converted to exact pixels.
            ImageLoader.loadImageWithRadius(model.logo, iv, SystemBarUtils.dpToPxExact(4f))
            holder.setText(R.id.tv_restaurant_name, model.name)//店铺名称

            //预定外卖标签
            val isPreVendor = model.vendorType == 2
            // vendorType 2 marks a pre-order vendor, and every other value is treated as a regular
            // vendor. This flag controls the tag and the time text below.
            holder.setVisible(R.id.tv_pre_vendor, isPreVendor)

            //时间
            holder.getTextView(R.id.tv_restaurant_time).text = if (isPreVendor) {
                // For pre-order vendors, bookTimeType 1 shows a fixed pre-order label. Otherwise
                // stockingTime is shown in days when stockingTimeType is 2, and in hours in all
                // other cases.
                if (model.bookTimeType == 1) {
                    holder.getString(R.string.txt_time_pre)
                } else {
                    if (model.stockingTimeType == 2) {
                        holder.getString(R.string.txt_time_pre_day, model.stockingTime)
                    } else {
                        holder.getString(R.string.txt_time_pre_hour, model.stockingTime)
                    }
                }
            } else {
                //准备出餐时间 + 10分钟 得到大概配送时间
                holder.getString(R.string.home_nearby_time, model.prepareTime + 10)
            }
            //花费·菜系
            holder.setText(R.id.tv_restaurant_description, model.spend + "·" +
                    model.tagsName.replace(",", "·"))
            //距离
            holder.setText(R.id.tv_restaurant_distance,
                    if (!TextUtils.isEmpty(LocationHolder.getLatitude()) && !TextUtils.isEmpty(LocationHolder.getLongitude()))
                        holder.getString(R.string.home_nearby_distance, model.districtName,
                                DistanceTransform.transformDistance(model.distance))
                    else
                        model.districtName)

            //营业状态
            val tvOperationStatus = holder.getTextView(R.id.tv_restaurant_operation_status)
            // operatingStatus 0 shows the closed label and 2 shows the resting label. Any other
            // value hides the status view.
            when (model.operatingStatus) {
                0 ->
                    tvOperationStatus.setText(R.string.home_nearby_close).run {
                        tvOperationStatus.visibility = View.VISIBLE
                    }
                2 ->
                    tvOperationStatus.setText(R.string.home_nearby_rest).run {
                        tvOperationStatus.visibility = View.VISIBLE
                    }
                else ->
                    tvOperationStatus.visibility = View.GONE
            }
            //最新
            holder.setVisible(R.id.tv_new_restaurant, model.isNew)
            holder.setVisible(R.id.rl_long_distance, model.isLongDistanceDec)
            //折扣
            holder.setVisible(R.id.tv_discount, model.isDiscount == 1)
            //满减
            holder.setVisible(R.id.tv_reduction, model.isReduction == 1)

            //评分
            val rbScore = holder.getView(R.id.rb_restaurant_score) as RatingBar
            val tvScore = holder.getTextView(R.id.tv_restaurant_score)
            // A score of zero or below hides both the stars and the number. A positive score is
            // shown as text with one decimal place.
            if (model.score <= 0) {
                rbScore.visibility = View.GONE
                tvScore.visibility = View.GONE
            } else {
                rbScore.visibility = View.VISIBLE
                tvScore.visibility = View.VISIBLE
                tvScore.text = NumberParser.formatFloatOneDecimal(model.score)
            }
        }
    }

    /**
     * Every position uses item_collect, so the list has a single view type.
     */
    override fun getLayoutId(position: Int): Int {
        return R.layout.item_collect
    }
}
