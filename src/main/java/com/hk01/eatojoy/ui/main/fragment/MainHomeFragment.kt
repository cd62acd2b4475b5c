/*
 * Shows the home list of nearby vendors with pull-to-refresh, infinite scrolling, a filter panel
 * and placeholder screens for loading, network-error, no-service and no-location states. The
 * presenter loads the data and pushes it back through showNearbyVendor, showBannerAndActive,
 * showFilterView and showLayout. onLazyLoadOnce builds the adapter: four header views sit ahead of
 * the vendor rows, and the cart-count updates shift their positions by that offset. isFromLocation
 * comes from the arguments and decides whether the first lazy load fetches vendors or shows the
 * no-location screen. Login, logout and order events arrive over EventBus and change cart counts
 * in place or queue a reload for onResume.
 */
package com.hk01.eatojoy.ui.main.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.hk01.eatojoy.R
import com.hk01.eatojoy.analytics.PiwikTracker
import com.hk01.eatojoy.base.BaseFragment
import com.hk01.eatojoy.model.BannerListModel
import com.hk01.eatojoy.model.VendorFilterModel
import com.hk01.eatojoy.model.VendorListModel
import com.hk01.eatojoy.ui.main.LocationHolder
import com.hk01.eatojoy.ui.main.contract.MainHomeContract
import com.hk01.eatojoy.ui.main.decoration.ListDividerDecoration
import com.hk01.eatojoy.ui.main.filter.FilterDelegate
import com.hk01.eatojoy.ui.main.presenter.MainHomePresenter
import com.hk01.eatojoy.ui.map.LocationActivity
import com.hk01.eatojoy.ui.order.adapter.MainHomeAdapter
import com.hk01.eatojoy.ui.order.adapter.RestaurantAdapter
import com.hk01.eatojoy.ui.search.SearchActivity
import com.hk01.eatojoy.ui.vendor.StoreDetailActivity
import com.hk01.eatojoy.utils.StatusBarUtils
import kotlinx.android.synthetic.main.fragment_main_home.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainHomeFragment : BaseFragment<MainHomePresenter>(), MainHomeContract.IView {

    companion object {
        /**
         * Stores the flag under "main.key_from_location", the same key initGetData reads back into
         * isFromLocation.
         */
        fun newInstance(isFromLocation: Boolean): MainHomeFragment {
            val mainHomeFragment = MainHomeFragment()
            val bundle = Bundle()
            bundle.putBoolean("main.key_from_location", isFromLocation)
            mainHomeFragment.arguments = bundle
            return mainHomeFragment
        }
    }

    /**
     * When true, onLazyLoadOnce calls loadVendors(true) straight away; when false it shows layout
     * 4, the no-location placeholder.
     */
    private var isFromLocation = false
    /**
     * Null until onLazyLoadOnce creates it, so the filter click listeners and showFilterView do
     * nothing before then because they use safe calls.
     */
    private var filterDelegate: FilterDelegate? = null
    /**
     * Set by the login event and cleared in onResume, so one login causes at most one reload on
     * the next resume.
     */
    private var isLoginSuccess = false

    override fun getContentViewId(): Int {
        return R.layout.fragment_main_home
    }

    override fun init(savedInstanceState: Bundle?) {

    }

    override fun initGetData() {
        // If the arguments or the key are missing, isFromLocation keeps its default of false.
        arguments?.let {
            if (it.containsKey("main.key_from_location")) {
                isFromLocation = it.getBoolean("main.key_from_location")
            }
        }
    }

    override fun widgetListener() {

    }

    override fun onLazyLoadOnce() {
        super.onLazyLoadOnce()
        PiwikTracker.trackEvent("eatojoy_shoplist", "view")
        StatusBarUtils.setStatusBarColor(view_status_bar)
        // A pull-to-refresh calls loadVendors(false), while the first load and the retry button
        // call loadVendors(true).
        srf_main_home.setOnRefreshListener { presenter?.loadVendors(false) }

        val restaurantAdapter = RestaurantAdapter()
        // The position is an index into restaurantAdapter's own item manager and is passed on as
        // the request data for StoreDetailActivity.
        restaurantAdapter.setOnItemClickListener { _, position ->
            val item = restaurantAdapter.itemManager.getItem(position)
            PiwikTracker.trackShopListClick(item.id, position, item.distance, item.score)
            StoreDetailActivity.launchForResult(this@MainHomeFragment, item.id, position)
        }
        val mainHomeAdapter = MainHomeAdapter(restaurantAdapter)
        rv_main_home.layoutManager = LinearLayoutManager(context)
        rv_main_home.addItemDecoration(ListDividerDecoration())

        // Exactly four headers are added, in this order: banner, active, filter title and
        // empty-filter. updatePositionCartNum hard-codes the +4 offset, and the scroll listener
        // checks position 3, so both depend on this count and order.
        mainHomeAdapter.addHeaderView(layoutInflater.inflate(R.layout.item_main_home_banner, rv_main_home, false))
        mainHomeAdapter.addHeaderView(layoutInflater.inflate(R.layout.item_main_home_active, rv_main_home, false))
        // The filter-title header holds tvFilterHit, whose visibility the dismiss listener set
        // further down controls.
        val viewHomeFilter = layoutInflater.inflate(R.layout.item_home_filter_title, rv_main_home, false)
        val llTitleFilter = viewHomeFilter.findViewById<FrameLayout>(R.id.ll_filter_title)
        val tvFilterHit = viewHomeFilter.findViewById<TextView>(R.id.tv_filter_hit)
        llTitleFilter.setOnClickListener {
            filterDelegate?.setVisibility(View.VISIBLE)
        }
        mainHomeAdapter.addHeaderView(viewHomeFilter)

        val viewEmptyFilter = layoutInflater.inflate(R.layout.item_main_home_filter_empty, rv_main_home, false)
        val tvEmptyFilterHit = viewEmptyFilter.findViewById<TextView>(R.id.tv_empty_filter_reset)
        tvEmptyFilterHit.setOnClickListener {
            filterDelegate?.setVisibility(View.VISIBLE)
        }
        mainHomeAdapter.addHeaderView(viewEmptyFilter)

        rv_main_home.adapter = mainHomeAdapter

        tv_current_position?.setOnClickListener {
            LocationActivity.launchForResult(this@MainHomeFragment)
        }

        tv_go_location.setOnClickListener {
            LocationActivity.launchForResult(this@MainHomeFragment)
        }

        // Retries only when LocationHolder has both coordinates. showLayout(3) falls into the else
        // branch, which hides every layout while the load runs.
        tv_place_holder_operator.setOnClickListener {
            if (!TextUtils.isEmpty(LocationHolder.latitude) && !TextUtils.isEmpty(LocationHolder.longitude)) {
                showLayout(3)
                presenter?.loadVendors(true)
            }
        }
        rv_main_home.addOnScrollListener(mScrollListener)

        tv_main_home_search.setOnClickListener { SearchActivity.launch(mContext) }

        ll_filter.setOnClickListener {
            filterDelegate?.setVisibility(View.VISIBLE)
        }

        // The panel can be opened from three places: the in-list filter title, the empty-filter
        // reset text and ll_filter.
        filterDelegate = FilterDelegate(this, cl_main_home_filter)
        filterDelegate?.setOnDismissListener(object : FilterDelegate.OnDismissListener {
            override fun onDismiss(quantity: Int) {
                // The quantity comes from the filter panel on dismiss. For example, 2 shows the
                // hint and 0 hides it.
                tvFilterHit.visibility = if (quantity > 0) View.VISIBLE else View.GONE
            }
        })

        if (isFromLocation) {
            presenter?.loadVendors(true)
        } else {
            showLayout(4)
        }
    }

    override fun onDestroyView() {
        // The listener is removed before super so that rv_main_home is still reachable through the
        // synthetic view reference.
        rv_main_home.removeOnScrollListener(mScrollListener)
        super.onDestroyView()
    }

    /**
     * Created when the fragment is constructed, so the same instance is added in onLazyLoadOnce
     * and removed in onDestroyView.
     */
    private val mScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // The cast relies on the LinearLayoutManager set in onLazyLoadOnce.
            val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
            val lastCompletelyPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition()
            val adapter = recyclerView.adapter ?: return
            // itemCount includes the four headers. For example, 4 headers plus 50 vendors give 54,
            // so loading starts once position 34 is fully visible. Because dy can be 0, the check
            // also runs on layout passes, and it fires on every callback past the threshold, not
            // just once.
            var pageCount = adapter.itemCount
            // Load the next page once the last 20 items come into view while scrolling down
            if (dy >= 0 && lastCompletelyPosition >= pageCount - 20) {
                presenter?.loadMoreVendors()
            }

            val firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition()
            // Positions 0 to 2 are the banner, active and filter-title headers. Once all three
            // have scrolled off, the pinned card_home_filter_title takes the place of the in-list
            // filter title.
            if (firstVisibleItemPosition >= 3) {
                card_home_filter_title.visibility = View.VISIBLE
            } else {
                card_home_filter_title.visibility = View.GONE
            }
        }
    }

    /**
     * position is the vendor index in the item manager. The row is redrawn only when the count
     * really changes, using a partial-bind payload rather than a full rebind.
     */
    fun updatePositionCartNum(position: Int, count: Int) {
        val adapter = rv_main_home.adapter ?: return
        if (adapter is MainHomeAdapter) {
            if (adapter.itemCount <= position)
                return
            val item = adapter.itemManager.getItem(position) ?: return
            if (item.cartCount != count) {
                item.cartCount = count
                // 4 header views precede the vendor items
                adapter.notifyItemRangeChanged(position + 4, 1, "update_main_cart")
            }
        }
    }

    fun showNearbyVendor(modelList: List<VendorListModel.VendorModel>?, isRefresh: Boolean) {
        // Switches to the list layout first, which also re-enables load-more. The empty-filter
        // path below may turn it off again.
        showLayout(2)

        val nearTitleAdapter = rv_main_home.adapter as MainHomeAdapter
        // On a refresh the old rows are cleared. A null list shows the empty-filter header and
        // disables load-more; a non-null list hides that header and fills the list.
        if (isRefresh) {
            nearTitleAdapter.itemManager.clean()
            PiwikTracker.trackEvent("eatojoy_shoplist", "reach")
            if (modelList == null) {
                showEmptyFilter(nearTitleAdapter, View.VISIBLE)
            } else {
                showEmptyFilter(nearTitleAdapter, View.GONE)
                nearTitleAdapter.itemManager.addItems(modelList)
            }
            if (srf_main_home.isRefreshing) {
                srf_main_home.finishRefresh(100)
            }
        } else { //加载更多的实现
            // A load-more page only appends and does not touch the empty-filter header or the
            // refresh state.
            nearTitleAdapter.itemManager.addItems(modelList)
        }
    }

    fun showBannerAndActive(bannerListModel: BannerListModel) {
        val nearTitleAdapter = rv_main_home.adapter as MainHomeAdapter
        nearTitleAdapter.setBannerData(bannerListModel)
    }

    private fun showEmptyFilter(adapter: MainHomeAdapter, visibility: Int) {
        layout_main_error_net.visibility = View.GONE
        // Load-more stays on only while the empty-filter header is hidden, so an empty filter
        // result cannot page further.
        srf_main_home.setEnableLoadMore(visibility == View.GONE)
        adapter.showEmptyFilter(visibility)
    }

    fun showFilterView(model: VendorFilterModel?) {
        model?.let {
            filterDelegate?.addFilterData(it)
        }
    }

    fun showLayout(layoutId: Int) {
        // Codes: 0 is network error, 1 is no service, 2 is the vendor list, 4 is no location, and
        // any other value (3 is used while loading) hides everything. Only 0 and 1 finish an
        // active refresh, and code 0 leaves the load-more setting as it was.
        when (layoutId) {
            // vendor list
            2 -> {
                srf_main_home.visibility = View.VISIBLE
                layout_main_error_net.visibility = View.GONE
                layout_main_no_service.visibility = View.GONE
                srf_main_home.setEnableLoadMore(true)
            }
            // no location chosen yet
            4 -> {
                srf_main_home.visibility = View.GONE
                tv_place_choose_state.setText(R.string.home_place_no_choose)
                tv_current_position.setText(R.string.location)
                layout_main_error_net.visibility = View.GONE
                layout_main_no_service.visibility = View.VISIBLE
                iv_place_holder_icon.setImageResource(R.mipmap.img_location)
                tv_place_holder_note.setText(R.string.home_initial_location)
                srf_main_home.setEnableLoadMore(false)
            }
            // network error
            0 -> {
                srf_main_home.visibility = View.GONE
                layout_main_error_net.visibility = View.VISIBLE
                layout_main_no_service.visibility = View.GONE
                if (srf_main_home.isRefreshing) {
                    srf_main_home.finishRefresh(100)
                }
            }
            // no service in this area
            1 -> {
                srf_main_home.visibility = View.GONE
                layout_main_error_net.visibility = View.GONE
                layout_main_no_service.visibility = View.VISIBLE
                iv_place_holder_icon.setImageResource(R.mipmap.no_service)
                tv_place_holder_note.setText(R.string.home_no_service_hint)
                if (srf_main_home.isRefreshing) {
                    srf_main_home.finishRefresh(100)
                }
                srf_main_home.setEnableLoadMore(false)
            }
            // everything hidden
            else -> {
                srf_main_home.visibility = View.GONE
                layout_main_error_net.visibility = View.GONE
                layout_main_no_service.visibility = View.GONE
                srf_main_home.setEnableLoadMore(false)
            }
        }
    }

    fun updateAddress(address: String) {
        // Switches the state label to the chosen-place text. The address view is reached with a
        // safe call, the same way as its click listener.
        tv_place_choose_state.setText(R.string.home_place_choose)
        tv_current_position?.let {
            it.text = address
        }
    }

    /**
     * The event kind is read from "intent_key_event_type". Bundles with other or missing types
     * fall through without any effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEventMessage(bundle: Bundle) {
        when (bundle.getString("intent_key_event_type")) {
            "event_login_success" -> isLoginSuccess = true
            "event_logout" -> {
                // Sets every vendor's cart count in datas to zero and redraws the range that
                // starts just after the headers.
                val mainHomeAdapter = rv_main_home.adapter as MainHomeAdapter
                val items = mainHomeAdapter.datas
                for (item in items) {
                    if (item is VendorListModel.VendorModel) {
                        item.cartCount = 0
                    }
                }
                mainHomeAdapter.notifyItemRangeChanged(mainHomeAdapter.headersCount, items.size, "update_cart_num")
            }
            "ORDER_REFRESH_TYPE" -> {
                // Finds the vendor with this id. index counts the vendors before the match. If the
                // match already has a zero count, the method returns without notifying. For
                // example, with vendors A, B and C and id B holding 2, index is 1, the count
                // becomes 0 and position headersCount+1 is redrawn.
                val vendorId = bundle.getString("home.key_vendor_id")
                val mainHomeAdapter = rv_main_home.adapter as MainHomeAdapter
                val items = mainHomeAdapter.datas
                // index counts only vendor items, so it matches the vendor position added to the
                // offset from headersCount.
                var index = 0
                for (item in items) {
                    if (item !is VendorListModel.VendorModel) {
                        continue
                    }
                    if (!TextUtils.equals(item.id, vendorId)) {
                        index++
                        continue
                    }
                    if (item.cartCount == 0) return
                    item.cartCount = 0
                    break
                }
                // When no vendor matches, index ends up equal to the vendor count. For example, id
                // D among A, B and C gives 3 == 3, so nothing is notified.
                if (index == items.count { it is VendorListModel.VendorModel }) return
                mainHomeAdapter.notifyItemRangeChanged(mainHomeAdapter.headersCount + index, 1, "update_cart_num")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before the check, so without stored coordinates a pending login
        // reload is dropped rather than retried.
        if (isLoginSuccess) {
            isLoginSuccess = false
            if (!TextUtils.isEmpty(LocationHolder.latitude) && !TextUtils.isEmpty(LocationHolder.longitude)) {
                presenter?.loadVendors(false)
            }
        }
    }

    override fun onEventCallBack(type: String?, bundle: Bundle) {
        // refreshLocation always runs first. A true "main_refresh_address" then selects the
        // current location; otherwise a non-empty address is passed on. If the flag is false and
        // the address is empty, only refreshLocation runs.
        if ("main_refresh_type" == bundle.getString("intent_key_event_type")) {
            val newAddress = bundle.getString("result_key_address")
            val refreshAddress = bundle.getBoolean("main_refresh_address")

            presenter?.refreshLocation()

            if (refreshAddress) {
                presenter?.useCurrentLocation()
            } else {
                if (!TextUtils.isEmpty(newAddress)) {
                    presenter?.onAddressChanged(newAddress)
                }
            }
        }
    }
}
