/*
 * Builds a single-button alert whose text comes later from a server response. initDialog creates
 * it with empty content, and decorateDialog, after the base class's own handling, sets the
 * response's message. Because of the null-safe call, decorateDialog changes nothing if no alert
 * exists yet.
 */
package com.hk01.eatojoy.ui.cart.dialog

import com.hk01.eatojoy.base.BaseActivity
import com.hk01.eatojoy.base.BasePresenter
import com.hk01.eatojoy.net.BaseResponse
import com.hk01.eatojoy.ui.cart.ShoppingCartActivity
import com.hk01.eatojoy.ui.cart.ShoppingCartPresenter
import com.hk01.eatojoy.ui.search.DialogHelper
import com.hk01.widget.dddialog.alert.DDDialogAlert

class DialogMessage : Strategy() {
    override fun initDialog(baseActivity: BaseActivity<out BasePresenter<*>>, basePresenter: BasePresenter<*>): DDDialogAlert? {

        return DialogHelper.alertSingleDialog(baseActivity, "",
                object : DialogHelper.OnConfirmClickListener() {
                    override fun onPositiveClick() {
                        // The alert is built on any screen; only the cart reload depends on the
                        // shopping cart types.
                        if (baseActivity is ShoppingCartActivity && basePresenter is ShoppingCartPresenter) {
                            basePresenter.getCartList(baseActivity.vendorId)
                        }

                        dialog?.dismiss()
                    }
                })
    }

    override fun decorateDialog(baseResponse: BaseResponse) {
        super.decorateDialog(baseResponse)
        dialog?.setContent(baseResponse.message)
    }
}
