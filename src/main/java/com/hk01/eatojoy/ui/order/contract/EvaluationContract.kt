/*
 * Pairs a presenter call taking order and merchant ids, a star rating, text and picture with view
 * callbacks for success or failure.
 */
package com.hk01.eatojoy.ui.order.contract

import com.hk01.eatojoy.base.BaseContract
import com.hk01.eatojoy.model.EvaluationModel

class EvaluationContract{

    interface View: BaseContract.BaseView {
        fun evaluationSuccess(model:EvaluationModel?)
        fun evaluationFail(message:String?)
    }

    interface Presenter {
        fun evaluation(order_id: String, merchants_id: String, evaluation_star: Int, evaluation_content: String, evaluation_picture: String)
    }
}
