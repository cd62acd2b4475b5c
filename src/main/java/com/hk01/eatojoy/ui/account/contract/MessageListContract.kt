/*
 * View side of the message list: the loaded model or a failure message comes back through these
 * callbacks.
 */
package com.hk01.eatojoy.ui.account.contract

import com.hk01.eatojoy.base.BaseContract
import com.hk01.eatojoy.model.MineMessageListModel

public interface MessageListContract {

    interface View: BaseContract.BaseView {

        fun getMessageListSuccess(model: MineMessageListModel?)

        fun getMessageListFail(message: String?)
    }
}
