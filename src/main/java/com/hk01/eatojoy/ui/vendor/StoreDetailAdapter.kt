/*
 * Binds a flat list of tab headers and food items into a store menu list, using a title row for
 * tab models and a product card for food models. For each food, the bind step first builds a price
 * span and colours it by offer type, then shows or hides the discount, limit and status labels. If
 * the item is sold out, the bind step then re-styles the title, description and price. Recycled
 * rows keep their old view state, so every branch sets visibility, colour and strike-through both
 * ways.
 */
package com.hk01.eatojoy.ui.vendor

import android.graphics.Paint
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import com.baozi.treerecyclerview.base.BaseRecyclerAdapter
import com.baozi.treerecyclerview.base.ViewHolder
import com.hk01.eatojoy.R
import com.hk01.eatojoy.model.BaseModel
import com.hk01.eatojoy.model.FoodModel
import com.hk01.eatojoy.model.VendorDetailTabModel
import com.hk01.eatojoy.utils.NumberParser
import com.hk01.eatojoy.utils.SpanUtils
import com.hk01.eatojoy.utils.imagedisplay.ImageLoader

class StoreDetailAdapter
    : BaseRecyclerAdapter<BaseModel>()
{
    // Only VendorDetailTabModel.TabModel gets the title layout; every other BaseModel, FoodModel
    // included, uses the product card layout.
    override fun getLayoutId(position: Int): Int {
        return when(getData(position)) {
            is VendorDetailTabModel.TabModel -> R.layout.item_store_goods_title
            else -> R.layout.item_store_goods
        }
    }

    // Does nothing when holder is null, and leaves the row untouched for models that are neither
    // TabModel nor FoodModel.
    override fun onBindViewHolder(holder: ViewHolder?, model: BaseModel?, position: Int) {
        holder?.apply {
            when (model) {
                is VendorDetailTabModel.TabModel -> holder.setText(R.id.tv_store_title, "${model.name}：${model.saleTime}")

                is FoodModel -> {
                    val resources = itemView.resources

                    // An empty or null logo hides the image entirely instead of leaving a blank
                    // slot, so the text fields can use that space.
                    holder.getImageView(R.id.iv_store_goods).apply {
                        if (TextUtils.isEmpty(model.logo)) {
                            visibility = View.GONE
                        } else {
                            visibility = View.VISIBLE
                            ImageLoader.loadImageWithRadius(model.logo, this, 5F)
                        }
                    }

                    val tvGoodsTitle = holder.getTextView(R.id.tv_store_product_title).apply {
                        text = model.name
                    }

                    val tvGoodsDescription = holder.getTextView(R.id.tv_store_product_description).apply {
                        // Newlines become spaces so a multi-line description stays on one running
                        // line.
                        text = model.description.replace("\n", " ")
                    }

                    val tvGoodsPrice = holder.getTextView(R.id.tv_store_product_price)
                    val itemOfferType = model.offerType
                    val tvNormalPrice = holder.getTextView(R.id.tv_normal_price)
                    val tvReductionPrice = holder.getTextView(R.id.tv_reduction_price)
                    // Dollar sign and two-decimal price get the sizes 12 and 18; the colour is
                    // added below once the offer type is known.
                    val dollarSignAndNewPriceSpannableString =
                            SpanUtils.concatSizeSpans(holder.getString(R.string.dollar),
                                    NumberParser.formatTwoDecimals(model.price), 12, 18)
                    // Offer types 1 and 2 both show a crossed-out original price and a badge; any
                    // other value hides both.
                    if (itemOfferType == 1 || itemOfferType == 2) {
                        dollarSignAndNewPriceSpannableString.setSpan(ForegroundColorSpan(holder.getColor(R.color.color_ff365e)), 0, dollarSignAndNewPriceSpannableString.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        tvNormalPrice.visibility = View.VISIBLE
                        tvNormalPrice.text = SpanUtils.strikethrough(holder.getString(R.string.sign_money, NumberParser.formatTwoDecimals(model.originalPrice)))
                        tvReductionPrice.visibility = View.VISIBLE
                        if (1 == itemOfferType) {
                            tvReductionPrice.setTextColor(resources.getColor(R.color.color_fb7575))
                            tvReductionPrice.setBackgroundResource(R.drawable.shape_rect_fb7575_rad2)
                            // Type 1 shows offerValue as an amount in the product_reduction
                            // string, without trailing decimals when they are not needed.
                            tvReductionPrice.text = resources.getString(R.string.product_reduction, NumberParser.formatOptionalDecimals(model.offerValue))
                        } else {
                            tvReductionPrice.setTextColor(resources.getColor(R.color.color_ffaf00))
                            tvReductionPrice.setBackgroundResource(R.drawable.shape_rect_ffaf00_rad2)
                            // Type 2 turns offerValue into a number out of 100: offerValue 8.5
                            // gives 85, so the hint gets 100 - 85 = 15; the fraction below one
                            // tenth is dropped by toInt.
                            val discountNumber = (100 - (model.offerValue * 10).toInt())
                            val discountNumberString = holder.getString(R.string.shopping_cart_discount_hint, discountNumber)
                            val size12 = holder.resources.getDimension(R.dimen.sp_12).toInt()
                            val size9 = holder.resources.getDimension(R.dimen.sp_9).toInt()
                            // Characters before length - 5 get size12 and the last five get size9,
                            // so the hint format must end with five characters meant for the
                            // second size.
                            tvReductionPrice.text = SpanUtils.applyTwoSizes(
                                    discountNumberString, size12, size9, discountNumberString.length - 5)
                        }
                    } else {
                        dollarSignAndNewPriceSpannableString.setSpan(ForegroundColorSpan(holder.getColor(R.color.color_262626)), 0, dollarSignAndNewPriceSpannableString.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        tvNormalPrice.visibility = View.GONE
                        tvReductionPrice.visibility = View.GONE
                    }

                    val tvGoodsLimitBuyNum = holder.getTextView(R.id.tv_product_limit_bough)
                    // Zero means no purchase limit, so the label is hidden.
                    if (0 != model.limitedNumber) {
                        tvGoodsLimitBuyNum.visibility = View.VISIBLE
                        tvGoodsLimitBuyNum.text = holder.getString(R.string.product_limit_quantity, model.limitedNumber)
                    } else {
                        tvGoodsLimitBuyNum.visibility = View.GONE
                    }

                    val tvSoldOutMark = holder.getTextView(R.id.tv_sold_out_mark)
                    // Only items with limitedStock equal to 1 track stock, so stock 0 counts as
                    // sold out just for them.
                    val isSoldOut = (1 == model.limitedStock) && model.stock == 0
                    // Sold out takes precedence over non-supply time when both apply; only one
                    // label is shown.
                    if (isSoldOut) {
                        tvSoldOutMark.visibility = View.VISIBLE
                        tvSoldOutMark.setText(R.string.vendor_detail_sold_out)
                    }else if (model.isNonSupplyTime) {
                        tvSoldOutMark.visibility = View.VISIBLE
                        tvSoldOutMark.setText(R.string.non_supply_time)
                    } else {
                        tvSoldOutMark.visibility = View.GONE
                    }
                    // Only sold-out items are greyed and struck through; an item that is out of
                    // its supply time keeps its normal styling.
                    if (isSoldOut) {
                        with(tvGoodsTitle) {
                            paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                            setTextColor(resources.getColor(R.color.color_999999))
                        }
                        with(tvGoodsDescription) {
                            paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                            setTextColor(resources.getColor(R.color.color_999999))
                        }
                        with(tvGoodsPrice) {
                            paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                            // A grey colour span is added over the whole price on top of the span
                            // set earlier.
                            dollarSignAndNewPriceSpannableString.setSpan(ForegroundColorSpan(holder.getColor(R.color.color_999999)), 0, dollarSignAndNewPriceSpannableString.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                            text = dollarSignAndNewPriceSpannableString
                        }
                    } else {
                        with(tvGoodsTitle) {
                            // Clearing the flag is needed because a recycled view may still carry
                            // the strike-through from a sold-out item.
                            paintFlags = paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                            setTextColor(resources.getColor(R.color.color_262626))
                        }
                        with(tvGoodsDescription) {
                            paintFlags = paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                            setTextColor(resources.getColor(R.color.color_8c8c8c))
                        }
                        with(tvGoodsPrice) {
                            paintFlags = paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                            text = dollarSignAndNewPriceSpannableString
                        }
                    }

                    val count = model.cartNum
                    holder.getTextView(R.id.tv_store_product_quality).apply {
                        // The quantity badge appears only for a positive cart count; zero or
                        // negative hides it.
                        if (count > 0) {
                            setText(count.toString())
                            visibility = View.VISIBLE
                        } else {
                            visibility = View.GONE
                        }
                    }
                }
            }
        }
    }
}
