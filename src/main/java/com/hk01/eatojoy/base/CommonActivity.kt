/*
 * Provides a base activity whose onCreate sets up screen adaptation, activity-stack tracking,
 * swipe-back, event-bus registration and the status bar. It then runs the subclass hooks in a
 * fixed order: presenter, content view, views, data, listeners, init. One lazily created loading
 * dialog is shared by the show and dismiss methods and is closed in both finish and onDestroy.
 * hasSaveInstanceState is set when state is saved and cleared on resume, so back presses are
 * ignored in between. Bundles posted on the event bus arrive on the main thread and are routed to
 * onEventCallBack by their event-type key.
 */
package com.hk01.eatojoy.base

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.support.annotation.IdRes
import android.support.v4.app.Fragment
import android.view.View
import com.hk01.eatojoy.App
import com.hk01.eatojoy.R
import com.hk01.eatojoy.utils.ActivityStack
import com.hk01.eatojoy.utils.StatusBarUtil
import com.hk01.eatojoy.ui.splash.SplashActivity
import com.hk01.eatojoy.utils.Logger
import com.hk01.eatojoy.utils.ScreenAdapter
import com.hk01.eatojoy.utils.EventUtils
import com.hk01.eatojoy.widget.LoadingDialog
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import me.imid.swipebacklayout.lib.SwipeBackLayout
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Common Activity, you should extend this instead of AppCompatActivity when create your own activity.
 */
@SuppressLint("Registered")
abstract class CommonActivity : RxAppCompatActivity() {

    /**
     * Assigned at the start of onCreate; reading it earlier throws
     * UninitializedPropertyAccessException because it is lateinit.
     */
    protected lateinit var mContext: Activity

    private lateinit var mHelper: SwipeBackActivityHelper
    private var loadingDialog: LoadingDialog? = null
    private var lastShowFragment: Fragment? = null
    /**
     * True from onSaveInstanceState until the next onResume; onBackPressed does nothing while it
     * is true.
     */
    private var hasSaveInstanceState = false
    protected var currentPage = 1

    /**
     * This activity.
     */
    protected val mActivity: CommonActivity
        get() = this

    /**
     * init presenter
     */
    open fun initPresenter() {
    }

    /**
     * init views, it can be override
     */
    open fun initViews() {

    }


    abstract fun initGetData()

    /**
     * activity content view
     */
    abstract fun getContentViewId(): Int

    /**
     * add listener
     */
    abstract fun widgetListener()

    /**
     * other init, like presenter view
     */
    abstract fun init(savedInstanceState: Bundle?)

    /**
     * get event from event bus
     */
    open fun onEventCallBack(type: String?, bundle: Bundle) {}

    /**
     * set up helpers and run the init hooks in order
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        ScreenAdapter.adaptScreen(this, application)
        ActivityStack.getInstance().onActivityCreated(this)
        mHelper = SwipeBackActivityHelper(this)
        mHelper.onActivityCreate()
        EventUtils.Bus.register(this)
        if (isSetStatusBar()) {
            StatusBarUtil.setLightStatusBar(this, true)
        }
        // initPresenter runs before setContentView, so it cannot look up views; initViews and
        // every later hook run after it, so views are available there.
        initPresenter()
        setContentView(getContentViewId())
        initViews()
        initGetData()
        widgetListener()
        init(savedInstanceState)
        // Only on a restore from saved state. Splash is launched when App.isNormalLaunch is
        // false, i.e. the process was recreated without passing through Splash.
        if (savedInstanceState != null && !App.isNormalLaunch) {
            SplashActivity.launch(mContext)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        hasSaveInstanceState = true
        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        hasSaveInstanceState = false
        ActivityStack.getInstance().onActivityStarted(this)
    }

    override fun onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog's window from staying attached to a
        // destroyed activity.
        dismissLoadingDialogByActivity()
        ActivityStack.getInstance().onActivityPaused(this)
        super.onDestroy()
        EventUtils.Bus.unregister(this)
    }

    override fun finish() {
        // finish can run well before onDestroy, so the dialog is closed and ActivityStack notified
        // here as well.
        dismissLoadingDialogByActivity()
        ActivityStack.getInstance().onActivityDestroyed(this)
        super.finish()
        // Called after super.finish so the alpha animations replace the default exit transition.
        overridePendingTransition(R.anim.alpha_enter, R.anim.alpha_exit)
    }

    override fun onBackPressed() {
        // Fragment-manager changes after state is saved can throw IllegalStateException, so the
        // press is dropped instead.
        if (hasSaveInstanceState) {
            return
        }
        // Without back-stack entries the default handling runs; otherwise only the top entry is
        // popped and the activity stays.
        if (supportFragmentManager.backStackEntryCount == 0) {
            super.onBackPressed()
        } else {
            supportFragmentManager.popBackStack()
        }
    }

    /**
     * Hides every visible fragment in supportFragmentManager, not only those in containerViewId,
     * then adds or shows the target in one transaction. Example: A showing, call with B → hide A,
     * add B; call with A → hide B, show A. A repeat call with the same fragment returns at once.
     * commit throws if called after state is saved.
     */
    open fun addOrShowFragment(@IdRes containerViewId: Int, fragment: Fragment) {
        if (fragment == lastShowFragment) {
            return
        }
        val fragmentManager = supportFragmentManager
        if (fragmentManager != null) {
            val transaction = fragmentManager.beginTransaction()
            val fragments = fragmentManager.fragments
            fragments?.forEach { mfragment ->
                if (!mfragment.isHidden) {
                    transaction.hide(mfragment)
                }
            }
            if (!fragment.isAdded) {
                transaction.add(containerViewId, fragment)
            } else {
                transaction.show(fragment)
            }
            transaction.commit()
            lastShowFragment = fragment
        }
    }


    /**
     * show loading dialog
     */
    fun showLoadingDialogByActivity(cancelable: Boolean) {
        // Created once and reused; later calls only update cancelable and show it again if hidden.
        if (loadingDialog == null)
            loadingDialog = LoadingDialog(mContext).showWithMessage("")
        loadingDialog?.apply {
            setCancelable(cancelable)
            setCanceledOnTouchOutside(cancelable)
            if (!isShowing) {
                show()
            }
        }
    }

    /**
     * show loading dialog with a message
     */
    fun showLoadingDialogWithMessage(message: String, cancelable: Boolean) {
        if (loadingDialog == null)
            // setMessage below runs on every call, so a reused dialog shows the latest message.
            loadingDialog = LoadingDialog(mContext).showWithMessage(message)
        loadingDialog?.apply {
            setMessage(message)
            setCancelable(cancelable)
            setCanceledOnTouchOutside(cancelable)
            if (!isShowing) {
                show()
            }
        }
    }

    /**
     * Keeps the instance for reuse and does nothing when no dialog was ever created.
     */
    fun dismissLoadingDialogByActivity() {
        loadingDialog?.apply {
            if (isShowing) {
                dismiss()
            }
        }
    }

    /**
     *  event bus
     * @param bundle
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(bundle: Bundle?) {
        if (bundle == null) return
        // The key may be null; subclasses choose the event from it in onEventCallBack.
        val key = bundle.getString("intent_key_event_type")
        onEventCallBack(key, bundle)
    }

    /**
     *  h5 callback: login success
     */
    open fun h5LoginSuccess(token: String, refreshToken: String, ssoUrl: String) {
        Logger.logChunked("h5=Login=Success", token)
    }

    open fun h5LogoutResult(message: String){
        Logger.logChunked("h5=Logout=Result", message)
    }
    /**
     *  h5 callback: credit card bound
     */
    open fun h5BindCreditSuccess(){
        Logger.debug("h5=h5BindCreditSuccess")
    }

    /**
     *  h5 jump after login success
     */
    open fun loginSuccessForActivity(token: String, refreshToken: String, url: String,
                                     ssoUrl: String, launchType: String){
        Logger.debug("h5=loginSuccessForActivity")
    }

    open fun bindPhoneSuccess(isSuccessed: Boolean){
        Logger.debug("h5=bindPhoneSuccess = $isSuccessed")
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Forwarded after super so the helper attaches once the content view exists.
        mHelper.onPostCreate()
    }

    override fun <T : View> findViewById(id: Int): T {
        // Searches the content view first, then the swipe-back helper's views; the cast to T is
        // unchecked, so a wrong type fails at the caller.
        val v: View? = super.findViewById(id)
        // fall back to the swipe-back helper's views
        if (v == null && mHelper != null) {
            return mHelper.findViewById(id) as T
        }
        return v as T
    }

    open fun getSwipeBackLayout(): SwipeBackLayout {
        return mHelper.swipeBackLayout
    }

    /**
     * Toggles only the edge-swipe gesture of the helper's layout.
     */
    open fun setSwipeBackEnable(enable: Boolean) {
        getSwipeBackLayout().setEnableGesture(enable)
    }

    /**
     * Returning false skips setLightStatusBar in onCreate.
     */
    open fun isSetStatusBar(): Boolean {
        return true
    }
}
