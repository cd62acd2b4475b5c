/*
 * Declares the callbacks a view implements to receive an applicable-shop vendor list or a failure
 * message.
 */
package com.hk01.eatojoy.ui.coupon.contract

import com.hk01.eatojoy.base.BaseContract
import com.hk01.eatojoy.model.VendorListModel

interface ApplicableShopContract {

    interface View : BaseContract.BaseView {
        fun getApplicableShopSuccess(model: VendorListModel?)

        fun getApplicableShopFail(message: String?)
    }
}
