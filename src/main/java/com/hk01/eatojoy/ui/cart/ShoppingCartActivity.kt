/*
 * Shows one vendor's shopping cart and lets the user edit it, pick a time, apply a coupon, add a
 * note and check out. The presenter loads the cart and calls back into the public methods here
 * (showCartView, showCartLayout, showPickTime, disablePickTime, showShoppingCoupon, modifyCoupon),
 * while this activity reads the presenter's mCount, mPrice and productList. The coupon discount is
 * kept in mCouponPrice and subtracted each time showShoppingPrice runs, which is why the coupon
 * methods redraw the total from the presenter's mPrice. mLayoutState records which of the three
 * layouts is on screen, so the placeholder button either reloads or leaves. On back, the count,
 * price and products go back to the caller as the result, except in the reorder case.
 */
package com.hk01.eatojoy.ui.cart

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.baozi.treerecyclerview.base.BaseRecyclerAdapter
import com.baozi.treerecyclerview.base.ViewHolder
import com.hk01.eatojoy.R
import com.hk01.eatojoy.analytics.PiwikTracker
import com.hk01.eatojoy.base.BaseActivity
import com.hk01.eatojoy.model.CartModel
import com.hk01.eatojoy.model.CartProductModel
import com.hk01.eatojoy.ui.coupon.activity.CouponListActivity
import com.hk01.eatojoy.ui.main.LocationHolder
import com.hk01.eatojoy.ui.map.MapActivity
import com.hk01.eatojoy.ui.product.ProductActivity
import com.hk01.eatojoy.ui.search.DistanceTransform
import com.hk01.eatojoy.ui.setting.activity.WebActivity
import com.hk01.eatojoy.ui.vendor.StoreDetailActivity
import com.hk01.eatojoy.utils.ActivityNavigator
import com.hk01.eatojoy.utils.NumberParser
import com.hk01.eatojoy.utils.SpanUtils
import com.hk01.eatojoy.utils.UserSessionStore
import kotlinx.android.synthetic.main.activity_shopping_cart.*
import java.io.Serializable
import java.util.concurrent.TimeUnit

/**
 * Shopping cart screen.
 */
class ShoppingCartActivity : BaseActivity<ShoppingCartPresenter>() {

    /**
     * Null means no coupon is applied; showShoppingCoupon sets it, and the coupon row passes it to
     * CouponListActivity.
     */
    var mCouponUserCode: String? = null
    /**
     * Subtracted from the cart total in showShoppingPrice; reset to 0.0 when the coupon is
     * removed.
     */
    var mCouponPrice = 0.0
    /**
     * Taken from the cart model; any value other than 0 sends checkout through
     * showProhibitionDialog instead of checkOut.
     */
    private var isWine = 0
    /**
     * Makes longDistanceNote act only once, even when showCartView runs again after a reload or an
     * item change; init resets it.
     */
    private var hasShowLongHint = false
    private var isFromAnotherOrder = false
    private var isProductNumZero = false
    /**
     * Falls back to "" when the launch extra is missing; used in every presenter request and
     * tracking call.
     */
    var vendorId = ""
    private var mShopName = ""
    private var mShopAddress = ""
    /**
     * Copied from the cart model as strings and passed unchanged to MapActivity together with lon.
     */
    private var lat = ""
    private var lon = ""
    // 1 = network error, 2 = empty cart, 4 = cart with products
    private var mLayoutState = 4

    companion object {
        /**
         * The bundle keys written here are the ones initGetData reads back, so both places must
         * change together.
         */
        fun launchForResult(context: Context, vendorId: String, cartCount: Int, isFromAnotherOrder: Boolean = false, isProductNumNull: Boolean = false) {
            val bundle = Bundle().apply {
                putString("cart_key_vendor_id", vendorId)
                putInt("cart_key_cart_num", cartCount)
                putBoolean("is_from_another_order", isFromAnotherOrder)
                putBoolean("another_order_product_zero", isProductNumNull)
            }
            // 8192 is the request code the caller receives in onActivityResult.
            ActivityNavigator.startActivityForResult(context, ShoppingCartActivity::class.java, bundle, 8192)
        }
    }

    /**
     * In the reorder case it opens the store page and sets no result; otherwise the presenter's
     * count, price and product list go into the intent with RESULT_OK.
     */
    override fun onBackPressed() {
        if (isFromAnotherOrder){
            StoreDetailActivity.launch(mActivity, vendorId)

        }else {
            presenter?.run {
                intent.putExtra("result_cart_count", mCount)
                intent.putExtra("result_cart_price", mPrice)
                // The cast throws ClassCastException if the presenter's list is not Serializable
                // at runtime.
                intent.putExtra("result_cart_product", productList as Serializable)

            }
            // If the presenter is null, RESULT_OK is still sent, but with no cart extras.
            setResult(Activity.RESULT_OK, intent)
        }
        // Called last because it finishes the activity, so the result must already be set.
        super.onBackPressed()
    }

    override fun initGetData() {
        // Missing extras become "" for the vendor id and false for both flags.
        intent?.extras.let {
            vendorId = it?.getString("cart_key_vendor_id") ?: ""
            isFromAnotherOrder = it?.getBoolean("is_from_another_order")
                    ?: false
            isProductNumZero = it?.getBoolean("another_order_product_zero")
                    ?: false
        }
    }

    override fun initViews() {
        title_bar_cart.setDividerLine(View.GONE)
        title_bar_cart.setLeftBtnImg(View.OnClickListener {
            onBackPressed()
        })
        // The label's own text holds the edit state: if it reads "edit", the adapter opens edit
        // mode and the label turns to "complete", and any other text closes edit mode.
        title_bar_cart.setRightTextResClick(R.string.edit, View.OnClickListener {
            val rightTextView = it.findViewById<TextView>(R.id.txt_right)
            val recyclerView = rv_cart_product
            val completeString = it.resources.getString(R.string.edit)
            if (completeString == rightTextView.text.toString()) {
                (recyclerView.adapter as ShoppingCartAdapter).open()
                rightTextView.setText(R.string.complete)
            } else {
                (recyclerView.adapter as ShoppingCartAdapter).close()
                rightTextView.setText(R.string.edit)
            }

        })

        // Only the characters from index 19 to the end become a link, so the agreement string must
        // be at least 19 characters long or setSpan throws.
        val agreementSpan = SpannableString(resources.getString(R.string.shopping_cart_purchase_agreement))
        val colorSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                // A tap on the linked part opens WebActivity with these fixed arguments.
                WebActivity.launch(mActivity, "", "5")
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.color_62b3ff)
                // The super call sets the default link style, and these two lines then replace its
                // color and underline.
                ds.isUnderlineText = false // Get rid of the ugly underline

            }
        }
        val agreementSpanEnd = agreementSpan.length
        agreementSpan.setSpan(colorSpan, 19, agreementSpanEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        tv_cart_agreement.text = agreementSpan
        // A ClickableSpan only gets taps when LinkMovementMethod is set, and the transparent
        // highlight hides the pressed background.
        tv_cart_agreement.movementMethod = LinkMovementMethod.getInstance()
        tv_cart_agreement.highlightColor = Color.TRANSPARENT

    }

    override fun getName(): String {
        // Screen name: "order.reorder" when opened from the reorder flow, "cart.pay" otherwise.
        return if (isFromAnotherOrder) "order.reorder" else "cart.pay"
    }

    override fun init(savedInstanceState: Bundle?) {
        // Reset on each init so the long-distance hint can show once for this instance.
        hasShowLongHint = false
        presenter?.getCartList(vendorId)
        rv_cart_product.isNestedScrollingEnabled = false
        rv_cart_product.addItemDecoration(CartItemDecoration(applicationContext))
        // This layout manager never scrolls vertically and nested scrolling is off, so the list
        // itself never scrolls.
        rv_cart_product.layoutManager = object : LinearLayoutManager(mActivity) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        val adapter = ShoppingCartAdapter()
        rv_cart_product.adapter = adapter

        adapter.apply {
            setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
                override fun onItemClick(viewHolder: ViewHolder, position: Int) {
                    // Every adapter item is expected to be a CartProductModel, since showCartView
                    // fills the adapter from the cart's product list.
                    val cartProductModel = itemManager.getItem(position) as CartProductModel
                    ProductActivity.launch(mActivity, vendorId, cartProductModel)

                }
            })
            setOnItemLongClickListener(object : BaseRecyclerAdapter.OnItemLongClickListener {
                override fun onItemLongClick(viewHolder: ViewHolder, position: Int): Boolean {
                    presenter?.onLongClick(viewHolder, position)
                    // Returning true consumes the long press, so no normal click follows.
                    return true
                }
            })
            listener = object : ShoppingCartAdapter.OnItemRemoveListener {
                override fun onItemRemove(position: Int, productId: String, productName: String) {
                    // The server delete is requested before the row is removed locally, and the
                    // row goes from itemManager before notifyItemRemoved so the adapter's count
                    // already matches.
                    presenter?.postCartDelete(vendorId, productId)
                    PiwikTracker.trackCartDeleteItem(vendorId, productName)
                    itemManager.removeItem(position)
                    notifyItemRemoved(position)
                    notifyItemChanged(1)
                    removeAnimatorAt(position)
                }
            }
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_shopping_cart
    }

    /**
     * Runs once per instance. A distance of 1000 or more shows tv_long_note and hides
     * view_cart_line, then a 5-second timer reverses this. For example, 1500 shows the note for 5
     * s, while 800 only sets the note to GONE and leaves the line alone.
     */
    private fun longDistanceNote(distance: Double) {
        if (hasShowLongHint) {
            return
        }
        hasShowLongHint = true
        var visibility = View.GONE

        if (distance >= 1000) {
            visibility = View.VISIBLE
            RxTimerUtil.mListener = object : RxTimerUtil.IRxNext(this) {
                override fun onNext(number: Long) {

                    // If the activity reference returns null, the callback returns without
                    // touching any views.
                    with(mActivityRef.get() ?: return) {
                        findViewById<TextView>(R.id.tv_long_note).visibility = View.GONE
                        findViewById<View>(R.id.view_cart_line).visibility = View.VISIBLE
                    }
                }
            }
            view_cart_line.visibility = View.GONE

            // The timer's disposable is given to the presenter, and onDestroy also cancels
            // RxTimerUtil.
            presenter?.addDisposable(RxTimerUtil.timerTask(5, TimeUnit.SECONDS))

        }
        tv_long_note.visibility = visibility
    }

    override fun onDestroy() {
        super.onDestroy()
        RxTimerUtil.cancel()
    }

    fun showCartView(cartModel: CartModel) {

        cartModel.let {

            val productList = it.getProductList()
            if (productList.size > 0) {
                // Runs only for a non-empty cart. While the first-order flag is set (it defaults
                // to true), the reminder dialog shows first and the tracking and distance hint
                // wait until it is dismissed.
                if (UserSessionStore.getFlagOrDefault("sp_key_first_order", true)) {
                    ReminderDialogs.showReminder(this).setOnDismissListener {
                        presenter?.run {
                            PiwikTracker.trackCartView(vendorId, mCount.toString())
                        }
                        // safeParseDouble turns the vendor distance string into the number that
                        // longDistanceNote compares with 1000.
                        longDistanceNote(NumberParser.safeParseDouble(cartModel.getVendorDistance()))

                    }


                } else {
                    presenter?.run {
                        PiwikTracker.trackCartView(vendorId, mCount.toString())
                    }
                    longDistanceNote(NumberParser.safeParseDouble(it.getVendorDistance()))
                }


            }

            isWine = it.getIsWine()
            mShopAddress = it.getShopAddress()
            tv_cart_address.text = mShopAddress

            // The distance is shown only when both the user's lat and lon are non-empty; INVISIBLE
            // keeps the row's space in the layout.
            if (!TextUtils.isEmpty(LocationHolder.location.lon) && !TextUtils.isEmpty(LocationHolder.location.lat)) {
                tv_cart_distance.visibility = View.VISIBLE
                tv_cart_distance.text = resources.getString(R.string.shopping_cart_distance, DistanceTransform.transformDistance(it.getVendorDistance()))

            } else {
                tv_cart_distance.visibility = View.INVISIBLE
            }


            mShopName = it.getShopName()
            tv_cart_shop_name.text = mShopName
            lat = it.getLat()
            lon = it.getLon()

            val specialNote = tv_cart_product_remark.text.toString()
            // The server's order message is used only when the note view's text is blank, so a
            // reload never overwrites a note the user typed.
            if (TextUtils.isEmpty(specialNote.trim())) {
                showSpecialNote(it.getOrderMsg())
            }
            // The total shown is this price minus any coupon already applied.
            showShoppingPrice(it.getPriceTotal())
            presenter?.setPickTime(it)

            if (isFromAnotherOrder && isProductNumZero) {
                presenter?.showAnotherOrderProductZeroDialog()
            }

            // The old rows are always cleared. An empty cart leaves the list empty and switches to
            // layout 2.
            getProductAdapter().datas.clear()
            if (productList.size > 0) {
                showCartLayout(4)
                getProductAdapter().itemManager.replaceAllItem(productList)

            } else {

                showCartLayout(2)

            }

            // Vendor type 1 gets a fixed notice. Otherwise the expiry value is shown with an hour
            // unit when the expiry type is 1 and a day unit for any other type; for example, type
            // 1 with value 24 gives "24" followed by the hour string.
            if (it.getVendorType() == 1) {

                tv_pick_notice.setText(R.string.shopping_cart_notice)
            } else {
                if (it.getExpiryDateType() == 1) {
                    tv_pick_notice.text = resources.getString(R.string.shopping_cart_notice_pre, "${it.getExpiryDateValue()}${resources.getString(R.string.cart_hour)}")

                } else {

                    tv_pick_notice.text = resources.getString(R.string.shopping_cart_notice_pre, "${it.getExpiryDateValue()}${resources.getString(R.string.cart_day)}")

                }
            }
            val priList = it.getActivityPrinting() ?: emptyList()
            // Index of the last printing, used to leave out the trailing ";"; it is -1 for an
            // empty or null list.
            val optCount = priList.size - 1
            val desc = StringBuilder(getString(R.string.cart_printing_finish))
            // With two printings the text becomes the finish prefix, then entry one, ";", entry
            // two.
            for ((index, printing) in priList.withIndex()) {
                desc.append(getString(R.string.cart_printing_name, printing.num, printing.name))
                if (index != optCount) {
                    desc.append(";")
                }
            }
            // The text changes only when there is at least one printing; with none, the row is
            // hidden and the old text stays.
            if (optCount >= 0) {
                tv_printing_name.text = desc.toString()
            }
            ll_printing.visibility = if (optCount < 0) View.GONE else View.VISIBLE
        }

    }

    /**
     * Any state other than 1 or 2 shows the cart. The title's right button is hidden first and
     * turned back on only in that cart branch.
     */
    fun showCartLayout(state: Int) {
        mLayoutState = state
        title_bar_cart.setRightBtnTxt(false)
        when (state) {
            1 -> {
                ll_cart_item.visibility = View.GONE
                cl_check_out.visibility = View.GONE
                tv_pick_notice.visibility = View.GONE
                layout_cart_place_holder.visibility = View.VISIBLE
                iv_place_holder.setImageResource(R.mipmap.img_net)
                tv_place_holder_hint.setText(R.string.home_net_error)
                tv_place_holder_operator.setText(R.string.reload)
            }
            2 -> {
                ll_cart_item.visibility = View.GONE
                cl_check_out.visibility = View.GONE
                tv_pick_notice.visibility = View.GONE
                layout_cart_place_holder.visibility = View.VISIBLE
                iv_place_holder.setImageResource(R.mipmap.img_shoppingtrolley)
                tv_place_holder_hint.setText(R.string.shopping_cart_empty)
                tv_place_holder_operator.setText(R.string.shopping_cart_continue_scan)
            }
            else -> {
                layout_cart_place_holder.visibility = View.GONE
                ll_cart_item.visibility = View.VISIBLE
                cl_check_out.visibility = View.VISIBLE
                tv_pick_notice.visibility = View.VISIBLE
                title_bar_cart.setRightBtnTxt(true)
            }
        }

    }

    override fun widgetListener() {

        cl_view_map.setOnClickListener {
            MapActivity.launch(mActivity, vendorId, mShopName, mShopAddress, lat, lon)
        }

        ll_pick_time.setOnClickListener {
            presenter?.showPickTimeDialog()
        }

        ll_shopping_cart_coupon.setOnClickListener {
            presenter?.run {
                // The coupon list gets the presenter's pre-discount price as a string, along with
                // the current coupon code.
                CouponListActivity.launch(mActivity, mCouponUserCode
                        , vendorId, mPrice.toString(), false)
            }
        }
        ll_cart_special_note.setOnClickListener {
            // Only a real note is passed on; while the hint is showing (not selected), an empty
            // string is sent.
            val specialNote = if (tv_cart_product_remark.isSelected) tv_cart_product_remark.text.toString().trim() else ""
            SpecialNoteActivity.launchForResult(mActivity, specialNote, 2)
        }
        tv_check_out.setOnClickListener {
            if (isWine == 0) {
                presenter?.checkOut(vendorId, it)
            } else {
                presenter?.showProhibitionDialog(it)
            }

        }

        tv_place_holder_operator.setOnClickListener {
            // In the network-error layout the button reloads the cart; in the empty-cart layout it
            // leaves the screen through onBackPressed.
            if (mLayoutState == 1) {
                presenter?.getCartList(vendorId)
            } else {
                onBackPressed()
            }
        }

    }

    /**
     * Turns checkout back on along with the pick-time row; after disablePickTime, checkout stays
     * disabled until this runs.
     */
    fun showPickTime(time: String) {
        iv_pick_time.visibility = View.VISIBLE
        tv_cart_pick_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20F)
        tv_cart_pick_time.setTextColor(resources.getColor(R.color.color_62b3ff))
        tv_cart_pick_time.text = time
        ll_pick_time.isEnabled = true
        tv_check_out.isEnabled = true

    }

    /**
     * Shows the error text in grey and disables both the pick-time row and checkout.
     */
    fun disablePickTime() {

        iv_pick_time.visibility = View.GONE
        tv_cart_pick_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15F)
        tv_cart_pick_time.setTextColor(resources.getColor(R.color.color_cccccc))
        tv_cart_pick_time.setText(R.string.shopping_cart_time_error)
        ll_pick_time.isEnabled = false
        tv_check_out.isEnabled = false

    }

    /**
     * isSelected marks whether the view holds a real note or the hint, and getOrderMsg and the
     * note row's click handler both rely on it.
     */
    fun showSpecialNote(note: String?) {
        val showNote = if (TextUtils.isEmpty(note)) {
            tv_cart_product_remark.isSelected = false
            resources.getString(R.string.shopping_cart_note_hint)

        } else {
            tv_cart_product_remark.isSelected = true
            note
        }
        tv_cart_product_remark.text = showNote
    }

    fun getOrderMsg(): String {
        // Returns "" while the hint is showing, so the hint text is never sent as the order
        // message.
        return if (tv_cart_product_remark.isSelected) tv_cart_product_remark.text.toString().trim() else ""
    }

    fun showShoppingPrice(price: Double) {
        // The coupon is subtracted here on every call; for example, 100.0 with a coupon of 15.5
        // formats 84.5. Both the summary line and the checkout button show the same value.
        val priceString = NumberParser.formatTwoDecimals(price - mCouponPrice)
        tv_cart_product_price.text = SpanUtils.concatSizeSpans(resources.getString(R.string.shopping_cart_total_price, ""), priceString, 12, 20)
        tv_check_out_price.text = SpanUtils.concatSizeSpans(resources.getString(R.string.dollar), priceString, 12, 20)
    }

    /**
     * A null user code clears the coupon and sets the discount to 0. Otherwise it stores the fee,
     * shows the deduction and picks the label by isUseCouponCode; in both cases the total is then
     * redrawn from the presenter's price.
     */
    fun showShoppingCoupon(couponUserCode: String?, couponFee: Double, couponCode: String, isUseCouponCode: Boolean) {
        mCouponUserCode = couponUserCode
        if (couponUserCode == null) {
            mCouponPrice = 0.0
            tv_shopping_cart_coupon.text = ""
            tv_use_coupon.setText(R.string.cart_is_use_coupon)
            tv_use_coupon.setTextColor(resources.getColor(R.color.color_338fff))
        } else {

            mCouponPrice = couponFee
            tv_shopping_cart_coupon.text = resources.getString(R.string.order_price_subtraction, NumberParser.formatTwoDecimals(mCouponPrice))
            tv_use_coupon.setTextColor(resources.getColor(R.color.color_585858))
            if (isUseCouponCode) {
                tv_use_coupon.text = getString(R.string.cart_coupon_code, couponCode)
            } else {
                tv_use_coupon.text = getString(R.string.cart_voucher)
            }

        }
        presenter?.run { showShoppingPrice(mPrice) }
    }

    /**
     * Changes only the discount amount and redraws the total; the stored code and the label stay
     * as they were.
     */
    fun modifyCoupon(couponFee: Double) {
        mCouponPrice = couponFee
        tv_shopping_cart_coupon.text = resources.getString(R.string.order_price_subtraction, NumberParser.formatTwoDecimals(mCouponPrice))
        presenter?.run { showShoppingPrice(mPrice) }
    }

    fun getProductAdapter(): ShoppingCartAdapter {
        // The cast assumes init has already set the adapter; before that it throws.
        return rv_cart_product.adapter as ShoppingCartAdapter
    }

}
