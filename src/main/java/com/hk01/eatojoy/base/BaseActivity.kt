/*
 * Base activity for screens backed by a presenter. The presenter type is read from the subclass's
 * generic argument, obtained through PresenterFactory and attached to this activity as its view.
 * The presenter is then sent the activity's start, stop, destroy and activity-result callbacks.
 * The view side of the contract is filled in with loading dialogs from CommonActivity and toast
 * messages for failures.
 */
package com.hk01.eatojoy.base

import android.content.Context
import android.content.Intent
import com.hk01.eatojoy.utils.ToastUtils

abstract class BaseActivity<P : BasePresenter<*>> : CommonActivity(), BaseContract.BaseView {

    protected var mPresenter: P? = null

    val presenter: P?
        get() = mPresenter

    override fun getActivityContext(): Context {
        return mActivity
    }

    override fun getName(): String {
        return ""
    }

    /**
     * True once finishing has begun as well as after destruction, so callers can tell a dying
     * screen apart from a live one.
     */
    override fun isFinish(): Boolean {
        return isFinishing || isDestroyed
    }

    override fun initPresenter() {
        // Index 0 is the first type argument, P, of the subclass; when it cannot be resolved, the
        // activity runs with no presenter.
        val presenterClass = PresenterFactory.getTypeArgument(javaClass, 0)
        if (presenterClass != null) {
            mPresenter = PresenterFactory.getInstance().getOrCreate(presenterClass) as P?
            val presenter = mPresenter
            if (presenter != null && !presenter.isViewAttached) {
                PresenterFactory.getInstance().attachView(this, mPresenter)
            }
        }
    }


    override fun initViews() {

    }

    override fun initGetData() {
    }

    override fun onStart() {
        super.onStart()
        if (mPresenter != null) {
            mPresenter?.onStart()
        }
    }

    override fun onStop() {
        super.onStop()
        if (mPresenter != null) {
            mPresenter?.onStop()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mPresenter != null) {
            mPresenter?.onDestroy()
            PresenterFactory.getInstance().detachView(mPresenter)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mPresenter?.onActivityResult(requestCode, resultCode, data)
    }

    override fun showLoading(cancelable: Boolean) {
        showLoadingDialogByActivity(cancelable)
    }

    override fun showLoadingWithMessage(message: String, cancelable: Boolean) {
        showLoadingDialogWithMessage(message, cancelable)
    }

    override fun dismissLoading() {
        dismissLoadingDialogByActivity()
    }

    override fun showFailed(message: String?) {
        ToastUtils.show(message)
    }
}
