/*
 * Declares the view callback that the refund schedule presenter calls with the loaded schedule
 * model.
 */
package com.hk01.eatojoy.ui.refund

import com.hk01.eatojoy.base.BaseContract
import com.hk01.eatojoy.model.ReFundScheduleModel

interface ReFundScheduleContract {
    interface View : BaseContract.BaseView {
        fun getRefundScheduleInfoSuccess(reFundScheduleModel: ReFundScheduleModel?)
    }
}
