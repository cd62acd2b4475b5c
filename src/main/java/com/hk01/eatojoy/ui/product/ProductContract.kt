/*
 * Food detail request and its view callback; both take a refreshType that defaults to 0, the first
 * load.
 */
package com.hk01.eatojoy.ui.product

import com.hk01.eatojoy.base.BaseContract
import com.hk01.eatojoy.model.FoodDetailModel

interface ProductContract {

    interface IView : BaseContract.BaseView {
        /**
         * refreshType 0 is the first load, 1 a reload after 5003/5005, 2 a reload after 5006.
         */
        fun notifyCartList(model: FoodDetailModel, refreshType: Int = 0)
    }

    interface IPresenter {
        fun getFoodDetail(vendorId: String, foodId: String, refreshType: Int = 0)
    }
}
