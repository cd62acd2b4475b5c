/*
 * Builds a single-button alert from the shopping_cart_dialog_lack_stock string, with part of the
 * text recoloured through SpanUtils.colorText. Confirming dismisses the alert and reloads the cart
 * list for the activity's vendorId.
 */
package com.hk01.eatojoy.ui.cart.dialog

import com.hk01.eatojoy.R
import com.hk01.eatojoy.base.BaseActivity
import com.hk01.eatojoy.base.BasePresenter
import com.hk01.eatojoy.ui.cart.ShoppingCartActivity
import com.hk01.eatojoy.ui.cart.ShoppingCartPresenter
import com.hk01.eatojoy.ui.search.DialogHelper
import com.hk01.eatojoy.utils.SpanUtils
import com.hk01.widget.dddialog.alert.DDDialogAlert

class DialogLackStock : Strategy() {

    override fun initDialog(baseActivity: BaseActivity<out BasePresenter<*>>, basePresenter: BasePresenter<*>): DDDialogAlert? {

        // Outside the shopping cart screen no dialog is built and null is returned, so callers
        // must allow for a missing alert.
        if (baseActivity is ShoppingCartActivity && basePresenter is ShoppingCartPresenter) {
            val resources = baseActivity.resources

            val message = SpanUtils.colorText(resources.getString(R.string.shopping_cart_dialog_lack_stock),
                    6,
                    12,
                    resources.getColor(R.color.color_151517))

            return DialogHelper.alertSingleDialog(baseActivity, message,
                    object : DialogHelper.OnConfirmClickListener() {
                        override fun onPositiveClick() {
                            dialog?.dismiss()
                            basePresenter.getCartList(baseActivity.vendorId)
                        }

                    })
        }

        return null
    }
}
