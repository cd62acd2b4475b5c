/*
 * Builds a single-button alert from the shopping_cart_price_change string, with part of the text
 * recoloured through SpanUtils.colorText. The alert is built for the shopping cart screen only,
 * and any other screen gets null.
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

class DialogProductChange : Strategy() {
    override fun initDialog(baseActivity: BaseActivity<out BasePresenter<*>>, basePresenter: BasePresenter<*>): DDDialogAlert? {
        // The smart casts give the listener access to vendorId and getCartList.
        if (baseActivity is ShoppingCartActivity && basePresenter is ShoppingCartPresenter) {
            val resources = baseActivity.resources

            val message = SpanUtils.colorText(resources.getString(R.string.shopping_cart_price_change),
                    14,
                    21,
                    resources.getColor(R.color.color_151517))

            return DialogHelper.alertSingleDialog(baseActivity, message,
                    object : DialogHelper.OnConfirmClickListener() {

                        // Confirming asks the presenter to reload the cart list for the activity's
                        // vendorId.
                        override fun onPositiveClick() {
                            basePresenter.getCartList(baseActivity.vendorId)
                        }

                    })
        }

        return null
    }
}
