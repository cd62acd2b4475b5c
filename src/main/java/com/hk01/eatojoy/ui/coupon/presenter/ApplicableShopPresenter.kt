/*
 * Requests the page of vendors that accept a coupon code and passes the outcome to the attached
 * view. The observer's callbacks forward the model or the error message unchanged. They wrap the
 * request in loading feedback only when the caller asks for it.
 */
package com.hk01.eatojoy.ui.coupon.presenter

import com.hk01.eatojoy.base.BasePresenter
import com.hk01.eatojoy.model.VendorListModel
import com.hk01.eatojoy.net.ApiRequests
import com.hk01.eatojoy.net.ResponseObserver
import com.hk01.eatojoy.ui.coupon.contract.ApplicableShopContract
import io.reactivex.disposables.Disposable

class ApplicableShopPresenter : BasePresenter<ApplicableShopContract.View>() {

    /**
     * With showLoading false, neither onSubscribe nor onComplete touches the loading indicator.
     */
    fun getApplicableShop(page: Int, couponCode: String, showLoading: Boolean) {
        addDisposable(ApiRequests.getVendorListByCoupon(view, page, couponCode, object :
            ResponseObserver<VendorListModel>() {
            override fun onSubscribe(disposable: Disposable?) {
                if (showLoading) {
                    view?.showLoading()
                }
            }

            override fun onSuccess(model: VendorListModel?) {
                view?.getApplicableShopSuccess(model)
            }

            override fun onError(message: String?) {
                view?.getApplicableShopFail(message)
            }

            override fun onComplete() {
                if (showLoading) {
                    view?.dismissLoading()
                }
            }
        }))
    }
}
