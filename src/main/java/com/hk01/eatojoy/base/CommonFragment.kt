/*
 * Base fragment that inflates its root view once and reuses it. It runs subclass init hooks in a
 * fixed order and turns visibility changes into lazy-load and visible/invisible callbacks.
 * onCreate reads arguments, sets listeners and registers on the event bus. The first onCreateView
 * inflates the layout and calls initPresenter, initView, initGetData and init, in that order.
 * Visibility comes from setUserVisibleHint (the ViewPager case), onResume/onPause and
 * onHiddenChanged, and all of it ends up in onVisibleToUser or onInvisibleToUser.
 */
package com.hk01.eatojoy.base

import android.content.Context
import android.os.Bundle
import android.support.annotation.CallSuper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hk01.eatojoy.utils.EventUtils
import com.trello.rxlifecycle2.components.support.RxFragment
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class CommonFragment : RxFragment() {

    //region property
    protected lateinit var mContext: CommonActivity
    protected var mContentView: View? = null // 视图根布局
    protected var mIsLoadedData: Boolean = false // 数据是否已加载
    //子类可访问当前页面可见性
    protected var isVisibility: Boolean = false
    //endregion

    protected var currentPage = 1

    /**
     * The host activity, set in onAttach.
     */
    fun getHostActivity(): CommonActivity = mContext

    //region life cycle
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The context argument is ignored and the activity is cast instead. A host that is not a
        // CommonActivity throws here. The field must be set before onCreateView, which inflates
        // with it.
        mContext = activity as CommonActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initArguments()
        widgetListener()
        // Paired with the unregister in onDestroy, so the fragment receives bus events from
        // onCreate to onDestroy.
        EventUtils.Bus.register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The hooks run only while no root is cached. When the view is recreated after
        // onDestroyView, the old root is reused and initPresenter, initView, initGetData and init
        // are not called again.
        if (mContentView == null) {
            // With a null parent, the root's layout_ attributes from the XML are not applied.
            mContentView = LayoutInflater.from(mContext).inflate(getContentViewId(), null)
            // The presenter is set up before initView, so view setup in subclasses can already use
            // it.
            initPresenter()
            initView(savedInstanceState)
            initGetData()
            init(savedInstanceState)
        } else {
            // 复用根布局前先从旧的父布局中移除
            if ((mContentView?.parent) != null) (mContentView?.parent as ViewGroup).removeView(mContentView)
        }
        return mContentView
    }

    protected fun showLoadingDialog(enable: Boolean = true) {
        mContext.showLoadingDialogByActivity(enable)
    }

    protected fun showLoadingDialog(message: String, enable: Boolean = true) {
        mContext.showLoadingDialogWithMessage(message, enable)
    }

    protected fun dismissLoadingDialog() {

        // isVisible here is the Fragment's own visibility, not the isVisibility field.
        if (isVisible) mContext.dismissLoadingDialogByActivity()
    }


    //region about event
    open fun onEventCallBack(type: String?, bundle: Bundle) {}

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(bundle: Bundle?) {
        if (null == bundle) return
        // A bundle without this key yields a null type, which is still passed to onEventCallBack.
        val eventType = bundle.getString("intent_key_event_type")
        onEventCallBack(eventType, bundle)
    }
    //endregion

    override fun onDestroyView() {
        if (isVisible) {
            mContext.dismissLoadingDialogByActivity()
        }
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventUtils.Bus.unregister(this)
    }
    //endregion

    //region showHideFragmentUtils
    /**
     * 针对 ViewPager + Fragment 场景：已 resume 时把可见性变化交给 [handleOnVisibilityChangedToUser]
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        //setUserVisibleHint（）有可能在fragment的生命周期外被调用
        super.setUserVisibleHint(isVisibleToUser)
        // Before the fragment is resumed, the hint change is ignored here and picked up by
        // onResume through userVisibleHint.
        if (isResumed) {
            handleOnVisibilityChangedToUser(isVisibleToUser)
        }
    }

    override fun onResume() {
        super.onResume()
        //对于默认 tab 和 间隔 checked tab 需要进行判断,强制进行加载
        if (userVisibleHint) {
            // Example: a ViewPager's default tab gets hint true before it resumes, so
            // setUserVisibleHint skips it and this call performs its first load.
            handleOnVisibilityChangedToUser(true)
        }
    }

    override fun onPause() {
        super.onPause()
        if (userVisibleHint) {
            handleOnVisibilityChangedToUser(false)
        }
    }

    private fun handleOnVisibilityChangedToUser(isVisibleToUser: Boolean) {
        if (isVisibleToUser) {
            // The first visible call runs onLazyLoadOnce and then onVisibleToUser. Later visible
            // calls only run onVisibleToUser, because the flag stays true for the life of the
            // instance.
            if (!mIsLoadedData) {
                mIsLoadedData = true
                onLazyLoadOnce()
            }
            onVisibleToUser()
        } else {
            onInvisibleToUser()
        }
    }

    /**
     * Show/hide through a transaction does not go through handleOnVisibilityChangedToUser, so it
     * never triggers onLazyLoadOnce.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // 重新显示到用户
            onVisibleToUser()
        } else {
            onInvisibleToUser()
        }
    }

    /**
     * isVisibility stays correct only if overrides call super.
     */
    @CallSuper
    open fun onVisibleToUser() {
        isVisibility = true
    }

    @CallSuper
    open fun onInvisibleToUser() {
        isVisibility = false
    }
    //endregion


    //region 用于子类重写的方法
    open fun initPresenter() {
    }

    /**
     * Reads the fragment arguments; runs first in onCreate.
     */
    open fun initArguments() {
    }

    protected open fun widgetListener() {
    }

    /**
     * This layout is inflated once, on the first onCreateView.
     */
    protected abstract fun getContentViewId(): Int

    protected abstract fun initView(savedInstanceState: Bundle?)

    protected abstract fun init(savedInstanceState: Bundle?)

    open fun onLazyLoadOnce() {}

    protected abstract fun initGetData()
    //endregion


}
