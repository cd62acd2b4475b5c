/*
 * Declares only view callbacks for an upload's outcome: a model on success, a message on failure.
 */
package com.hk01.eatojoy.ui.order.contract

import com.hk01.eatojoy.base.BaseContract
import com.hk01.eatojoy.model.UploadFileModel

interface UploadFileContract {

    interface View: BaseContract.BaseView {
        fun uploadFileSuccess(model: UploadFileModel?)
        fun uploadFileFail(message:String?)
    }
}
