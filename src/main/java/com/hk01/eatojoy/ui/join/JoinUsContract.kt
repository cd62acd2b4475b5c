/*
 * Defines the view callbacks through which the presenter delivers district data and reports a
 * finished join.
 */
package com.hk01.eatojoy.ui.join

import com.hk01.eatojoy.base.BaseContract
import com.hk01.eatojoy.model.DistrictModel

interface JoinUsContract {
    interface View : BaseContract.BaseView {
        fun getDistrictSuccessful(model: DistrictModel?)
        fun joinSuccessful()
    }
}
