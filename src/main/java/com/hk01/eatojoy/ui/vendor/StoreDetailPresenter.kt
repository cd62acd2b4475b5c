/*
 * Drives the store page through ApiRequests and keeps every subscription with addDisposable.
 * loadVendor is the entry point. On success it shows the store and chains loadProducts with the
 * business time and vendor type, while the page layout is chosen in onResponse from the response
 * code. The menu's two responses share one observer and are told apart by counting. fetchVendor
 * and updateCollect stand alone. onActivityResult takes the cart's result and pushes its products
 * to every GoodsListFragment.
 */
package com.hk01.eatojoy.ui.vendor

import android.app.Activity
import android.content.Intent
import com.alibaba.fastjson.JSON
import com.hk01.eatojoy.base.BasePresenter
import com.hk01.eatojoy.model.CartProductModel
import com.hk01.eatojoy.model.VendorDetailFoodModel
import com.hk01.eatojoy.model.VendorDetailModel
import com.hk01.eatojoy.model.VendorDetailTabModel
import com.hk01.eatojoy.net.ApiRequests
import com.hk01.eatojoy.net.BaseResponse
import com.hk01.eatojoy.net.ResponseObserver
import io.reactivex.disposables.Disposable

/**
 * Presenter of the store page: store detail, its menu, the store-view log and the favourite
 * toggle.
 */
class StoreDetailPresenter : BasePresenter<StoreDetailActivity>() {

    /**
     * Loads the store (user/vendor/detail) and then its menu. A network failure shows the error
     * layout with reload (1); a refusal from the server shows the store as suspended.
     */
    fun loadVendor(vendorId: String) {
        addDisposable(ApiRequests.getVendorDetail(getView(), vendorId, object : ResponseObserver<VendorDetailModel>() {
            override fun onSubscribe(d: Disposable) {
                getView()?.showLoading(false)
            }

            override fun onSuccess(model: VendorDetailModel?) {
                // 4002 arrives as null and is handled in onResponse.
                model ?: return
                getView()?.showVendor(model)
                loadProducts(vendorId, model.businessTime, model.vendorType)
            }

            // Errors show nothing here; onResponse chooses the layout for every outcome.
            override fun onError(message: String?) {
            }

            override fun onResponse(response: BaseResponse?) {
                super.onResponse(response)
                // A null response or code -10000 gives 1; every other code, success included,
                // gives 0.
                getView()?.showVendorLayout(if (response == null || response.code == -10000) 1 else 0)
            }

            override fun onComplete() {
                getView()?.dismissLoading()
            }
        }))
    }

    /**
     * user/food/types and user/food/list come back one after the other through the same
     * observer: the first gives the tabs, the second the foods.
     */
    private fun loadProducts(vendorId: String, vendorBusinessTime: String, vendorType: Int) {
        addDisposable(ApiRequests.getFoodList(getView(), vendorId, object : ResponseObserver<BaseResponse>() {
            // Counts successes and errors alike in arrival order, so the second response is always
            // taken as the food list.
            private var responseCount = 0
            private var tabModel: VendorDetailTabModel? = null

            override fun onSubscribe(d: Disposable) {
            }

            override fun onSuccess(response: BaseResponse?) {
                responseCount++
                val data = response?.data ?: return
                if (responseCount == 1) {
                    tabModel = JSON.parseObject(data, VendorDetailTabModel::class.java)
                } else {
                    // The foods are shown only once the tabs have parsed; otherwise the second
                    // response is dropped.
                    val tabs = tabModel ?: return
                    getView()?.showVendorProduct(tabs, JSON.parseObject(data, VendorDetailFoodModel::class.java), vendorBusinessTime, vendorType)
                }
            }

            override fun onError(message: String?) {
                responseCount++
                getView()?.showFailed(message)
            }

            override fun onComplete() {
            }
        }))
    }

    /**
     * Logs one view of the store (user/log_store_uv); nothing is shown.
     */
    fun fetchVendor(vendorId: String) {
        addDisposable(ApiRequests.logStoreUv(getView(), vendorId, object : ResponseObserver<BaseResponse>() {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onSuccess(response: BaseResponse?) {
            }

            override fun onError(message: String?) {
            }

            override fun onComplete() {
            }
        }))
    }

    /**
     * Adds (collect true) or removes the store from the favourites; the icon follows once the
     * server agrees.
     */
    fun updateCollect(vendorId: String, collect: Boolean) {
        // One observer serves both calls; collect picks the endpoint and the icon state set on
        // success.
        val observer = object : ResponseObserver<BaseResponse>() {
            override fun onSubscribe(d: Disposable) {
                getView()?.showLoading()
            }

            override fun onSuccess(response: BaseResponse?) {
                // A null response leaves the icon as it was.
                response ?: return
                getView()?.setCollect(collect)
            }

            override fun onError(message: String?) {
                getView()?.showFailed(message)
            }

            override fun onComplete() {
                getView()?.dismissLoading()
            }
        }
        addDisposable(if (collect) ApiRequests.addCollection(getView(), vendorId, observer)
        else ApiRequests.deleteCollection(getView(), vendorId, observer))
    }

    /**
     * Back from the cart (8192): the cart reports its whole count and price, so the running total
     * starts again from 0, and its products, which give each food row its count.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 8192 is the request code of the cart screen.
        if (requestCode == 8192 && resultCode == Activity.RESULT_OK && data != null) {
            getView()?.run {
                // Must come before showCartCount, because the cart's count and price are totals
                // rather than increments.
                mTotalAmount = 0
                showCartCount(data.getIntExtra("result_cart_count", 0), data.getDoubleExtra("result_cart_price", 0.0))
                @Suppress("UNCHECKED_CAST")
                val products = data.getSerializableExtra("result_cart_product") as? List<CartProductModel> ?: return
                // Every GoodsListFragment in the activity's fragment manager is refreshed, not
                // only the visible one.
                supportFragmentManager.fragments.forEach { (it as? GoodsListFragment)?.showCartProducts(products) }
            }
        }
    }
}
