/*
 * Sends an after-sale refund request for an order and reports the outcome to the attached view.
 * The request is registered through addDisposable so the base presenter can dispose it.
 * ResponseObserver then routes the returned model to afterSaleSuccess and an error message to
 * afterSaleFail.
 */
package com.hk01.eatojoy.ui.order.presenter

import com.hk01.eatojoy.base.BasePresenter
import com.hk01.eatojoy.model.AfterSaleModel
import com.hk01.eatojoy.net.ApiRequests
import com.hk01.eatojoy.net.ResponseObserver
import com.hk01.eatojoy.ui.order.contract.AfterSaleContract
import io.reactivex.disposables.Disposable

class AfterSalePresenter : BasePresenter<AfterSaleContract.View>(), AfterSaleContract.Presenter {

    override fun afterSale(order_id: String,
                           refund_type: Int,
                           refund_reason: String,
                           refund_picture: String) {
        // The callbacks reach the view through the null-safe view?., so a view detached before the
        // response arrives receives nothing.
        addDisposable(ApiRequests.createAfterSale(getView(), order_id, refund_type, refund_reason, refund_picture,
                object : ResponseObserver<AfterSaleModel>() {
                    // No loading state is shown or hidden for this request; both lifecycle
                    // callbacks are left empty.
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable?) {
                    }

                    override fun onSuccess(model: AfterSaleModel?) {
                        view?.afterSaleSuccess(model)
                    }

                    override fun onError(s: String?) {
                        view?.afterSaleFail(s)
                    }
                }))
    }
}
