/*
 * Declares the home screen's MVP contract, whose view type adds no methods of its own to
 * BaseContract.BaseView.
 */
package com.hk01.eatojoy.ui.main.contract

import com.hk01.eatojoy.base.BaseContract

interface MainHomeContract {

    /**
     * MainHomeFragment's callbacks are plain functions that MainHomePresenter calls on the fragment
     * itself, so the view contract only marks the home screen.
     */
    interface IView : BaseContract.BaseView
}
