/*
 * Fetches one page of coupon history and forwards its list or error to the history view. The
 * loading indicator is shown on subscribe and hidden on completion only when showloading is true.
 * Errors go both to the generic showFailed and to the screen's own failure callback.
 */
package com.hk01.eatojoy.ui.coupon.presenter

import com.hk01.eatojoy.base.BasePresenter
import com.hk01.eatojoy.model.CouponListModel
import com.hk01.eatojoy.net.ApiRequests
import com.hk01.eatojoy.net.ResponseObserver
import com.hk01.eatojoy.ui.coupon.contract.HistoryCouponContract
import io.reactivex.disposables.Disposable

class HistoryCouponPresenter : BasePresenter<HistoryCouponContract.View>() {

    fun getHistoryCouponList(page: Int, showloading: Boolean) {
        addDisposable(ApiRequests.getCouponHistory(view, page, object : ResponseObserver<CouponListModel>() {
            override fun onSubscribe(disposable: Disposable?) {
                if (showloading) {
                    view?.showLoading()
                }
            }

            override fun onSuccess(model: CouponListModel?) {
                // A null model is forwarded as a null list instead of being skipped.
                view?.onHistoryCouponListSuccess(model?.list)
            }

            override fun onError(message: String?) {
                view?.showFailed(message)
                view?.onHistoryCouponListFail(message)
            }

            override fun onComplete() {
                if (showloading) {
                    view?.dismissLoading()
                }
            }
        }))
    }
}
