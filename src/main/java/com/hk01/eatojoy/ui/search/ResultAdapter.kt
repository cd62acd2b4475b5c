/*
 * Binds the three kinds of search result rows (vendor, food and view-more) for a tree recycler
 * adapter. getLayoutId picks a layout from the runtime type of the item at a position, and
 * onBindViewHolder fills that layout with the same type checks, so the two when blocks must stay
 * in step. Vendor rows read the shared LocationHolder coordinates to decide whether to show a
 * distance. View-more rows read an isExpand flag that the hosting fragment flips after it inserts
 * or removes the hidden foods.
 */
package com.hk01.eatojoy.ui.search

import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.baozi.treerecyclerview.base.BaseRecyclerAdapter
import com.baozi.treerecyclerview.base.ViewHolder
import com.hk01.eatojoy.R
import com.hk01.eatojoy.model.BaseModel
import com.hk01.eatojoy.model.SearchResultModel
import com.hk01.eatojoy.model.SearchResultViewMoreModel
import com.hk01.eatojoy.ui.main.LocationHolder
import com.hk01.eatojoy.utils.NumberParser
import com.hk01.eatojoy.utils.SystemBarUtils
import com.hk01.eatojoy.utils.imagedisplay.ImageLoader

class ResultAdapter : BaseRecyclerAdapter<BaseModel>() {

    override fun getLayoutId(position: Int): Int {
        // Any item that is neither a vendor nor a view-more model, including ResultFood items,
        // falls through to the text layout.
        return when (getData(position)) {
            is SearchResultModel.ResultModel -> R.layout.item_search_result_restaurant
            is SearchResultViewMoreModel -> R.layout.item_search_result_view_more
            else -> R.layout.item_search_result_text
        }
    }

    override fun onBindViewHolder(holder: ViewHolder?, t: BaseModel?, position: Int) {
        // A null item binds nothing; a null holder is checked inside each branch instead.
        if (t == null)  return
        when (t) {
            is SearchResultModel.ResultModel -> {
                holder ?: return
                ImageLoader.loadImageWithRadius(t.logo, holder.getView<ImageView>(R.id.iv_search_vendor),
                        SystemBarUtils.dpToPxExact(4f))
                holder.setText(R.id.tv_search_vendor_name, t.name)
                // A vendorType of 2 both shows the tv_pre_vendor tag and switches the time text
                // below to the pre-order strings.
                val isPre = t.vendorType == 2
                holder.setVisible(R.id.tv_pre_vendor, isPre)
                // For these vendors bookTimeType 1 takes priority; otherwise stockingTimeType 2
                // formats stockingTime with the day string and any other value uses the hour
                // string. Other vendors show prepareTime plus 10, so a prepareTime of 20 is
                // formatted into home_nearby_time as 30.
                holder.getView<TextView>(R.id.tv_search_vendor_time).text =
                        when(isPre) {
                            true -> when {
                                t.bookTimeType == 1 -> holder.itemView.context.getString(R.string.txt_time_pre)
                                t.stockingTimeType == 2 -> holder.itemView.context.getString(R.string.txt_time_pre_day, t.stockingTime)
                                else -> holder.itemView.context.getString(R.string.txt_time_pre_hour, t.stockingTime)
                            }
                            else -> holder.itemView.context.getString(R.string.home_nearby_time, (t.prepareTime + 10))
                        }
                holder.setText(R.id.tv_search_vendor_description, t.spend + "·" + t.tags)
                val ratingBar = holder.getView<RatingBar>(R.id.rb_search_vendor)
                val tvRatingNumber = holder.getView<TextView>(R.id.tv_search_vendor_score)
                // Unless both a user longitude and a user latitude are stored, only the district
                // name is shown; with both, the district is combined with the distance converted
                // by DistanceTransform.
                if (TextUtils.isEmpty(LocationHolder.userLongitude) || TextUtils.isEmpty(LocationHolder.userLatitude)) {
                    holder.setText(R.id.tv_search_vendor_distance, t.districtName)
                } else {
                    holder.setText(R.id.tv_search_vendor_distance, holder.itemView.context.getString(R.string.home_nearby_distance, t.districtName,
                            DistanceTransform.transformDistance(t.distance)))
                }
                val score = t.score
                // A score of zero or below hides both the stars and the number; otherwise both are
                // shown and the number is formatted to one decimal by NumberParser.
                if (score <= 0) {
                    ratingBar.visibility = View.GONE
                    tvRatingNumber.visibility = View.GONE
                } else {
                    ratingBar.visibility = View.VISIBLE
                    tvRatingNumber.visibility = View.VISIBLE
                    tvRatingNumber.text = NumberParser.formatFloatOneDecimal(score)
                }
                holder.setVisible(R.id.tv_new_vendor, t.isNew)
                // isDiscount and isReduction are integer flags, and only the value 1 shows their
                // tags, while isNew is already a Boolean.
                holder.setVisible(R.id.tv_discount, t.isDiscount == 1)
                holder.setVisible(R.id.tv_reduction, t.isReduction == 1)
                val tvHomeVendorType = holder.getView<TextView>(R.id.tv_search_vendor_status)
                // Status 0 shows the close text and 2 the rest text; every branch sets visibility,
                // so a recycled view never keeps the previous row's label.
                when(t.operatingStatus) {
                    0 -> {
                        tvHomeVendorType.setText(R.string.home_nearby_close)
                        tvHomeVendorType.visibility = View.VISIBLE
                    }
                    2 -> {
                        tvHomeVendorType.setText(R.string.home_nearby_rest)
                        tvHomeVendorType.visibility = View.VISIBLE
                    }
                    else -> tvHomeVendorType.visibility = View.GONE
                }
            }
            is SearchResultModel.ResultFood -> {
                holder ?: return
                holder.setText(R.id.tv_search_food_name, t.foodName)
                val priceSpan = holder.getView<TextView>(R.id.tv_search_food_price)
                val originSpan = holder.getView<TextView>(R.id.tv_search_food_original_price)
                // The price is formatted to two decimals into sign_money, and the first character
                // of the result is set to 12, with the true flag making that size
                // density-independent.
                val sb = SpannableString(holder.itemView.context.getString(R.string.sign_money, NumberParser.formatTwoDecimals(t.price)))
                sb.setSpan(AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                // A positive discountPrice is shown struck through in the original-price view and
                // the price takes color_ff365e; otherwise that view is hidden and the price takes
                // color_262626. Both branches set both views, so recycled rows are reset.
                if (t.discountPrice > 0) {
                    originSpan.visibility = View.VISIBLE
                    val sb2 = SpannableString(holder.itemView.context.getString(R.string.sign_money,
                            NumberParser.formatTwoDecimals(t.discountPrice)))
                    sb2.setSpan(StrikethroughSpan(), 0, sb2.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    originSpan.text = sb2
                    priceSpan.setTextColor(holder.itemView.context.resources.getColor(R.color.color_ff365e))
                } else {
                    originSpan.visibility = View.GONE
                    priceSpan.setTextColor(holder.itemView.context.resources.getColor(R.color.color_262626))
                }
                priceSpan.text = sb
            }
            is SearchResultViewMoreModel -> {
                holder ?: return
                // A collapsed row shows the hidden-food count from t.count with the down icon; an
                // expanded row shows the collapse text with the fold icon.
                if (!t.isExpand) {
                    holder.setText(R.id.tv_search_view_more, holder.itemView.context.getString(R.string.search_result_view_more, t.count))
                    holder.setImageResource(R.id.iv_search_view_more, R.mipmap.ico_location_down)
                } else {
                    holder.setText(R.id.tv_search_view_more, R.string.search_result_collapse)
                    holder.setImageResource(R.id.iv_search_view_more, R.mipmap.ico_fold)
                }
            }
        }
    }
}
