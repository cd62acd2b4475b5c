/*
 * Presenter for the product screen: it loads food details, adds or updates cart entries, and
 * records analytics when an item is added. Each request goes through ApiRequests with a
 * ResponseObserver that shows loading on subscribe and dismisses it on complete, and the returned
 * call is registered with addDisposable. Callbacks read getView() each time and return early when
 * it is null, so results that arrive after the activity is gone are dropped. onError is empty in
 * every request. Responses are passed to errorHandle from onResponse, which hands them to
 * ResponseDispatcher.
 */
package com.hk01.eatojoy.ui.product

import android.app.Activity
import com.hk01.eatojoy.analytics.FacebookTracker
import com.hk01.eatojoy.analytics.FirebaseTracker
import com.hk01.eatojoy.analytics.PiwikTracker
import com.hk01.eatojoy.base.BasePresenter
import com.hk01.eatojoy.model.AddProductModel
import com.hk01.eatojoy.model.CheckFoodModel
import com.hk01.eatojoy.model.FoodDetailModel
import com.hk01.eatojoy.net.ApiRequests
import com.hk01.eatojoy.net.BaseResponse
import com.hk01.eatojoy.net.ResponseObserver
import com.hk01.eatojoy.ui.cart.dialog.ResponseDispatcher
import com.hk01.eatojoy.utils.EventUtils
import io.reactivex.disposables.Disposable

class ProductPresenter : BasePresenter<ProductActivity>(), ProductContract.IPresenter {

    /**
     * Overwritten on each getFoodDetail call.
     */
    var mVendorId: String = ""   //网络请求时用到的参数
    var mFoodId: String = ""
    //用作跟踪
    private var itemName: String = ""

    /**
     * refreshType 0 means the first display: the product reach is tracked and showProductView
     * runs. Any other value passes the model and refreshType to notifyCartList instead.
     */
    override fun getFoodDetail(vendorId: String, foodId: String, refreshType: Int) {
        mVendorId = vendorId
        mFoodId = foodId
        val call = ApiRequests.getFoodDetail(getView(), vendorId, foodId, object : ResponseObserver<FoodDetailModel>() {
            override fun onSubscribe(d: Disposable) {
                getView()?.showLoading(false)
            }

            override fun onSuccess(model: FoodDetailModel?) {
                if (model != null) {
                    // Stored before the view check, so postCartAdd's Firebase event uses the name
                    // from the latest successful detail load; it stays "" if none has loaded.
                    itemName = model.name
                    val activity = getView() ?: return
                    if (refreshType == 0) {
                        PiwikTracker.trackProductDetailReach(model.vendorId, model.name)
                        activity.showProductView(model)
                    } else {
                        activity.notifyCartList(model, refreshType)
                    }
                }
            }

            override fun onResponse(response: BaseResponse?) {
                super.onResponse(response)
                if (response !== null) {
                    errorHandle(response)
                }
            }

            override fun onError(message: String) {}

            override fun onComplete() {
                getView()?.dismissLoading()
            }
        })

        addDisposable(call)
    }

    /**
     * On success, the add is logged to three trackers using extras from the activity's own intent.
     * The quantity and priceTotal are then written back into that intent, which is returned with
     * RESULT_OK before the activity finishes.
     */
    fun postCartAdd(vendorId: String, foodId: String, quality: Int, pack: List<CheckFoodModel>, note: String) {
        val call = ApiRequests.addToCart(getView(), vendorId, foodId, quality, pack, note, object : ResponseObserver<AddProductModel>() {

            override fun onSubscribe(d: Disposable) {
                getView()?.showLoading()
            }

            override fun onSuccess(model: AddProductModel?) {
                // Code 4002 (shop closed) arrives here as null; its dialog comes through onResponse.
                model ?: return
                val activity = getView() ?: return
                val intent = activity.intent
                model.run {
                    // getStringExtra returns null when an extra is absent, so tagName can be null.
                    // A missing latitude and longitude make location the string "null,null".
                    val tagName = intent.getStringExtra(ProductActivity.KEY_TAG_NAME)
                    val dPriceTotal = this.priceTotal.toDouble()
                    FacebookTracker.logAddToCart(vendorId, tagName, "", dPriceTotal)

                    val vendorLatitude = intent.getStringExtra(ProductActivity.KEY_VENDOR_LATITUDE)
                    val vendorLongitude = intent.getStringExtra(ProductActivity.KEY_VENDOR_LONGITUDE)

                    val location = "$vendorLatitude,$vendorLongitude"
                    FirebaseTracker.logAddToCart(quality, tagName, itemName, vendorId, location, dPriceTotal)

                    PiwikTracker.trackProductAddToCart(vendorId, tagName, quality.toString(), dPriceTotal.toString())

                    intent.putExtra("result_purchase_count", quality)
                    intent.putExtra("result_purchase_price", this.priceTotal)
                }
                activity.setResult(Activity.RESULT_OK, intent)
                activity.finish()
            }

            override fun onError(message: String) {
            }

            override fun onResponse(response: BaseResponse?) {
                super.onResponse(response)
                if (response !== null) {
                    errorHandle(response)
                }
            }

            override fun onComplete() {
                getView()?.dismissLoading()
            }
        })

        addDisposable(call)
    }

    /**
     * Follows the same flow as postCartAdd, but with no analytics and no result extras. setResult
     * carries only RESULT_OK.
     */
    fun updateCart(vendorId: String, foodId: String, quality: Int, pack: List<CheckFoodModel>, note: String) {
        val call = ApiRequests.updateCart(getView(), vendorId, foodId, quality, pack, note, object : ResponseObserver<BaseResponse>() {
            override fun onSubscribe(d: Disposable) {
                getView()?.showLoading()
            }

            override fun onSuccess(response: BaseResponse?) {
                response ?: return
                val activity = getView() ?: return
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            }

            override fun onError(message: String) {
            }

            override fun onResponse(response: BaseResponse?) {
                super.onResponse(response)
                if (response !== null) {
                    errorHandle(response)
                }
            }

            override fun onComplete() {
                getView()?.dismissLoading()
            }
        })

        addDisposable(call)
    }

    fun postCloseEvent() {
        // Posts a bus event named "event_refresh_vendor" that carries the fixed type string
        // "1,2,3,4,8".
        val bundle = EventUtils.Bus.createBundle("event_refresh_vendor")
        bundle.putString("type", "1,2,3,4,8")
        EventUtils.Bus.post(bundle)
    }

    /**
     * Nothing is dispatched when the view is already gone.
     */
    private fun errorHandle(response: BaseResponse) {
        val activity = getView()
        activity?.let {
            ResponseDispatcher.getInstance().dispatch(response, it, this, true)
        }
    }

    /**
     * The shared dispatcher instance is cleared only while a view is still attached, and before
     * the base class teardown runs.
     */
    override fun onDestroy() {
        if (getView() != null) {
            ResponseDispatcher.getInstance().clear()
        }
        super.onDestroy()
    }
}
