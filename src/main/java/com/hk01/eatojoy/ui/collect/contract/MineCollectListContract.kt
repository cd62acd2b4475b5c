/*
 * Declares the callbacks the collected-list view must implement: list load success or failure, and
 * a message after a collection is removed.
 */
package com.hk01.eatojoy.ui.collect.contract

import com.hk01.eatojoy.base.BaseContract
import com.hk01.eatojoy.model.CollectListModel

interface MineCollectListContract {

    interface View : BaseContract.BaseView {
        fun getMineCollectListSuccess(model: CollectListModel?)

        fun getMineCollectListFail(msg: String?)

        /**
         * 取消收藏回调
         */
        fun delSuccessful(message: String)
    }
}
