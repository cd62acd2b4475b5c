/*
 * Builds the confirm-or-cancel alert for a shopping cart whose contents need pruning, and returns
 * null unless the screen is ShoppingCartActivity with ShoppingCartPresenter. Confirming dismisses
 * the alert, fetches the cart again through ApiRequests.getCart and sends the ids of products in
 * certain statuses to postCartDelete. Cancelling dismisses it and just reloads the cart list. The
 * fetch is handed to the presenter through addDisposable, and both listener methods reach the
 * alert through the inherited dialog property.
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
import com.hk01.widget.dddialog.alert.DDDialogAlert
import io.reactivex.disposables.Disposable

class DialogInvalid : Strategy() {
    override fun initDialog(baseActivity: BaseActivity<out BasePresenter<*>>, basePresenter: BasePresenter<*>): DDDialogAlert? {

        // Both smart casts are needed for vendorId and the cart presenter's methods; any other
        // pairing falls through to null.
        if (baseActivity is ShoppingCartActivity && basePresenter is ShoppingCartPresenter) {
            val message = baseActivity.resources.getString(R.string.shopping_cart_delete_note)

            return DialogHelper.alertDialog(baseActivity, message,
                    object : DialogHelper.OnConfirmClickListener() {
                        override fun onPositiveClick() {
                            dialog?.dismiss()
                            basePresenter.addDisposable(ApiRequests.getCart(baseActivity,
                                    baseActivity.vendorId,
                                    object : ResponseObserver<CartModel?>() {
                                        override fun onSubscribe(d: Disposable) {
                                            baseActivity.showLoading()
                                        }

                                        override fun onSuccess(it: CartModel?) {
                                            // A null cart body ends here, so no delete request is
                                            // sent.
                                            it ?: return
                                            val builder = StringBuilder()
                                            for (data in it.productList) {

                                                // collect the ids of products with these statuses for deletion
                                                when (data.productStatus) {
                                                    0, 2, 3, 5, 7, 8, 9 -> {
                                                        // The comma goes only between ids, so the result has
                                                        // no leading or trailing separator.
                                                        if (builder.isNotEmpty()) {
                                                            builder.append(",")
                                                        }
                                                        builder.append(data.id)
                                                    }
                                                }
                                            }
                                            // For products with id 11 (status 2), 12 (status 1)
                                            // and 13 (status 8) this sends "11,13"; if no product
                                            // matches, an empty string is sent.
                                            basePresenter.postCartDelete(baseActivity.vendorId, builder.toString())
                                        }

                                        override fun onError(message: String?) {
                                            baseActivity.showFailed(message)
                                            baseActivity.dismissLoading()
                                        }

                                        override fun onComplete() {}
                                    }
                            ))
                        }

                        override fun onNegativeClick() {
                            super.onNegativeClick()
                            dialog?.dismiss()
                            // Cancelling deletes nothing and only reloads the current cart list.
                            basePresenter.getCartList(baseActivity.vendorId)
                        }
                    })
        }

        return null
    }
}
