/*
 * Declares the account-lookup calls between a login view and its presenter; the view hears of
 * success or failure.
 */
package com.hk01.eatojoy.ui.login

import com.hk01.eatojoy.base.BaseContract
import com.hk01.eatojoy.model.AccountModel

interface LoginContract {

    interface View : BaseContract.BaseView {

        fun getAccountInfoSuccess(accountModel: AccountModel?, isActivity: Boolean)

        fun getAccountInfoFail(message:String?,isActivity: Boolean);
    }

    interface Presenter {
        /**
         * isActivity defaults to false and comes back unchanged in either view callback.
         */
        fun getAccountInfo(isActivity:Boolean = false);
    }
}
