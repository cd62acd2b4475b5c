/*
 * Builds a single-button alert from the shopping_cart_vendor_close string. Its confirm action
 * depends on the code given to the constructor and on the presenter type. Unlike the cart-only
 * dialogs, it is built for any BaseActivity.
 */
package com.hk01.eatojoy.ui.cart.dialog

import com.hk01.eatojoy.R
import com.hk01.eatojoy.base.BaseActivity
import com.hk01.eatojoy.base.BasePresenter
import com.hk01.eatojoy.ui.main.activity.MainActivity
import com.hk01.eatojoy.ui.product.ProductPresenter
import com.hk01.eatojoy.ui.search.DialogHelper
import com.hk01.eatojoy.utils.SpanUtils
import com.hk01.widget.dddialog.alert.DDDialogAlert

/**
 * code is a mutable property, so it may be changed after construction and is read only when the
 * user confirms.
 */
class DialogVendorClose(var code: Int) : Strategy() {

    override fun initDialog(baseActivity: BaseActivity<out BasePresenter<*>>, basePresenter: BasePresenter<*>): DDDialogAlert? {

        val resources = baseActivity.resources

        val message = SpanUtils.colorText(resources.getString(R.string.shopping_cart_vendor_close),
                7,
                15,
                resources.getColor(R.color.color_151517))

        return DialogHelper.alertSingleDialog(baseActivity, message,
                object : DialogHelper.OnConfirmClickListener() {
                    override fun onPositiveClick() {
                        // code 2002 opens the main screen, any other code closes the current one
                        if (code == 2002) {
                            MainActivity.launch(baseActivity, 0)
                        } else if (basePresenter is ProductPresenter) {
                            basePresenter.postCloseEvent()
                            baseActivity.finish()
                        } else {
                            baseActivity.finish()
                        }
                    }
                })
    }
}
