/*
 * Declares the view and presenter contracts: a view shows and dismisses loading states, reports
 * failures, and exposes its context, finishing state and name.
 */
package com.hk01.eatojoy.base

import android.content.Context

interface BaseContract {

    interface BaseView {

        fun showLoadingWithMessage(message: String, cancelable: Boolean = true)

        fun showLoading(cancelable: Boolean = true)

        fun showFailed(message: String?)

        fun dismissLoading()

        fun getActivityContext(): Context

        fun isFinish(): Boolean

        fun getName(): String
    }

    interface BasePresenter<T : BaseView>
}
