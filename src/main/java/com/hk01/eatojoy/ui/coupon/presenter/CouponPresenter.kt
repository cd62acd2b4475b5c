/*
 * Loads a coupon list and submits a coupon code for an order, forwarding the results to the coupon
 * view. Each call passes the view and an observer to a network request and hands the returned
 * value to addDisposable. Each failure first shows a generic error through showFailed and then
 * calls the failure callback for that request.
 */
package com.hk01.eatojoy.ui.coupon.presenter

import com.hk01.eatojoy.base.BasePresenter
import com.hk01.eatojoy.model.CouponAddModel
import com.hk01.eatojoy.model.CouponListModel
import com.hk01.eatojoy.net.ApiRequests
import com.hk01.eatojoy.net.ResponseObserver
import com.hk01.eatojoy.ui.coupon.contract.CouponContract
import io.reactivex.disposables.Disposable

class CouponPresenter : BasePresenter<CouponContract.View>() {


    fun getCouponList(page: Int, baksheesh: String?, vendorId: String?, showloading: Boolean, isOrderByMoney: Boolean) {
        addDisposable(ApiRequests.getMyCoupons(view, page, baksheesh, vendorId, isOrderByMoney, object :
            ResponseObserver<CouponListModel>() {
            override fun onSubscribe(disposable: Disposable?) {
                if (showloading) {
                    view?.showLoading()
                }
            }

            override fun onSuccess(model: CouponListModel?) {
                // Only the list inside the model is passed on, so a null model gives the view a
                // null list.
                view?.getCouponListSuccessful(model?.list)
            }

            override fun onError(message: String?) {
                view?.showFailed(message)
                view?.getCouponListFailed(message)
            }

            override fun onComplete() {
                if (showloading) {
                    view?.dismissLoading()
                }
            }
        }))
    }

    fun addCoupon(vendorId: String,couponCode: String,orderAmountTotal: String) {
        addDisposable(ApiRequests.addCouponCode(view, vendorId,couponCode,orderAmountTotal, object :
            ResponseObserver<CouponAddModel>() {
            override fun onSubscribe(disposable: Disposable?) {
                // Unlike getCouponList, this request always shows the loading indicator and has no
                // flag to suppress it.
                view?.showLoading()
            }

            override fun onSuccess(model: CouponAddModel?) {
                // A null model produces no callback, so the view receives neither success nor
                // failure.
                if (model != null) {
                    view?.addCouponSuccessful(model)
                }
            }

            override fun onError(message: String?) {
                view?.showFailed(message)
                // addCouponFailed takes no message, so the error text reaches the user only
                // through showFailed above.
                view?.addCouponFailed()
            }

            override fun onComplete() {
                view?.dismissLoading()
            }
        }))
    }
}
