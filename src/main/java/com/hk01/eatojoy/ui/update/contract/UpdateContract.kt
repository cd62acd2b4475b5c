/*
 * Defines the update-check contract. The presenter's getUpdateInfo hands its result back to the
 * View through either the success callback or the failure callback.
 */
package com.hk01.eatojoy.ui.update.contract

import com.hk01.eatojoy.base.BaseContract
import com.hk01.eatojoy.model.UpdateModel

interface UpdateContract {

    interface View : BaseContract.BaseView {
        /**
         * 更新成功
         * @param model UpdateModel?
         */
        fun getUpdateInfoSuccessful(model: UpdateModel?)

        /**
         * 更新出错
         * @param message String?
         */
        fun getUpdateInfoFailed(message: String?)
    }

    interface Presenter<T : View> : BaseContract.BasePresenter<T> {
        /**
         * showLoading defaults to false, so callers that omit it get a silent check.
         */
        fun getUpdateInfo(showLoading: Boolean = false)
    }

}
