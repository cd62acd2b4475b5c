/*
 * Takes the coupon re-check response for ShoppingCartActivity. A parsed coupon fee goes to
 * modifyCoupon; an error shows the message and resets the cart's coupon display to no coupon with
 * a zero amount.
 */
package com.hk01.eatojoy.ui.cart

import com.hk01.eatojoy.model.CouponAddModel
import com.hk01.eatojoy.net.ResponseObserver
import com.hk01.eatojoy.utils.NumberParser
import io.reactivex.disposables.Disposable

/**
 * Result of re-checking the chosen coupon against the reloaded cart total (user/coupon/add_code).
 * A valid coupon updates the discount; a refused one is shown and the coupon is dropped.
 */
class PostMessageObserver(private val view: ShoppingCartActivity) : ResponseObserver<CouponAddModel>() {

    override fun onSubscribe(d: Disposable) {
    }

    override fun onSuccess(model: CouponAddModel?) {
        // A null body leaves the screen unchanged.
        model ?: return
        // The fee arrives as a string and is turned into a double by NumberParser.safeParseDouble
        // before it reaches the cart.
        view.modifyCoupon(NumberParser.safeParseDouble(model.couponFee))
    }

    override fun onError(message: String?) {
        view.showFailed(message)
        view.showShoppingCoupon(null, 0.0, "", false)
    }

    override fun onComplete() {
    }
}
