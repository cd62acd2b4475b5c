/*
 * Binds shopping-cart product rows and drives a horizontal slide on every row. onBindViewHolder
 * fills each row's texts and inflates one line per nested package option. It adds package prices
 * to the unit and original prices, takes the lowest limited stock, then styles the row by its
 * status code. Each bound position also gets a SlideAnimationHelper, stored in animatorList at
 * that index, whose updates scroll the row through InUpdateListener. open and close animate all
 * stored helpers together, removeAnimatorAt keeps the list aligned when a row goes away, and
 * detaching from the RecyclerView releases and drops every helper.
 */
package com.hk01.eatojoy.ui.cart

import android.animation.ValueAnimator
import android.graphics.Paint
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.baozi.treerecyclerview.base.BaseRecyclerAdapter
import com.baozi.treerecyclerview.base.ViewHolder
import com.hk01.eatojoy.R
import com.hk01.eatojoy.model.CartProductModel
import com.hk01.eatojoy.ui.cart.sideslip.SlideAnimationHelper
import com.hk01.eatojoy.utils.NumberParser
import com.hk01.eatojoy.utils.SpanUtils

class ShoppingCartAdapter : BaseRecyclerAdapter<CartProductModel>() {
    /**
     * Told about taps on a row's delete icon; taps do nothing while it is null.
     */
    var listener: OnItemRemoveListener? = null
    /**
     * Holds one helper per adapter position, so index i must match row i; animation fills it and
     * removeAnimatorAt shrinks it.
     */
    private val animatorList = arrayListOf<SlideAnimationHelper>()
    /**
     * Durations in milliseconds passed to openAnimation and closeAnimation by open and close.
     */
    private val DURATION_OPEN = 300L
    private val DURATION_CLOSE = 150L

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_cart_product
    }

    /**
     * A null model leaves the recycled row showing whatever it was last bound to. Every view
     * touched below is set in both branches because holders are reused across products.
     */
    override fun onBindViewHolder(holder: ViewHolder?, data: CartProductModel?, position: Int) {
        if (data == null) {
            return
        }
        holder?.let {
            val status = data.productStatus
            val productName = it.getTextView(R.id.tv_cart_product_item_name)
            productName.text = data.name

            val quality = data.productNum
            val productQuality = it.getTextView(R.id.tv_cart_product_item_quality)
            productQuality.text = productQuality.resources.getString(R.string.order_plus_quality, quality.toString())

            val packageList = data.packageList
            val productPackage = it.getView<View>(R.id.ll_cart_product_package) as LinearLayout
            // Recycled rows still hold package lines from their previous product, so they are
            // cleared before new ones are added.
            productPackage.removeAllViews()
            //calculate price
            var mPricePro = data.price
            var mOriginPrice = data.originalPrice
            var mStock = quality
            if (data.hasPackage()) {
                productPackage.visibility = View.VISIBLE
                // position of the next package row inside the container
                var index = 0
                // Options sit two levels deep: each package holds a sonPackageList, and every
                // entry gets its own line, added in order.
                for (sonPackage in packageList) {
                    var sonPacks = sonPackage.sonPackageList
                    for (pack in sonPacks) {
                        val packView = LayoutInflater.from(productPackage.context).inflate(R.layout.item_cart_product_package, productPackage, false)
                        val packName = packView.findViewById<TextView>(R.id.tv_cart_product_item_pack_name)
                        packName.text = productPackage.resources.getString(R.string.shopping_cart_item_package, pack.name, NumberParser.formatTwoDecimals(pack.price))
                        val packDot = packView.findViewById<TextView>(R.id.tv_cart_product_item_dot)
                        // The line's strike-through, and the selection of the line and its dot,
                        // depend on both the product status and this option's own status.
                        optionProduct(packName, packDot, status, pack.status)
                        // Only options flagged limitedStock == 1 cap the stock. Example: quantity
                        // 5 and an option stock of 3 leave mStock at 3.
                        if (pack.limitedStock == 1) {
                            if (mStock > pack.stock) {
                                mStock = pack.stock
                            }
                        }
                        val lp = packView.layoutParams as LinearLayout.LayoutParams
                        lp.topMargin = productPackage.resources.getDimension(R.dimen.dp_5).toInt()
                        productPackage.addView(packView, index, lp)

                        // Both prices get the same addition, so the gap between price and
                        // originalPrice keeps its base size.
                        mPricePro += pack.price
                        mOriginPrice += pack.price
                        index++
                    }
                }
            } else {
                productPackage.visibility = View.GONE
            }

            val price = it.getTextView(R.id.tv_cart_product_item_price)
            // The total is the per-unit sum times the quantity, formatted to two decimals after
            // the dollar sign.
            price.text = SpanUtils.concatSizeSpans(it.getString(R.string.dollar),
                    NumberParser.formatTwoDecimals(mPricePro * quality), 10, 16)

            val originPrice = it.getTextView(R.id.tv_cart_product_original_price)
            // The struck-through original total appears only for offerType 1 or 2 and uses the
            // same multiplication as the price.
            if (data.offerType == 1 || data.offerType == 2) {
                originPrice.visibility = View.VISIBLE
                originPrice.text = SpanUtils.strikethrough(it.getString(R.string.sign_money, NumberParser.formatTwoDecimals(mOriginPrice * quality)))
            } else {
                originPrice.visibility = View.GONE
            }

            val productNote = it.getTextView(R.id.tv_cart_product_item_pack_note)
            if (TextUtils.isEmpty(data.productMsg)) {
                productNote.visibility = View.GONE
            } else {
                productNote.visibility = View.VISIBLE
                productNote.text = data.productMsg
            }

            val productStatus: TextView = it.getTextView(R.id.tv_product_status)
            val item: View = it.itemView
            // Reset to clickable because a recycled row may have been disabled by status 0 or 7.
            item.isClickable = true
            // The product's own stock caps mStock after the options do, so the status text shows
            // the lowest of quantity, limited option stock and limited product stock. Example:
            // quantity 5, option stock 3 and product stock 4 give 3.
            if (data.limitedStock == 1) {
                if (mStock > data.stock) {
                    mStock = data.stock
                }
            }
            // Each status picks the label text, whether the four texts are selected and whether
            // they are struck through. Any other value hides the label and shows the row selected
            // and unstruck.
            when (status) {
                // Statuses 0 and 7 are the only ones that also make the row unclickable.
                0, //out sale
                7
                -> {
                    item.isClickable = false
                    productStatus.visibility = View.VISIBLE
                    productStatus.setText(R.string.shopping_cart_out_sale)
                    isUnSelected(productName, productQuality, price, productNote)
                    showUnNormal(productName, productQuality, price, productNote)
                }
                2 -> {//not in time
                    productStatus.visibility = View.VISIBLE
                    productStatus.text = productStatus.resources.getString(R.string.shopping_cart_not_in_time, data.saleTime)
                    isUnSelected(productName, productQuality, price, productNote)
                    showNormal(productName, productQuality, price, productNote)
                }
                3 -> {//sold out
                    productStatus.visibility = View.VISIBLE
                    productStatus.setText(R.string.shopping_cart_sold_out)
                    isUnSelected(productName, productQuality, price, productNote)
                    showUnNormal(productName, productQuality, price, productNote)
                }
                4 //out stock
                -> {
                    productStatus.visibility = View.VISIBLE
                    // mStock here is the capped value computed above, not the product's raw stock.
                    productStatus.text = productStatus.resources.getString(R.string.shopping_cart_out_stock, mStock.toString())
                    isUnSelected(productName, productQuality, price, productNote)
                    showNormal(productName, productQuality, price, productNote)
                }
                5 -> {//options selected out stock
                    productStatus.visibility = View.VISIBLE
                    productStatus.setText(R.string.shopping_cart_option_out_stock)
                    isSelected(productName, productQuality, price, productNote)
                    showNormal(productName, productQuality, price, productNote)
                }
                6 -> {//product out stock
                    productStatus.visibility = View.VISIBLE
                    productStatus.text = productStatus.resources.getString(R.string.shopping_cart_out_stock, mStock.toString())
                    isSelected(productName, productQuality, price, productNote)
                    showNormal(productName, productQuality, price, productNote)
                }
                8 -> {//option already deleted
                    productStatus.visibility = View.VISIBLE
                    productStatus.setText(R.string.shopping_cart_option_del)
                    isSelected(productName, productQuality, price, productNote)
                    showNormal(productName, productQuality, price, productNote)
                }
                9 -> {//choose again
                    productStatus.visibility = View.VISIBLE
                    productStatus.setText(R.string.shopping_cart_choose_again)
                    isUnSelected(productName, productQuality, price, productNote)
                    showNormal(productName, productQuality, price, productNote)
                }
                else -> {
                    productStatus.visibility = View.GONE
                    isSelected(productName, productQuality, price, productNote)
                    showNormal(productName, productQuality, price, productNote)
                }
            }

            //swipe
            animation(it, position, data)
        }
    }

    /**
     * Turns strike-through on for the four texts with a bitwise or, leaving their other paint
     * flags untouched.
     */
    private fun showUnNormal(productName: TextView, productQuality: TextView, price: TextView, productNote: TextView) {
        productName.paintFlags = productName.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        productQuality.paintFlags = productQuality.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        price.paintFlags = price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        productNote.paintFlags = productNote.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    }

    /**
     * Clears only the strike-through bit, so a recycled row never keeps it from an earlier status.
     */
    private fun showNormal(productName: TextView, productQuality: TextView, price: TextView, productNote: TextView) {
        productName.paintFlags = productName.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        productQuality.paintFlags = productQuality.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        price.paintFlags = price.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        productNote.paintFlags = productNote.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
    }

    /**
     * Marks all four texts selected; isUnSelected below is its exact reverse.
     */
    private fun isSelected(productName: TextView, productQuality: TextView, price: TextView, productNote: TextView) {
        productName.isSelected = true
        productQuality.isSelected = true
        price.isSelected = true
        productNote.isSelected = true
    }

    private fun isUnSelected(productName: TextView, productQuality: TextView, price: TextView, productNote: TextView) {
        productName.isSelected = false
        productQuality.isSelected = false
        price.isSelected = false
        productNote.isSelected = false
    }


    /**
     * When groupStatus is one of the listed product statuses, the option's strike-through follows
     * the product and selection stays off. Otherwise the option's own status decides: 1 or 3
     * strike it, 2 clears it, and any other value clears it and is the only case that selects both
     * views. Example: groupStatus 6 with option status 0 gives an unstruck, selected line.
     */
    private fun optionProduct(textView: TextView, textView1: TextView, groupStatus: Int, status: Int) {
        var selectStyle = false
        when (groupStatus) {
            0 //out sale
            , 7
            -> textView.paintFlags = textView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            2 //not in time
            , 4 //out stock
            -> textView.paintFlags = textView.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            3 -> textView.paintFlags = textView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            9 -> textView.paintFlags = textView.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            else -> when (status) {
                1,
                3
                -> textView.paintFlags = textView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                2 -> textView.paintFlags = textView.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                else -> {
                    textView.paintFlags = textView.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                    selectStyle = true
                }
            }
        }
        // textView1 only receives the selection state; its paint flags are never changed.
        textView1.isSelected = selectStyle
        textView.isSelected = selectStyle
    }

    /**
     * Carries the position, id and name of the row whose delete icon was tapped.
     */
    interface OnItemRemoveListener {
        fun onItemRemove(position: Int, id: String, name: String)
    }

    /**
     * Scrolls one row's view horizontally between 0 and distance pixels as its helper animates.
     */
    inner class InUpdateListener(private val animationHelper: SlideAnimationHelper,
                                 private val distance: Int, private val view: View) : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator?) {
            // The direction is read from the helper's state on each frame: when opened the
            // fraction runs backwards, otherwise forwards.
            if (animationHelper.isOpened()) {
                //if it's a closing animation
                handlerCloseAnimationUpdate(animation)
            } else {
                handlerOpenAnimationUpdate(animation)
            }
        }

        private fun handlerOpenAnimationUpdate(animation: ValueAnimator?) {
            // 0 - 1
            val animatedFraction = animation?.animatedFraction ?: 0F

            // Example: distance 90 at fraction 0.5 scrolls to 45; a missing animator counts as
            // fraction 0, so the view goes to 0.
            val scrollDistance = (distance * animatedFraction).toInt()
            view.scrollTo(scrollDistance, 0)
        }

        private fun handlerCloseAnimationUpdate(animation: ValueAnimator?) {
            // 1 - 0
            val animatedFraction = 1 - (animation?.animatedFraction ?: 0F)
            val scrollDistance = (distance * animatedFraction).toInt()
            view.scrollTo(scrollDistance, 0)
        }
    }


    /**
     * Only helpers that report opened are animated; helpers already closed are skipped.
     */
    fun close() {
        animatorList.forEach {
            if (it.isOpened()) {
                it.closeAnimation(DURATION_CLOSE)
            }
        }
    }

    /**
     * Mirrors close: only closed helpers start opening, with the longer duration.
     */
    fun open() {
        animatorList.forEach {
            if (it.isClosed()) {
                it.openAnimation(DURATION_OPEN)
            }
        }
    }

    /**
     * Out-of-range indices are ignored. The caller must pass the removed row's position so later
     * helpers shift down to their new positions.
     */
    fun removeAnimatorAt(index: Int) {
        if (animatorList.size > index) {
            animatorList.removeAt(index)
        }
    }

    /**
     * The click listener captures the position and model at bind time. A helper already stored for
     * this position is reused so its open or closed state survives rebinding; otherwise a new one
     * is created and stored below.
     */
    private fun animation(holder: ViewHolder, position: Int, data: CartProductModel) {
        holder.getView<View>(R.id.iv_delete)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        listener?.onItemRemove(position, data.id, data.name)
                    }
                })
        //动画
        val animationHelper = if (position < animatorList.size) animatorList[position] else SlideAnimationHelper()

        //滚动距离
        val distance = holder.resources.getDimension(R.dimen.dp_30).toInt()
        // A fresh update listener is set on each bind, because the recycled itemView and the
        // distance belong to this holder.
        animationHelper.setUpdateListener(InUpdateListener(animationHelper, distance, holder.itemView))


        // Puts the row straight at the resting offset for the helper's state without animating:
        // closed rests at distance, any other state at 0.
        if (animationHelper.isClosed()) {
            holder.itemView.scrollTo(distance, 0)
        } else {
            holder.itemView.scrollTo(0, 0)
        }

        // When position equals the list size this appends, keeping one helper per position.
        if (position < animatorList.size) animatorList[position] = animationHelper else animatorList.add(position, animationHelper)
    }


    /**
     * Releases every helper and empties the list, so a later attach creates new helpers for all
     * rows.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        animatorList.forEach {
            it.release()
        }
        animatorList.clear()
    }

}
