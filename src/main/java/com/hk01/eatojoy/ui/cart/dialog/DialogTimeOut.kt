/*
 * Builds a single-button alert from the shopping_cart_out_time_note string for the shopping cart
 * screen, and returns null elsewhere. Confirming fetches the cart again with ApiRequests.getCart
 * and hands the subscription to the presenter with addDisposable. A non-null result is then passed
 * to setPickTime.
 */
package com.hk01.eatojoy.ui.cart.dialog

import com.hk01.eatojoy.R
import com.hk01.eatojoy.base.BaseActivity
import com.hk01.eatojoy.base.BasePresenter
import com.hk01.eatojoy.model.CartModel
import com.hk01.eatojoy.net.ApiRequests
import com.hk01.eatojoy.net.ResponseObserver
import com.hk01.eatojoy.ui.cart.ShoppingCartActivity
import com.hk01.eatojoy.ui.cart.ShoppingCartPresenter
import com.hk01.eatojoy.ui.search.DialogHelper
import com.hk01.eatojoy.utils.SpanUtils
import com.hk01.widget.dddialog.alert.DDDialogAlert
import io.reactivex.disposables.Disposable

class DialogTimeOut : Strategy() {

    override fun initDialog(baseActivity: BaseActivity<out BasePresenter<*>>, basePresenter: BasePresenter<*>): DDDialogAlert? {

        if (baseActivity is ShoppingCartActivity && basePresenter is ShoppingCartPresenter) {

            val resources = baseActivity.resources
            val message = SpanUtils.colorText(resources.getString(R.string.shopping_cart_out_time_note),
                    12,
                    18,
                    resources.getColor(R.color.color_151517))
            return DialogHelper.alertSingleDialog(baseActivity, message, object : DialogHelper.OnConfirmClickListener() {

                override fun onPositiveClick() {
                    basePresenter.addDisposable(ApiRequests.getCart(baseActivity, baseActivity.vendorId, object : ResponseObserver<CartModel?>() {
                        override fun onSubscribe(d: Disposable) {
                            // The indicator appears as soon as the request subscribes, before any
                            // result arrives.
                            baseActivity.showLoading(false)
                        }


                        override fun onSuccess(it: CartModel?) {
                            // A null cart returns without calling setPickTime.
                            if (it == null) return
                            basePresenter.setPickTime(it)
                        }

                        // Failures are reported through showFailed with the message from the
                        // response observer.
                        override fun onError(message: String) {
                            baseActivity.showFailed(message)
                        }

                        override fun onComplete() {
                            // Loading is hidden in onComplete rather than in onSuccess, so it is
                            // cleared once the stream finishes.
                            baseActivity.dismissLoading()
                        }
                    }))
                }

            })
        }

        return null
    }
}
