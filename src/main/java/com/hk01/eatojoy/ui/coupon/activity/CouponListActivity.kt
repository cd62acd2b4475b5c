/*
 * Shows a paged coupon list where the user can pick a coupon or add one by code, and returns the
 * choice to the caller through setResult and finish. The launch helper packs four extras,
 * initGetData reads them into fields, and init builds the list, its optional add-code header, and
 * the first page request. Presenter callbacks then fill the list page by page, with pageIndex
 * shared between the request side and the success and failure handlers. When the from_account flag
 * is set the screen only browses: there is no add-code header, no "not use" row, and tapping a
 * coupon does nothing. A second presenter handles the applicable-shop link, and a keyboard watcher
 * keeps the input cursor in step with the soft keyboard.
 */
package com.hk01.eatojoy.ui.coupon.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.ViewStub
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.baozi.treerecyclerview.adpater.wrapper.HeaderAndFootWrapper
import com.hk01.eatojoy.R
import com.hk01.eatojoy.analytics.PiwikTracker
import com.hk01.eatojoy.base.BaseActivity
import com.hk01.eatojoy.model.CouponAddModel
import com.hk01.eatojoy.model.CouponListModel
import com.hk01.eatojoy.model.VendorListModel
import com.hk01.eatojoy.ui.coupon.adapter.CouponListAdapter
import com.hk01.eatojoy.ui.coupon.contract.ApplicableShopContract
import com.hk01.eatojoy.ui.coupon.contract.CouponContract
import com.hk01.eatojoy.ui.coupon.presenter.ApplicableShopPresenter
import com.hk01.eatojoy.ui.coupon.presenter.CouponPresenter
import com.hk01.eatojoy.ui.vendor.StoreDetailActivity
import com.hk01.eatojoy.utils.ActivityNavigator
import com.hk01.eatojoy.utils.SystemBarUtils
import com.hk01.eatojoy.utils.KeyboardUtils
import com.hk01.eatojoy.utils.NumberParser
import com.hk01.eatojoy.utils.SoftKeyboardStateWatcher
import com.hk01.eatojoy.utils.ToastUtils
import com.hk01.eatojoy.widget.TitleView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

/**
 * Acts as the view for two contracts, so callbacks from both CouponPresenter and
 * ApplicableShopPresenter land here, and as the pull-to-refresh and load-more listener of the
 * refresh layout.
 */
class CouponListActivity : BaseActivity<CouponPresenter>(), CouponContract.View, ApplicableShopContract.View, OnLoadMoreListener, OnRefreshListener {

    lateinit var couponListAdapter: CouponListAdapter
    /**
     * Wraps couponListAdapter so a header row can be added; this wrapper is the adapter set on the
     * RecyclerView, so redraws are triggered on it rather than on couponListAdapter.
     */
    lateinit var footerWrapAdapter: HeaderAndFootWrapper<CouponListModel.CouponModel>
    /**
     * Coupon already chosen by the caller; it is marked selected in the list during init, before
     * any data arrives.
     */
    private var couponUserCode: String? = null
    private var totalAmount: String? = null
    /**
     * vendorId and totalAmount are sent with every list request, and adding a code only goes ahead
     * when both are non-null.
     */
    private var vendorId: String? = null
    private var isFromAccount = false
    /**
     * Inflated only when not opened from the account screen, so headerView and the views below
     * stay null in that mode and every use of them goes through safe calls.
     */
    private var headerView: View? = null
    private var editText: EditText? = null
    private var addCouponView: TextView? = null
    private var deleteIcon: ImageView? = null
    private var errorView: View? = null
    private var applicableShopPresenter: ApplicableShopPresenter? = null
    /**
     * Code of the coupon whose shop link was last tapped; it is reused to open the shop list when
     * more than one shop matches.
     */
    private var keyword = ""
    private var softKeyboardStateWatcher: SoftKeyboardStateWatcher? = null

    override fun initGetData() {
        val extras = intent.extras
        this.couponUserCode = extras?.getString("coupon_user_code")
        this.totalAmount = extras?.getString("total_amount")
        this.vendorId = extras?.getString("vendor_id")
        // Extras may be null; a missing flag counts as false.
        this.isFromAccount = extras?.getBoolean("from_account") ?: false
        applicableShopPresenter = ApplicableShopPresenter()
        // Attached here and detached in onDestroy.
        applicableShopPresenter?.attachView(this)
    }

    /**
     * Next page to request: starts at 1, is reset to 1 on refresh or retry, and only advances
     * after a successful load, so a failed page is asked for again on the next load-more.
     */
    private var pageIndex = 1

    override fun initViews() {
        (findViewById<TitleView>(R.id.titleview)).apply {
            setDividerLine(View.GONE)
            // Reads the same extra as isFromAccount, so the title matches the mode chosen in
            // initGetData.
            setTitle(if (intent.extras?.getBoolean("from_account") == true) R.string.gift else R.string.coupon)
        }
    }

    override fun getContentViewId(): Int = R.layout.act_coupon_list

    override fun widgetListener() {
        findViewById<TitleView>(R.id.titleview).setLeftBtnBackClick()
        softKeyboardStateWatcher = SoftKeyboardStateWatcher(findViewById<LinearLayout>(R.id.ll_root))
        softKeyboardStateWatcher?.addListener(softKeyboardStateListener)
    }

    override fun init(savedInstanceState: Bundle?) {

        PiwikTracker.trackCouponView()
        couponListAdapter = CouponListAdapter().apply {
            setOnCouponClickListener(object : CouponListAdapter.OnCouponClickListener {
                override fun onApplicableShopClick(model: CouponListModel.CouponModel) {
                    keyword = model.couponCode
                    // Asks for the first page of shops that accept this code; the answer arrives
                    // in getApplicableShopSuccess or getApplicableShopFail.
                    applicableShopPresenter?.getApplicableShop(1, keyword, true)
                }
            })
        }
        footerWrapAdapter = HeaderAndFootWrapper(couponListAdapter)
        findViewById<RecyclerView>(R.id.rv_coupon_list).layoutManager = LinearLayoutManager(mActivity)
        findViewById<RecyclerView>(R.id.rv_coupon_list).adapter = footerWrapAdapter
        findViewById<RecyclerView>(R.id.rv_coupon_list).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // With a header present, position 0 is the header and gets no gap, while every
                // coupon row gets 8dp above it; in account mode there is no header, so the first
                // coupon also gets 8dp.
                val layoutManager: LinearLayoutManager = parent.layoutManager as LinearLayoutManager
                val childAdapterPosition = layoutManager.getPosition(view)
                outRect.top = if (childAdapterPosition == 0 && !isFromAccount)
                    0
                else
                    SystemBarUtils.dpToPx(8f)
            }
        })
        if (isFromAccount) {
            findViewById<TextView>(R.id.tv_not_use).visibility = View.GONE
            findViewById<View>(R.id.v_divider).visibility = View.GONE
            findViewById<TitleView>(R.id.titleview).setRightTextResClick(R.string.coupon_history, View.OnClickListener { HistoryCouponActivity.launch(mActivity) })
        } else {
            findViewById<TextView>(R.id.tv_not_use).visibility = View.VISIBLE
            findViewById<View>(R.id.v_divider).visibility = View.VISIBLE
            // The list is passed as parent only for layout params; attachToRoot is false because
            // the wrapper places the header itself.
            headerView = layoutInflater.inflate(R.layout.layout_add_coupon, findViewById<RecyclerView>(R.id.rv_coupon_list), false)
            footerWrapAdapter.addHeaderView(headerView)
        }


        couponListAdapter.setOnItemClickListener(object : com.baozi.treerecyclerview.base.BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(holder: com.baozi.treerecyclerview.base.ViewHolder?, position: Int) {
                if (!isFromAccount) {
                    val couponModel = couponListAdapter.itemManager.getItem(position)
                    // Only coupons with isDiscount set can be chosen; tapping any other row is
                    // ignored.
                    if (couponModel.isDiscount) {
                        PiwikTracker.trackCouponClick(couponModel.couponUserCode, "use")
                        // Marks the tapped coupon selected and redraws through the wrapper before
                        // the screen closes.
                        couponListAdapter.selectCoupon(couponModel.couponUserCode, isFromAccount)
                        footerWrapAdapter.notifyDataSetChanged()
                        val intent = Intent()
                        val bundle = Bundle()
                        bundle.putString("coupon_code", couponModel.couponCode)
                        bundle.putString("coupon_user_code", couponModel.couponUserCode)
                        // The fee returned is the coupon's own fee, the discount the cart takes off
                        // the total (as on the add-code path).
                        bundle.putString("coupon_fee", couponModel.couponFee)
                        // False marks a pick from the list; the add-code path sends true.
                        bundle.putBoolean("USE_CHOOSE_COUPON", false)
                        intent.putExtras(bundle)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                }
            }
        })
        // Highlights the coupon passed in by the caller.
        couponListAdapter.selectCoupon(couponUserCode, isFromAccount)

        findViewById<SmartRefreshLayout>(R.id.srf_coupon_list).setOnLoadMoreListener(this)
        findViewById<SmartRefreshLayout>(R.id.srf_coupon_list).setOnRefreshListener(this)
        pageIndex = 1
        // First page is loaded with the loading indicator shown.
        loadData(true)

        // Has to run after the header is inflated above; in account mode every header lookup
        // yields null, so only the list touch listener takes effect.
        initHeaderAndFooterView()
        findViewById<TextView>(R.id.tv_not_use).setOnClickListener {
            val intent = Intent()
            val bundle = Bundle()
            // An empty bundle with RESULT_OK tells the caller no coupon is to be used.
            intent.putExtras(bundle)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }


    /**
     * 监听器
     */
    private fun initHeaderAndFooterView() {
        editText = headerView?.findViewById(R.id.et_content)
        addCouponView = headerView?.findViewById(R.id.txt_add_coupon)
        deleteIcon = headerView?.findViewById(R.id.iv_del)
        // The Done key hides the keyboard and runs the same handler as tapping the add button;
        // returning true consumes the action.
        editText?.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                val imm = v?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                if (imm.isActive) {
                    imm.hideSoftInputFromWindow(v.applicationWindowToken, 0)
                }
                addCouponView?.performClick()
                true
            } else {
                false
            }
        }
        editText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                val field = p0.toString()
                // Whitespace-only input counts as empty, e.g. "  " leaves the button unclickable
                // and the delete icon invisible.
                if (!TextUtils.isEmpty(field.trim())) {
                    addCouponView?.isClickable = true
                    deleteIcon?.visibility = View.VISIBLE
                    addCouponView?.setBackgroundResource(R.drawable.shape_solid_151517_r2)
                } else {
                    deleteIcon?.visibility = View.INVISIBLE
                    addCouponView?.isClickable = false
                    addCouponView?.setBackgroundResource(R.drawable.shape_solid_cccccc_r2)
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })
        // performClick from the Done key calls this listener even while the button is unclickable,
        // so the trimmed code is checked again here.
        addCouponView?.setOnClickListener {
            val codeStr = editText?.text.toString()
            val code = codeStr.trim()
            if (!TextUtils.isEmpty(code)) {
                PiwikTracker.trackCouponAddClick(code)
                // Disabled to stop repeat submissions while the request runs; addCouponSuccessful
                // and addCouponFailed enable it again.
                addCouponView?.isClickable = false
                val v = vendorId
                val t = totalAmount
                if (v != null && t != null) {
                    editText?.isFocusable = false//防止过程中输入文本
                    editText?.isFocusableInTouchMode = false
                    deleteIcon?.isClickable = false
                    // The field and delete icon stay locked until addCouponFailed unlocks them or
                    // addCouponSuccessful closes the screen.
                    presenter?.addCoupon(v, code, t)
                }
            }
        }
        // The cursor stays hidden until the field is touched or the keyboard appears.
        editText?.isCursorVisible = false
        findViewById<RecyclerView>(R.id.rv_coupon_list).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(p0: View?, p1: MotionEvent?): Boolean {
                // Touching the list hides both the keyboard and the cursor; returning false lets
                // the list still scroll and handle taps.
                editText?.isCursorVisible = false
                KeyboardUtils.hideKeyboard(mActivity)
                return false
            }
        })
        editText?.setOnTouchListener { view, event ->
            editText?.isCursorVisible = true
            // Returning false lets the EditText keep its own touch handling, so it still takes
            // focus.
            false
        }
        deleteIcon?.setOnClickListener {
            // Clearing the text fires the watcher, which hides this icon and disables the add
            // button.
            editText?.setText("")
        }
    }

    /**
     * Mirrors keyboard visibility onto the cursor, so it shows only while the keyboard is open.
     */
    private val softKeyboardStateListener = object : SoftKeyboardStateWatcher.KeyboardListener() {
        override fun onKeyboardShown(keyboardHeightInPx: Int) {
            super.onKeyboardShown(keyboardHeightInPx)
            editText?.isCursorVisible = true
        }

        override fun onKeyboardHidden() {
            super.onKeyboardHidden()
            editText?.isCursorVisible = false
        }
    }

    private fun loadData(showLoading: Boolean = false) {

        // Reads pageIndex at call time, so callers set it before calling.
        presenter?.getCouponList(pageIndex, totalAmount, vendorId, showLoading, !isFromAccount)

    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Uses the pageIndex already advanced by the last successful load.
        loadData()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Back to page 1, so the next success clears the old items before adding new ones.
        pageIndex = 1
        loadData()
    }

    /**
     * 优惠券添加成功
     */
    override fun addCouponSuccessful(model: CouponAddModel) {
        addCouponView?.isClickable = true
        val intent = Intent()
        val bundle = Bundle()
        // This path puts the coupon name under "coupon_code" and the coupon's own fee under
        // "coupon_fee", while the list path sends the code and the coupon's own fee too.
        bundle.putString("coupon_code", model.couponName)
        bundle.putString("coupon_user_code", model.couponUserCode)
        bundle.putString("coupon_fee", model.couponFee)
        bundle.putBoolean("USE_CHOOSE_COUPON", true)
        intent.putExtras(bundle)
        // The field is cleared before the result is returned.
        editText?.setText("")
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * 请求失败再次
     */
    override fun addCouponFailed() {
        // Undoes the locks set in the add button handler so the user can edit and resend.
        editText?.isFocusable = true
        editText?.isFocusableInTouchMode = true
        deleteIcon?.isClickable = true
        addCouponView?.isClickable = true
    }

    /**
     * 获取列表成功
     */
    override fun getCouponListSuccessful(list: MutableList<CouponListModel.CouponModel>?) {
        // Paging is switched back on at each success and then turned off below when the page is
        // short.
        findViewById<SmartRefreshLayout>(R.id.srf_coupon_list).setNoMoreData(false)
        errorView?.visibility = View.GONE
        findViewById<SmartRefreshLayout>(R.id.srf_coupon_list).setEnableLoadMore(true)
        if (pageIndex == 1) {
            // A first-page result replaces the list and ends the refresh spinner.
            couponListAdapter.itemManager.clean()
            findViewById<SmartRefreshLayout>(R.id.srf_coupon_list).finishRefresh()
        }
        couponListAdapter.itemManager.addItems(list)
        // A null result or fewer than 30 items is treated as the last page: e.g. page 1 with 12
        // items hides the empty view and turns off load-more, while page 1 with 0 items shows the
        // empty view.
        if (list == null || list.size < 30) {
            findViewById<TextView>(R.id.v_empty).visibility = if (pageIndex == 1 && (list == null || list.isEmpty())) View.VISIBLE else View.GONE
            findViewById<SmartRefreshLayout>(R.id.srf_coupon_list).finishLoadMore()
            // Load-more is switched off 1000 ms after finishLoadMore; the safe call on the lookup
            // allows for the view not being found by then.
            findViewById<SmartRefreshLayout>(R.id.srf_coupon_list).postDelayed(Runnable {
                findViewById<SmartRefreshLayout>(R.id.srf_coupon_list)?.setEnableLoadMore(false)
            }, 1000)

        } else {
            findViewById<TextView>(R.id.v_empty).visibility = View.GONE
            findViewById<SmartRefreshLayout>(R.id.srf_coupon_list).finishLoadMore()

        }
        footerWrapAdapter.notifyDataSetChanged()
        // Advanced only on success, after the page's items are added.
        pageIndex++
    }

    /**
     * 获取列表失败
     */
    override fun getCouponListFailed(message: String?) {
        if (pageIndex == 1) {
            // A network error on the first page with nothing on screen shows the retry view
            // instead of a message.
            if (couponListAdapter.datas.isEmpty() && getString(R.string.net_error_try) == message) {
                if (errorView == null)
                    // A ViewStub can be inflated only once, so the inflated view is kept and
                    // reused on later failures; the next success hides it.
                    errorView = (findViewById<ViewStub>(R.id.vs_error_net)).inflate()
                errorView?.apply {
                    val try_again_btn = this.findViewById<View>(R.id.try_again)
                    try_again_btn?.setOnClickListener {
                        // Retry starts over from page 1 with the loading indicator.
                        pageIndex = 1
                        loadData(true)
                    }
                }
                findViewById<SmartRefreshLayout>(R.id.srf_coupon_list).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.srf_coupon_list).finishLoadMore()
                return
            }
        }
        if (pageIndex == 1) {

            // For any other first-page failure, the empty view appears only if no coupons are
            // shown yet.
            if (couponListAdapter.datas.isEmpty()) {
                findViewById<TextView>(R.id.v_empty).visibility = View.VISIBLE
            }
        }
        // Every failure that reaches here passes its message on and stops both the refresh and
        // load-more spinners.
        showFailed(message)
        findViewById<SmartRefreshLayout>(R.id.srf_coupon_list).finishRefresh()

        findViewById<SmartRefreshLayout>(R.id.srf_coupon_list).finishLoadMore()

    }

    companion object {
        /**
         * The bundle keys match those read in initGetData, and 3 is the request code under which
         * the result comes back to the caller.
         */
        fun launch(context: Context, couponUserCode: String?, vendorId: String?, totalAmount: String?, isFromAccount: Boolean = false) {
            val bundle = Bundle().apply {
                putString("coupon_user_code", couponUserCode)
                putString("vendor_id", vendorId)
                putString("total_amount", totalAmount)
                putBoolean("from_account", isFromAccount)
            }
            ActivityNavigator.startActivityForResult(context, CouponListActivity::class.java, bundle, 3)
        }
    }


    /**
     * A null model is ignored, an empty shop list shows a toast, exactly one shop opens its detail
     * page, and more than one opens the shop list for the saved keyword.
     */
    override fun getApplicableShopSuccess(vendorListModel: VendorListModel?) {
        if (vendorListModel != null) {
            if (vendorListModel.list.isNullOrEmpty()) {
                ToastUtils.showResource(R.string.no_store_to_use)
            } else {
                vendorListModel.list?.let {
                    if ((it.size) == 1) {
                        StoreDetailActivity.launch(mActivity, it[0].id)
                    } else if (it.size > 1) {
                        ApplicableShopActivity.launch(mActivity, keyword)
                    }
                }
            }
        }
    }

    override fun getApplicableShopFail(message: String?) {
        ToastUtils.show(message)
    }

    override fun onDestroy() {
        // Releases the second presenter and the keyboard listener before the base class tears
        // down.
        applicableShopPresenter?.detachView()
        softKeyboardStateWatcher?.removeListener(softKeyboardStateListener)
        super.onDestroy()
    }
}
