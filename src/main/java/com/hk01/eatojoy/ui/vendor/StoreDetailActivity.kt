/*
 * Shows one vendor's page: a collapsible header with the vendor's details, a tabbed pager of its
 * products and a bottom cart bar. The vendor id and optional food id come from the launch extras
 * in initGetData, and init asks the presenter to load the vendor. The presenter then calls back
 * into showVendor, showVendorProduct, showVendorLayout, setCollect and showCartCount. The app bar
 * offset listener restyles the title bar as the header scrolls, and mTotalAmount is the running
 * cart count that is returned to the caller on back press. EventBus messages can clear that count
 * or reload the whole page.
 */
package com.hk01.eatojoy.ui.vendor

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.hk01.eatojoy.R
import com.hk01.eatojoy.analytics.PiwikTracker
import com.hk01.eatojoy.base.BaseActivity
import com.hk01.eatojoy.utils.StatusBarUtil
import com.hk01.eatojoy.model.VendorDetailFoodModel
import com.hk01.eatojoy.model.VendorDetailModel
import com.hk01.eatojoy.model.VendorDetailTabModel
import com.hk01.eatojoy.ui.cart.ShoppingCartActivity
import com.hk01.eatojoy.ui.main.LocationHolder
import com.hk01.eatojoy.ui.search.DistanceTransform
import com.hk01.eatojoy.utils.ActivityNavigator
import com.hk01.eatojoy.utils.NumberParser
import com.hk01.eatojoy.utils.SpanUtils
import com.hk01.eatojoy.utils.imagedisplay.ImageLoader
import com.hk01.eatojoy.widget.TitleView
import kotlinx.android.synthetic.main.activity_store_detail.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StoreDetailActivity : BaseActivity<StoreDetailPresenter>() {

    /**
     * These four fields hold the original padding of cl_to_vendor_introduction, captured in init,
     * so showVendor can put the bottom padding back after replacing it with dp_20.
     */
    private var paddingStart = 0
    private var paddingEnd = 0
    private var paddingTop = 0
    private var paddingBottom = 0

    private var mVendorModel: VendorDetailModel? = null

    // record last offset, used to hide tab layout line
    private var off = 0

    // record ll_prohibition height
    private var additionalHeight = 0

    /**
     * Copied from the vendor model in showVendor and handed to the pager adapter in
     * showVendorProduct; it stays 0 until showVendor has run.
     */
    private var timestamp = 0L

    /**
     * Read from the extras in initGetData and becomes an empty string if the extra is missing; it
     * can be read from outside but only set here.
     */
    var vendorId = ""
        private set

    /**
     * Optional food to focus on; when non-empty, showVendorProduct collapses the header. The
     * refresh event clears it.
     */
    private var mFoodId = ""

    /**
     * Cart item count. showVendor resets it to 0 and showCartCount adds to it; onBackPressed
     * returns it as a result extra.
     */
    var mTotalAmount = 0

    /**
     * Vendor tag names with commas replaced by "·"; it is reused in the description line and
     * passed to the adapter.
     */
    private var contentType = ""

    /**
     * Vendor coordinates as strings, passed unchanged to the adapter.
     */
    private var latitude = ""
    private var longitude = ""

    override fun getContentViewId() = R.layout.activity_store_detail

    override fun initGetData() {
        val extras = intent.extras
        // The two keys differ in style ("vendor_key_store_id" and "vendor.key_food_id") and must
        // match the ones written in the companion launch methods.
        vendorId = extras?.getString("vendor_key_store_id") ?: ""
        mFoodId = extras?.getString("vendor.key_food_id") ?: ""
    }

    override fun initViews() {
        super.initViews()
        setSupportActionBar(toolbar_store)
        title_view_vendor.setLeftBtnImgWithListener(R.mipmap.ico_back_android_white, View.OnClickListener {
            onBackPressed()
        })
        title_view_vendor.setTransparentStyle()
        title_view_vendor.setRightNewImgClick(R.drawable.selector_vendor_collect_pre, View.OnClickListener {
            // Sends the opposite of the icon's current selected state; the icon itself changes
            // only when setCollect is called back.
            presenter?.updateCollect(vendorId, !title_view_vendor.imgRightNew.isSelected)
        })
        title_view_vendor.setDividerLineHeight(1)
        // invisible dividerLine
        title_view_vendor.setDividerLine(View.GONE)

        //set appBarLayout offsetChangeListener
        app_bar_layout_store.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // verticalOffset is 0 when fully expanded and negative while collapsing, so its
                // absolute value is the scrolled distance; for example, -50 gives 50.
                val distance = Math.abs(verticalOffset)
                // title bar style
                if (distance >= resources.getDimension(R.dimen.dp_32)) {
                    StatusBarUtil.setLightStatusBar(this@StoreDetailActivity, true)
                    title_view_vendor.setOpaqueStyle()
                    title_view_vendor.imgLeft.setImageResource(R.mipmap.ico_back_android_default)
                    title_view_vendor.imgRightNew.setImageResource(R.drawable.selector_vendor_collect)
                    if (distance > resources.getDimension(R.dimen.dp_120) + additionalHeight) {
                        title_view_vendor.setDividerLine(View.GONE)
                    } else {
                        // show view_line
                        title_view_vendor.setDividerLine(View.VISIBLE)
                    }

                } else if (verticalOffset != 0) {
                    StatusBarUtil.setLightStatusBar(this@StoreDetailActivity, false)
                    title_view_vendor.setTransparentStyle()
                    title_view_vendor.imgLeft.setImageResource(R.mipmap.ico_back_android_white)
                    title_view_vendor.imgRightNew.setImageResource(R.drawable.selector_vendor_collect_pre)
                    title_view_vendor.setDividerLine(View.GONE)
                }
                // hide tab line once collapsed and the offset no longer changes
                if (distance > resources.getDimension(R.dimen.dp_200) && off != 0 && (off - distance) == 0) {
                    // hide tabLayout line
                    if (view_tab_layout_line.visibility == View.VISIBLE) {
                        view_tab_layout_line.visibility = View.GONE
                    }
                } else {
                    // show tabLayout line
                    if (view_tab_layout_line.visibility == View.GONE) {
                        view_tab_layout_line.visibility = View.VISIBLE
                    }
                }
                // Saved for the comparison in the next callback.
                off = distance
            }
        })

        // set vendorProduct viewPager adapter
        vp_vendor.adapter = VendorPagerAdapter(supportFragmentManager)
        // Links the tabs to the pager, so tab titles and selection follow the adapter's pages.
        tab_layout_store.setupWithViewPager(vp_vendor)
    }


    override fun widgetListener() {
        tv_vendor_to_cart.setOnClickListener {
            // to shoppingCart
            PiwikTracker.trackProductListCartClick(vendorId)
            // Passes the current running count to the cart screen.
            ShoppingCartActivity.launchForResult(mActivity, vendorId, mTotalAmount)
        }
        iv_view_vendor_detail.setOnClickListener {
            // Does nothing until showVendor has stored a model.
            mVendorModel?.let {
                StoreIntroductionActivity.launch(mActivity, it)
            }
        }
    }

    override fun init(savedInstanceState: Bundle?) {
        PiwikTracker.trackProductListView(vendorId)
        presenter?.loadVendor(vendorId)
        presenter?.fetchVendor(vendorId)
        // Captured before showVendor changes the padding, so the wine case can restore the
        // layout's own values.
        paddingStart = cl_to_vendor_introduction.paddingStart
        paddingEnd = cl_to_vendor_introduction.paddingEnd
        paddingTop = cl_to_vendor_introduction.paddingTop
        paddingBottom = cl_to_vendor_introduction.paddingBottom
    }

    // show error view or remove it once loaded
    fun showVendorLayout(layoutState: Int) {
        // The content frame holds one child, the activity layout, until an error layout is added.
        // A childCount of 1 therefore means no error screen is showing yet.
        val viewGroup: FrameLayout = window.decorView.findViewById(android.R.id.content)
        val childCount = viewGroup.childCount
        when (layoutState) {
            // State 1 is the network error with a reload button, 4 removes the error screen, and
            // any other value shows the suspended-store screen whose button finishes the activity.
            1 -> {
                StatusBarUtil.setLightStatusBar(this, true)
                if (childCount == 1) {
                    // inflate errorLayout
                    layoutInflater.inflate(R.layout.layout_vendor_error, viewGroup, true).findViewById<TitleView>(R.id.vendor_error_title_view).setLeftBtnBackClick()
                }
                // These lookups run on every call, so an error layout that already exists is
                // rebound instead of being inflated a second time.
                viewGroup.findViewById<ImageView>(R.id.img_error_state).setImageResource(R.mipmap.img_net)
                viewGroup.findViewById<TextView>(R.id.tv_error_message).setText(R.string.home_net_error)
                val tvErrorButton = viewGroup.findViewById<TextView>(R.id.tv_error_btn)
                tvErrorButton.setText(R.string.reload)
                tvErrorButton.setOnClickListener {
                    // Reload calls only loadVendor, not fetchVendor.
                    presenter?.loadVendor(vendorId)
                }
                dismissLoading()
            }
            4 -> {
                StatusBarUtil.setLightStatusBar(this, false)
                if (childCount != 1) {
                    // Removes whichever child contains the error title view, leaving the activity
                    // layout in place.
                    for (index in 0 until childCount) {
                        if (viewGroup.getChildAt(index).findViewById<TitleView>(R.id.vendor_error_title_view) != null) {
                            viewGroup.removeViewAt(index)
                        }
                    }
                }
            }
            else -> {
                StatusBarUtil.setLightStatusBar(this, true)
                if (childCount == 1) {
                    // inflate errorLayout
                    layoutInflater.inflate(R.layout.layout_vendor_error, viewGroup, true).findViewById<TitleView>(R.id.vendor_error_title_view).setLeftBtnBackClick()
                }
                viewGroup.findViewById<ImageView>(R.id.img_error_state).setImageResource(R.mipmap.img_close)
                viewGroup.findViewById<TextView>(R.id.tv_error_message).setText(R.string.store_suspend)
                val tvErrorButton = viewGroup.findViewById<TextView>(R.id.tv_error_btn)
                tvErrorButton.setText(R.string.back_home)
                tvErrorButton.setOnClickListener {
                    finish()
                }
                dismissLoading()
            }
        }

    }

    fun showVendor(vendorModel: VendorDetailModel) {
        // mTotalAmount is reset before the cart count is rebuilt further down, and
        // showVendorLayout(4) clears any error screen left by an earlier failed load.
        mVendorModel = vendorModel
        mTotalAmount = 0
        showVendorLayout(4)
        // set collect status
        setCollect(vendorModel.collect != 0)
        // set lat
        latitude = vendorModel.lat
        longitude = vendorModel.lon
        // set logo url
        ImageLoader.loadCenterCropImage(vendorModel.logo, iv_vendor_detail)
        // set store name
        tv_store_name.text = vendorModel.name
        // set padding bottom
        var visibility = View.VISIBLE
        // When isWine is 0, the dash line and prohibition layout are hidden and the bottom padding
        // becomes dp_20; otherwise the padding saved in init is restored.
        if (vendorModel.isWine == 0) {
            cl_to_vendor_introduction.setPadding(paddingStart, paddingTop, paddingEnd, resources.getDimension(R.dimen.dp_20).toInt())
            visibility = View.GONE
        } else {
            cl_to_vendor_introduction.setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom)
        }
        view_dash_line.visibility = visibility
        ll_prohibition.visibility = visibility
        // set tag description
        contentType = vendorModel.tagName.replace(",", "·")
        tv_store_description.text = "$contentType·${vendorModel.spend}"
        // set store time
        tv_store_time.text = if (vendorModel.vendorType == 2) {
            if (vendorModel.bookTimeType == 1) {
                resources.getString(R.string.txt_time_pre)
            } else if (vendorModel.stockingTimeType == 2) {
                resources.getString(R.string.txt_time_pre_day, vendorModel.stockingTime)
            } else {
                resources.getString(R.string.txt_time_pre_hour, vendorModel.stockingTime)
            }
        } else {
            resources.getString(R.string.home_nearby_time, (vendorModel.prepareTime + 10).toString())
        }
        // set store location
        if (!TextUtils.isEmpty(LocationHolder.longitude) && !TextUtils.isEmpty(LocationHolder.latitude)) {
            tv_store_location.text = resources.getString(R.string.home_nearby_distance, vendorModel.address, DistanceTransform.transformDistance(vendorModel.distance))
        } else {
            tv_store_location.text = vendorModel.address
        }
        // set store Score
        var scoreVisibility = View.VISIBLE
        // A positive score is shown with one decimal place; a score of 0 or less hides the whole
        // score block.
        if (vendorModel.score > 0) {
            tv_rating_score.text = NumberParser.formatFloatOneDecimal(vendorModel.score)
        } else {
            // hide score layout
            scoreVisibility = View.GONE
        }
        ll_store_score.visibility = scoreVisibility
        // vendor close view
        StoreCloseUtils.vendorIsClose(cl_vendor_to_cart, tv_vendor_close, vendorModel.operatingStatus, vendorModel.businessTime)
        // When operatingStatus is 1, showCartCount adds totalAmount to the count that was just
        // reset to 0 and shows the bar. Otherwise the count is stored without touching the bar
        // here.
        if (vendorModel.operatingStatus == 1) {
            showCartCount(vendorModel.totalAmount, vendorModel.totalPrice)
        } else {
            mTotalAmount = vendorModel.totalAmount
        }
        timestamp = vendorModel.timestamp
        // A one-shot listener: it removes itself on the first layout pass and records the
        // prohibition height for the divider threshold in the offset listener. That height is 0 if
        // the layout is gone.
        ll_prohibition.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                ll_prohibition.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // get prohibition height
                additionalHeight = ll_prohibition.height
            }
        })
    }

    // show product
    fun showVendorProduct(tabModel: VendorDetailTabModel, foodModel: VendorDetailFoodModel, vendorBusinessTime: String, vendorType: Int) {
        // setData returns the tab index to open, which becomes the current page. Setting
        // offscreenPageLimit to the tab count keeps every page alive.
        vp_vendor.adapter?.let {
            if (it is VendorPagerAdapter) {
                it.setData(timestamp, mFoodId, tabModel.list, foodModel.list, vendorBusinessTime, contentType, latitude, longitude, vendorType).also { tabIndex ->
                    vp_vendor.currentItem = tabIndex
                    vp_vendor.offscreenPageLimit = tabModel.list.size
                }
                if (!TextUtils.isEmpty(mFoodId)) {
                    // if has food id, collapse vendor detail layout
                    app_bar_layout_store.setExpanded(false)
                }
            }
        }
    }

    // set collect backImg
    fun setCollect(isCollect: Boolean) {
        // The selected state picks the filled or empty drawable from the selector set on the right
        // icon.
        title_view_vendor.imgRightNew.isSelected = isCollect
    }

    /**
     * A count of 0 clears the total and hides the bar. Otherwise count is added to the running
     * total; for example, 3 plus 2 gives 5, and 3 plus -3 gives 0, which hides the bar. The price
     * shown is the passed value, not a sum.
     */
    fun showCartCount(count: Int, price: Double) {
        if (count == 0) {
            // no data
            mTotalAmount = 0
            cl_vendor_to_cart.visibility = View.GONE
        } else {
            mTotalAmount += count
            if (this.mTotalAmount == 0) {
                cl_vendor_to_cart.visibility = View.GONE
            } else {
                // has data
                cl_vendor_to_cart.visibility = View.VISIBLE
                tv_vendor_cart_count.text = this.mTotalAmount.toString()
                tv_vendor_cart_price.text = SpanUtils.concatSizeSpans(resources.getString(R.string.dollar), NumberParser.formatTwoDecimals(price), 12, 20)
            }
        }
    }

    override fun onBackPressed() {
        // Written into this activity's own intent, which is then returned as the result to callers
        // that used request code 512.
        intent.putExtra("result_purchase_count", mTotalAmount)
        setResult(Activity.RESULT_OK, intent)
        super.onBackPressed()
    }

    /**
     * Runs on the main thread and reacts only to bundles that carry an event type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEventMessage(bundle: Bundle) {
        // get eventType to refresh detail page cart data
        bundle.getString("intent_key_event_type")?.let {
            when (it) {
                // clear cart count
                "ORDER_REFRESH_TYPE" -> {
                    showCartCount(0, 0.00)
                }
                // need refresh all data
                "event_refresh_vendor" -> {
                    // Cleared so that the reload neither collapses the header nor jumps to the old
                    // food again.
                    mFoodId = ""
                    presenter?.loadVendor(vendorId)
                }
                else -> {}
            }
        }
    }

    companion object {

        /**
         * Starts the page without a result; foodId defaults to an empty string, which means no
         * focused food.
         */
        fun launch(context: Context, vendorId: String, foodId: String = "") {
            val bundle = Bundle()
            bundle.putString("vendor_key_store_id", vendorId)
            bundle.putString("vendor.key_food_id", foodId)
            ActivityNavigator.startActivity(context, StoreDetailActivity::class.java, bundle)
        }

        /**
         * Both launchForResult overloads use request code 512; the returned intent carries
         * "result_purchase_count".
         */
        fun launchForResult(fragment: Fragment, vendorId: String, position: Int) {
            val bundle = Bundle()
            bundle.putString("vendor_key_store_id", vendorId)
            bundle.putInt("home_key_vendor_position", position)
            ActivityNavigator.startActivityForResult(fragment, StoreDetailActivity::class.java, bundle, 512)
        }

        fun launchForResult(activity: Activity, vendorId: String, position: Int) {
            val bundle = Bundle()
            bundle.putString("vendor_key_store_id", vendorId)
            bundle.putInt("home_key_vendor_position", position)
            ActivityNavigator.startActivityForResult(activity, StoreDetailActivity::class.java, bundle, 512)
        }
    }
}
