/*
 * Starts a web payment for an order by asking the server for a payment entry URL and opening it in
 * WebActivity with the order's prices, vendor and product count. The view is held only through a
 * weak reference, and every callback re-checks it and does nothing if it is gone or finishing.
 * Requests go into a CompositeDisposable that destroy clears. listener receives alreadyPaySuccess
 * when the server answers with one particular code.
 */
package com.hk01.eatojoy.ui.pay

import android.text.TextUtils
import com.hk01.eatojoy.base.BaseContract
import com.hk01.eatojoy.model.WebPayModel
import com.hk01.eatojoy.net.ApiRequests
import com.hk01.eatojoy.net.BaseResponse
import com.hk01.eatojoy.net.ResponseObserver
import com.hk01.eatojoy.ui.order.activity.OrderDetailActivity
import com.hk01.eatojoy.ui.setting.activity.WebActivity
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference

class HKPay(view: BaseContract.BaseView?, private val orderPrice: Double, private val couponPrice: Double, private val vendorId: String, private val productCount: Int) {
    /**
     * Holding the view weakly lets it be collected while a request is outstanding, so each
     * callback re-reads it instead of keeping a copy.
     */
    private val viewWeakRef = WeakReference(view)
    private val disposables = CompositeDisposable()
    var listener: PayResultListener? = null

    fun pay(orderId: String) {
        val view = viewWeakRef.get()
        if (view == null || view.isFinish()) return
        addDisposable(ApiRequests.getWebPayment(view, orderId,
                object : ResponseObserver<WebPayModel>() {
                    override fun onSubscribe(d: Disposable?) {
                    }

                    override fun onComplete() {
                        val view = viewWeakRef.get()
                        if (view == null || view.isFinish()) return
                        view.dismissLoading()
                    }

                    override fun onSuccess(model: WebPayModel?) {
                        // A null model ends the success path without navigating.
                        if (model == null) return
                        val view = viewWeakRef.get()
                        if (view == null || view.isFinish()) return
                        WebActivity.navigate(view.getActivityContext(),
                                model.paymentEntryUrl,
                                view.getName(), orderId, orderPrice, couponPrice, vendorId, productCount)
                    }

                    override fun onResponse(response: BaseResponse?) {
                        val view = viewWeakRef.get()
                        if (view == null || view.isFinish()) return
                        view.showFailed(response?.message)
                        // Every response shows its message first, and code -10000 stops there.
                        // Code 2519 calls alreadyPaySuccess unless the view is named cart.pay. Any
                        // other code, a null response, or 2519 from cart.pay opens the order
                        // detail with FAILURE, except when the view is named order.pay.
                        if (response == null || response.code != -10000) {
                            if (response != null && response.code == 2519
                                    && !TextUtils.equals(view.getName(), "cart.pay")) {
                                // 已支付
                                listener?.alreadyPaySuccess()
                            } else if (!TextUtils.equals(view.getName(), "order.pay")) {
                                OrderDetailActivity.launch(view.getActivityContext(), orderId, "FAILURE", view.getName())
                            }
                        }
                    }

                    override fun onError(s: String?) {
                    }
                }))
    }

    /**
     * Invoked only for the code-2519 branch, and only when listener has been set.
     */
    interface PayResultListener {
        fun alreadyPaySuccess()
    }

    /**
     * Null disposables are ignored.
     */
    fun addDisposable(disposable: Disposable?) {
        if (disposable != null) {
            disposables.add(disposable)
        }
    }

    /**
     * clear disposes pending requests but leaves the CompositeDisposable usable, so pay can still
     * add new ones afterwards.
     */
    fun destroy() {
        disposables.clear()
    }
}
