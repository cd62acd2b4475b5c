/*
 * View callbacks for the print list, one taking the loaded model and one a failure message, both
 * nullable.
 */
package com.hk01.eatojoy.ui.account.contract

import com.hk01.eatojoy.base.BaseContract
import com.hk01.eatojoy.model.MinePrintListModel

interface PrintListContract {

    interface View : BaseContract.BaseView {

        fun getPrintListSuccess(model: MinePrintListModel?)

        fun getPrintListFail(message: String?)
    }

}
