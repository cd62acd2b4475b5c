/*
 * Presenter for the home tab. loadVendors is the entry point: it checks that LocationHolder has
 * coordinates, then loads the banners, loads the filter config once it succeeds, and reloads
 * vendor page 1. loadMoreVendors appends the following pages using the last filters. The fields
 * currentPage, hasMore and isLoading are shared between these two paths, so only one page request
 * runs at a time. The location methods write to LocationHolder first and then go through
 * onAddressChanged or loadVendors, so the list always follows the stored coordinates.
 */
package com.hk01.eatojoy.ui.main.presenter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.google.android.gms.location.LocationServices
import com.hk01.eatojoy.base.BasePresenter
import com.hk01.eatojoy.model.BannerListModel
import com.hk01.eatojoy.model.VendorFilterModel
import com.hk01.eatojoy.model.VendorListModel
import com.hk01.eatojoy.net.ApiRequests
import com.hk01.eatojoy.net.ResponseObserver
import com.hk01.eatojoy.ui.main.LocationHolder
import com.hk01.eatojoy.ui.main.fragment.MainHomeFragment
import com.hk01.eatojoy.ui.map.api.GeoCoderApi
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * Loads the home tab: banners (user/banner/list), the filter config (user/vendor/get_config) and
 * the nearby vendors (user/vendor/list, 20 a page) for the chosen location, and follows location
 * changes.
 */
class MainHomePresenter : BasePresenter<MainHomeFragment>() {

    /** Comma-joined ids of the chosen spend and food-type filters. */
    var selectSpend: String = ""
    /**
     * Both filter strings are overwritten by each loadVendorList call, so loadVendors and
     * loadMoreVendors reuse whichever filters were requested last.
     */
    var selectType: String = ""

    /**
     * Changes only when a page succeeds, so a failed load-more asks for the same page number
     * again.
     */
    private var currentPage = 1
    private var hasMore = true
    /**
     * Set when a request starts and cleared in onComplete. While it is set, loadMoreVendors does
     * nothing.
     */
    private var isLoading = false
    /**
     * Becomes true only when the config returns non-null data, so a failed or empty config is
     * requested again on the next loadVendors.
     */
    private var filterLoaded = false

    /**
     * Reloads the first page (and the banners). true shows the loading dialog (first load, retry,
     * a new address); false is a pull-to-refresh.
     */
    fun loadVendors(isRefreshOrShowLoading: Boolean) {
        if (TextUtils.isEmpty(LocationHolder.latitude) || TextUtils.isEmpty(LocationHolder.longitude)) {
            // Without both coordinates nothing is requested. The view switches to layout state 4.
            view?.showLayout(4)
            return
        }
        if (!TextUtils.isEmpty(LocationHolder.address)) {
            view?.updateAddress(LocationHolder.address)
        }
        loadBanner()
        // Banners reload on every call, but the filter config is fetched only until it has loaded
        // once.
        if (!filterLoaded) {
            loadFilter()
        }
        loadVendorList(true, 1, selectType, selectSpend, isRefreshOrShowLoading)
    }

    /**
     * The next page, unless a page is loading or the last one was short.
     */
    fun loadMoreVendors() {
        if (isLoading || !hasMore) return
        loadVendorList(false, currentPage + 1, selectType, selectSpend, false)
    }

    fun loadVendorList(isRefresh: Boolean, page: Int, type: String, spend: String, showLoading: Boolean) {
        selectType = type
        selectSpend = spend
        isLoading = true
        addDisposable(ApiRequests.getVendorList(view, LocationHolder.latitude, LocationHolder.longitude,
                page, type, spend, object : ResponseObserver<VendorListModel>() {
            override fun onSubscribe(d: Disposable?) {
                if (showLoading) view?.showLoading()
            }

            override fun onSuccess(data: VendorListModel?) {
                currentPage = page
                val list = data?.list ?: emptyList<VendorListModel.VendorModel>()
                // A full page of 20 means there may be more. For example, 20 rows on page 2 allow
                // a request for page 3, while 12 rows stop further loads.
                hasMore = list.size >= 20
                // An empty refresh with filters set, such as type 3 and an empty spend, calls
                // showNearbyVendor(null, true). An empty refresh with no filters switches to
                // layout 1. An empty later page falls through to showNearbyVendor with an empty
                // list.
                if (isRefresh && list.isEmpty()) {
                    // With a filter the list shows its "nothing matches" row; without one the
                    // area has no service.
                    if (!TextUtils.isEmpty(type) || !TextUtils.isEmpty(spend)) {
                        view?.showNearbyVendor(null, true)
                    } else {
                        view?.showLayout(1)
                    }
                    return
                }
                view?.showNearbyVendor(list, isRefresh)
            }

            override fun onError(message: String?) {
                // A failed refresh replaces the screen with layout state 0. A failed later page
                // only shows the message and keeps the rows already loaded.
                if (isRefresh) {
                    view?.showLayout(0)
                } else {
                    view?.showFailed(message ?: "")
                }
            }

            override fun onComplete() {
                isLoading = false
                // The loading dialog is dismissed only if this request showed it, matching
                // onSubscribe.
                if (showLoading) view?.dismissLoading()
            }
        }))
    }

    private fun loadBanner() {
        addDisposable(ApiRequests.getBannerList(view, 1, 10, object : ResponseObserver<BannerListModel>() {
            override fun onSubscribe(d: Disposable?) {
            }

            override fun onSuccess(data: BannerListModel?) {
                // A null banner response leaves the current banners in place, and errors are
                // ignored.
                data?.let { view?.showBannerAndActive(it) }
            }

            override fun onError(message: String?) {
            }

            override fun onComplete() {
            }
        }))
    }

    private fun loadFilter() {
        addDisposable(ApiRequests.getVendorFilter(view, object : ResponseObserver<VendorFilterModel>() {
            override fun onSubscribe(d: Disposable?) {
            }

            override fun onSuccess(data: VendorFilterModel?) {
                filterLoaded = data != null
                view?.showFilterView(data)
            }

            override fun onError(message: String?) {
            }

            override fun onComplete() {
            }
        }))
    }

    /**
     * Reads the device position again.
     */
    @SuppressLint("MissingPermission")
    fun refreshLocation() {
        val context = view?.context ?: return
        try {
            // lastLocation can be null, in which case nothing changes. This only updates
            // LocationHolder and does not reload the vendor list.
            LocationServices.getFusedLocationProviderClient(context).lastLocation.addOnSuccessListener { location ->
                if (location != null) {
                    LocationHolder.setUserLocation(location.latitude.toString(), location.longitude.toString())
                }
            }
        } catch (e: SecurityException) {
            // Without the location permission the last known position stays.
        }
    }

    /**
     * Delivers to the device position; its address line becomes the label.
     */
    fun useCurrentLocation() {
        val latLng = LocationHolder.instance.getCurrentLocation()
        // The coordinates are stored before geocoding, so the later reload uses the device
        // position even if no address comes back.
        LocationHolder.setLocation(latLng.latitude.toString(), latLng.longitude.toString())
        addDisposable(GeoCoderApi.INSTANCE.getFromLocation(latLng.latitude, latLng.longitude)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ address ->
                    onAddressChanged(address)
                }, {
                    // If geocoding fails, vendors still reload for the new coordinates and the
                    // address label keeps its old text.
                    loadVendors(true)
                }))
    }

    /**
     * 512: back from a store opened from the list; that row's badge shows the store's cart count.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 512 && resultCode == Activity.RESULT_OK && data != null) {
            // A missing extra gives position -1 and count 0. The view decides what to do with
            // those defaults.
            view?.updatePositionCartNum(data.getIntExtra("home_key_vendor_position", -1), data.getIntExtra("result_purchase_count", 0))
        }
    }

    /**
     * A new address was chosen (LocationHolder already holds its coordinates).
     */
    fun onAddressChanged(address: String) {
        // The address is stored before the reload, so loadVendors shows this label.
        LocationHolder.address = address
        view?.updateAddress(address)
        loadVendors(true)
    }
}
