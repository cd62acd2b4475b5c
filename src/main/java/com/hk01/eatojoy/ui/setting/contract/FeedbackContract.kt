/*
 * Pairs a feedback presenter, which takes content, contact and an image path, with view success
 * and fail callbacks.
 */
package com.hk01.eatojoy.ui.setting.contract

import com.hk01.eatojoy.base.BaseContract
import com.hk01.eatojoy.model.FeedbackModel

interface FeedbackContract {
    interface View : BaseContract.BaseView {

        fun createFeedbackSuccess(model: FeedbackModel?)
        fun createFeedbackFail(message: String?)
    }

    interface Presenter {
        fun createFeedback(content: String, contact: String, image_path: String)
    }
}
