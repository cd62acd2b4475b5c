/*
 * Connects a fragment to its presenter. The presenter type is read from the subclass's first
 * generic argument. When the view is first built, the presenter is obtained from PresenterFactory
 * and attached to this view. It then receives activity results and is detached in onDestroy. The
 * BaseView loading and failure callbacks go to the host activity's loading dialog and a toast.
 */
package com.hk01.eatojoy.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.hk01.eatojoy.utils.ToastUtils

abstract class BaseFragment<P : BasePresenter<*>>: CommonFragment(), BaseContract.BaseView {


    //region property
    //子类访问 presenter
    protected var mPresenter: P? = null


    //子类可访问上下文
    override fun getActivityContext(): Context = mContext

    //子类可访问当前页面完成状态
    override fun isFinish(): Boolean = !isVisibility

    //子类可访问页面名称
    override fun getName(): String = ""
    //endregion

    val presenter: P?
        get() = mPresenter

    //region init data
    override fun initPresenter() {
        super.initPresenter()
        // If the generic argument cannot be resolved, this returns with mPresenter still null, and
        // every later mPresenter?. call does nothing.
        val type = PresenterFactory.getTypeArgument(javaClass, 0) ?: return
        mPresenter = PresenterFactory.getInstance().getOrCreate<P>(type)
        val p = mPresenter
        // Attaching only when the presenter reports no attached view keeps an already attached
        // presenter from being attached a second time.
        if (p != null && !p.isViewAttached) {
            PresenterFactory.getInstance().attachView(this, p)
        }
    }

    //endregion

    //region about activity
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mPresenter?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // detach the view from the presenter
        mPresenter?.let {
            // This runs after super.onDestroy, which has already unregistered this fragment from
            // the event bus.
            PresenterFactory.getInstance().detachView(it)
        }
    }
    //endregion

    //region 实现 BaseView 的接口方法
    override fun showLoading(cancelable: Boolean) {
        showLoadingDialog(cancelable)
    }

    override fun showLoadingWithMessage(message: String, cancelable: Boolean) {
        showLoadingDialog(message, cancelable)
    }

    override fun dismissLoading() {
        dismissLoadingDialog()
    }

    override fun showFailed(message: String?) {
        ToastUtils.show(message)
    }
    //endregion

    //region 用于子类重写的方法
    override fun initView(savedInstanceState: Bundle?) {}
    //endregion

}
