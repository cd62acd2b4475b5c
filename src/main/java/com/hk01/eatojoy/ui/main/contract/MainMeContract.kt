/*
 * Pairs presenter calls that load account and invite data with view callbacks that receive each
 * result, which may be null.
 */
package com.hk01.eatojoy.ui.main.contract

import com.hk01.eatojoy.base.BaseContract
import com.hk01.eatojoy.model.AccountModel
import com.hk01.eatojoy.model.InviteModel

interface MainMeContract {

    interface View : BaseContract.BaseView {
        fun getAccountInfoSuccess(accountModel: AccountModel?);

        fun getInviteInfoSuccess(inviteModel: InviteModel?);
    }

    interface Presenter {
        fun getInviteInfo()

        fun getAccountInfo()
    }
}
