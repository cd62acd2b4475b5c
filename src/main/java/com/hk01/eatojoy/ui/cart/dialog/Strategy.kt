/*
 * Adapts ResponseHandler to a two-step form. createDialog hands off to initDialog, and onResponse
 * hands off to decorateDialog. A subclass builds its alert once and then updates it for each
 * response; decorateDialog does nothing unless it is overridden.
 */
package com.hk01.eatojoy.ui.cart.dialog

import com.hk01.eatojoy.base.BaseActivity
import com.hk01.eatojoy.base.BasePresenter
import com.hk01.eatojoy.net.BaseResponse
import com.hk01.widget.dddialog.alert.DDDialogAlert

/**
 * A response handler split into building the dialog once (initDialog, null when the code does
 * not apply to this screen) and filling it from each response (decorateDialog).
 */
abstract class Strategy : ResponseHandler() {

    abstract fun initDialog(baseActivity: BaseActivity<out BasePresenter<*>>, basePresenter: BasePresenter<*>): DDDialogAlert?

    open fun decorateDialog(baseResponse: BaseResponse) {
    }

    /**
     * Passes the activity and presenter straight through, and returns whatever the subclass built
     * to the ResponseHandler caller.
     */
    override fun createDialog(context: BaseActivity<*>, presenter: BasePresenter<*>): DDDialogAlert? {
        return initDialog(context, presenter)
    }

    override fun onResponse(response: BaseResponse) {
        decorateDialog(response)
    }
}
