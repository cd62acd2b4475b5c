/*
 * Shows a one-button alert whose text is the server message, and on confirm passes
 * ProductActivity.replaceNum the first number found in that message. decorateDialog sets both the
 * text and count, so it must run before the confirm click or replaceNum receives -1.
 */
package com.hk01.eatojoy.ui.product.dialog

import android.text.TextUtils

import com.hk01.eatojoy.base.BaseActivity
import com.hk01.eatojoy.base.BasePresenter
import com.hk01.eatojoy.net.BaseResponse
import com.hk01.eatojoy.ui.cart.dialog.Strategy
import com.hk01.eatojoy.ui.product.ProductActivity
import com.hk01.eatojoy.ui.search.DialogHelper
import com.hk01.widget.dddialog.alert.DDDialogAlert

import java.util.regex.Pattern

class DialogMaxStock: Strategy() {

    override fun initDialog(baseActivity: BaseActivity<out BasePresenter<*>>, basePresenter: BasePresenter<*>): DDDialogAlert {
        return DialogHelper.alertSingleDialog(baseActivity, "", object : DialogHelper.OnConfirmClickListener(){
            override fun onPositiveClick() {
                if (baseActivity is ProductActivity)
                    // count is still -1 here if the message was null or held no digits.
                    baseActivity.replaceNum(count)
                dialog?.dismiss()
            }
        })
    }

    private val nonDigitPattern = Pattern.compile("[^0-9]")
    /**
     * -1 marks "no number parsed yet" and is reset on every decorateDialog call.
     */
    private var count = -1

    override fun decorateDialog(baseResponse: BaseResponse) {
        super.decorateDialog(baseResponse)
        val msg = baseResponse.message
        msg?.let {
            dialog?.setContent(it)
            count = -1
            // take the first number found in the message
            val p = nonDigitPattern.matcher(it)
            // Each non-digit becomes a space, so "Only 3 left, max 5" trims to "3" plus spaces
            // plus "5", and split yields "3" first.
            val s = p.replaceAll(" ")
            val s2 = s.trim()
            if (!TextUtils.isEmpty(s2)) {
                val nums = s2.split(" ")
                if (nums.isNotEmpty())
                    // toInt throws NumberFormatException if a digit run is too long for Int.
                    count = nums[0].toInt()
            }
        }
    }
}
