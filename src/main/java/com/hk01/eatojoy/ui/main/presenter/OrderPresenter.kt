/*
 * Runs the order screen's network requests and passes each outcome to the MainOrderContract.View.
 * Each method calls ApiRequests with an anonymous ResponseObserver and hands the returned
 * disposable to addDisposable. Within each observer, onSubscribe shows loading, onSuccess or
 * onError calls the matching view method, and onComplete hides loading. Only getOrderList lets the
 * caller turn the loading indicator off.
 */
package com.hk01.eatojoy.ui.main.presenter

import com.hk01.eatojoy.base.BasePresenter
import com.hk01.eatojoy.model.AnotherOrder
import com.hk01.eatojoy.model.OrderListModel
import com.hk01.eatojoy.net.ApiRequests
import com.hk01.eatojoy.net.BaseResponse
import com.hk01.eatojoy.net.ResponseObserver
import com.hk01.eatojoy.ui.main.contract.MainOrderContract
import io.reactivex.disposables.Disposable

class OrderPresenter : BasePresenter<MainOrderContract.View>(), MainOrderContract.Presenter {

    override fun getAnotherOrder(orderId: String?, merchantsId: String) {
        addDisposable(ApiRequests.getAnotherOrder(view, orderId, object : ResponseObserver<AnotherOrder>() {
            override fun onSubscribe(d: Disposable) {
                getView()?.showLoading()
            }
            // The view always gets the merchant id back, plus a flag.
            override fun onSuccess(response: AnotherOrder?) {
                // A null body reports false. Otherwise the flag is true only when productNum is 0,
                // so productNum 3 reports false.
                if (response == null) {
                    getView()?.showAnotherOrder(merchantsId, false)
                } else {
                    getView()?.showAnotherOrder(merchantsId, response.productNum == 0)
                }
            }

            override fun onError(msg: String?) {
                getView()?.showAnotherOrderFailed(msg)
            }

            override fun onComplete() {
                getView()?.dismissLoading()
            }
        }))
    }

    override fun getOrderList(orderStatus: String?, afterSalesStatus: Int, page: Int, showloading: Boolean) {
        addDisposable(ApiRequests.getOrderList(view, orderStatus, afterSalesStatus, page, object : ResponseObserver<OrderListModel>() {
            override fun onSubscribe(d: Disposable) {
                // The same showloading check guards dismissLoading in onComplete, so a call with
                // false neither shows nor hides the indicator.
                if (showloading) getView()?.showLoading()
            }

            override fun onSuccess(response: OrderListModel?) {
                // The response may be null and is passed on unchanged, leaving null handling to
                // showOrderList.
                getView()?.showOrderList(response)
            }

            override fun onError(msg: String?) {
                getView()?.showOrderListFailed(msg)
            }

            override fun onComplete() {
                if (showloading) getView()?.dismissLoading()
            }

        }))

    }

    override fun cancelOrder(orderId: String?, orderStatus: Int) {
        addDisposable(ApiRequests.cancelOrder(view, orderId, orderStatus, object : ResponseObserver<BaseResponse>() {
            override fun onSubscribe(d: Disposable) {
                getView()?.showLoading()
            }

            // The response body is ignored, so any successful response counts as a cancelled
            // order.
            override fun onSuccess(response: BaseResponse?) {
                getView()?.cancelOrderSuccess()
            }

            override fun onError(msg: String?) {
                // Errors go to the generic showFailed, not an order-specific failure method.
                getView()?.showFailed(msg)
            }

            override fun onComplete() {
                getView()?.dismissLoading()
            }
        }))
    }

}
