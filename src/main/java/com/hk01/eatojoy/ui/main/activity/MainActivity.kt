/*
 * Hosts the three tabs and the work that spans the whole session. init shows the starting tab,
 * handles a tapped push and a deep link, and opens a parked email login. For a logged-in user it
 * also starts the token refresh page and asks for push coupons, and it always fetches the server
 * dialog. A later login, heard as "event_login_success", binds the push player, asks for login
 * coupons and starts the refresh page if it is missing. Requests are collected in one
 * CompositeDisposable that onDestroy clears, and onNewIntent repeats the tab, push and deep-link
 * handling for a screen that is already running.
 */
package com.hk01.eatojoy.ui.main.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.hk01.eatojoy.R
import com.hk01.eatojoy.base.CommonActivity
import com.hk01.eatojoy.base.BaseContract
import com.hk01.eatojoy.model.DialogModel
import com.hk01.eatojoy.model.NotificationModel
import com.hk01.eatojoy.model.PushModel
import com.hk01.eatojoy.net.ApiRequests
import com.hk01.eatojoy.net.BaseResponse
import com.hk01.eatojoy.net.ResponseObserver
import com.hk01.eatojoy.ui.account.activity.MessageListActivity
import com.hk01.eatojoy.ui.login.LoginHelper
import com.hk01.eatojoy.ui.main.dialog.PushCouponDialog
import com.hk01.eatojoy.ui.main.fragment.MainHomeFragment
import com.hk01.eatojoy.ui.main.fragment.MainMeFragment
import com.hk01.eatojoy.ui.main.fragment.MainOrderFragment
import com.hk01.eatojoy.ui.main.token.RefreshTokenUtils
import com.hk01.eatojoy.ui.order.activity.OrderDetailActivity
import com.hk01.eatojoy.ui.setting.activity.WebActivity
import com.hk01.eatojoy.utils.DeviceIdUtils
import com.hk01.eatojoy.utils.RouterUtil
import com.hk01.eatojoy.utils.ToastUtils
import com.hk01.uikit.ddrouter.DDRouter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_main.*

/**
 * The main screen: tabs Home (0), Orders (1) and Me (2). It also starts what belongs to the whole
 * session: the hidden token refresh page, the server dialog, the push coupons and, after login,
 * the push player binding.
 */
class MainActivity : CommonActivity(), BaseContract.BaseView {

    private var homeFragment: MainHomeFragment? = null
    private var orderFragment: MainOrderFragment? = null
    private var meFragment: MainMeFragment? = null
    // -1 matches no tab, so the first selectTab always shows a fragment.
    private var currentTab = -1
    private var refreshTokenUtils: RefreshTokenUtils? = null
    private val disposables = CompositeDisposable()
    private var pushCouponDialog: PushCouponDialog? = null

    override fun initPresenter() {
    }

    override fun getContentViewId(): Int = R.layout.activity_main

    override fun initViews() {
        setSwipeBackEnable(false)
    }

    override fun initGetData() {
        // Built here so that the flag from launch reaches Home; selectTab makes a plain Home only
        // when this one is missing.
        homeFragment = MainHomeFragment.newInstance(intent.getBooleanExtra(KEY_FROM_LOCATION, false))
    }

    override fun widgetListener() {
        tv_tab_home.setOnClickListener { selectTab(0) }
        tv_tab_order.setOnClickListener { selectTab(1) }
        tv_tab_me.setOnClickListener { selectTab(2) }
    }

    override fun init(savedInstanceState: Bundle?) {
        // A missing extra gives 0, the Home tab. The tab is shown first so that a push opening an
        // order can switch to Orders afterwards.
        selectTab(intent.getIntExtra(KEY_PAGE_INDEX, 0))
        handleNotification(intent)
        RouterUtil.handleDeepLinkJump(intent, this)
        // Runs once the main screen is up, so the login screen opens above it.
        LoginHelper.openPendingEmailLogin(this)

        // The hidden page refreshes the tokens of a logged-in user.
        if (LoginHelper.isLoggedIn()) {
            // The refresh helper follows this screen's resume, pause and destroy below.
            refreshTokenUtils = RefreshTokenUtils(this)
            loadPushCoupons(false)
        }
        // Kept in the disposables, so onDestroy disposes the request if it is still running.
        addDisposable(ApiRequests.getDialog(this, DeviceIdUtils.getDeviceId(), object : ResponseObserver<DialogModel>() {
            override fun onSubscribe(d: Disposable?) {
            }

            override fun onSuccess(data: DialogModel?) {
                // DialogModel carries no field the app reads yet.
            }

            override fun onError(message: String?) {
            }

            override fun onComplete() {
            }
        }))
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent == null) return
        // Replaces the stored intent so that later getIntent calls see the new extras.
        setIntent(intent)
        // The tab changes only when the intent names one; an intent carrying only a deep link
        // keeps the current tab.
        if (intent.hasExtra(KEY_PAGE_INDEX)) {
            selectTab(intent.getIntExtra(KEY_PAGE_INDEX, 0))
        }
        handleNotification(intent)
        RouterUtil.handleDeepLinkJump(intent, this)
    }

    /**
     * Shows one tab; each tab's fragment is made when first shown.
     */
    fun selectTab(index: Int) {
        // Selecting the tab already shown does nothing, so the fragment is not added or shown
        // again.
        if (index == currentTab) return
        when (index) {
            1 -> {
                val fragment = orderFragment ?: MainOrderFragment().also { orderFragment = it }
                addOrShowFragment(R.id.fl_main_container, fragment)
            }
            2 -> {
                val fragment = meFragment ?: MainMeFragment().also { meFragment = it }
                addOrShowFragment(R.id.fl_main_container, fragment)
            }
            else -> {
                val fragment = homeFragment ?: MainHomeFragment.newInstance(false).also { homeFragment = it }
                addOrShowFragment(R.id.fl_main_container, fragment)
            }
        }
        // Any index other than 1 or 2 shows Home and is stored as 0: selectTab(5) shows Home and
        // sets currentTab to 0.
        currentTab = if (index in 1..2) index else 0
        tv_tab_home.isSelected = currentTab == 0
        tv_tab_order.isSelected = currentTab == 1
        tv_tab_me.isSelected = currentTab == 2
    }

    /**
     * A tapped push: its address opens in the web page, order messages (11-14) open the order,
     * anything else opens the message list.
     */
    private fun handleNotification(intent: Intent) {
        if (!TextUtils.equals(intent.getStringExtra(KEY_TYPE_REDIRECT), "notification")) return
        val model = intent.getParcelableExtra<NotificationModel.AdditionalModel>(KEY_REDIRECT_NOTIFICATION)
        // The marker is removed before anything opens, so handling this intent again does nothing,
        // even when the model is missing.
        intent.removeExtra(KEY_TYPE_REDIRECT)
        if (model == null) return
        val dataId = model.param?.dataId
        when {
            // A jump address takes precedence over the message type.
            !TextUtils.isEmpty(model.jumpUrl) -> WebActivity.Navigator.openUrl(this, "", model.jumpUrl)
            // With no jump address, message type 12 with a data id opens that order over the
            // Orders tab; type 12 without a data id, or type 15, opens the message list.
            model.messageType in 11..14 && !TextUtils.isEmpty(dataId) -> {
                selectTab(1)
                OrderDetailActivity.launch(this, dataId!!)
            }
            else -> MessageListActivity.launch(this)
        }
    }

    override fun onEventCallBack(type: String?, bundle: Bundle) {
        super.onEventCallBack(type, bundle)
        if ("event_login_success" == type) {
            // The push player is tied to the account, then the login coupons are shown.
            addDisposable(ApiRequests.bindPlayer(object : ResponseObserver<BaseResponse>() {
                override fun onSubscribe(d: Disposable?) {
                }

                override fun onSuccess(data: BaseResponse?) {
                }

                override fun onError(message: String?) {
                }

                override fun onComplete() {
                }
            }))
            loadPushCoupons(true)
            // A user who logs in during this session got no refresh helper from init, so it is
            // made here.
            if (refreshTokenUtils == null) {
                refreshTokenUtils = RefreshTokenUtils(this)
            }
        }
    }

    /**
     * Registers for the push coupons (loginpush right after a login, registpush otherwise) and
     * shows any coupon the server hands out.
     */
    private fun loadPushCoupons(afterLogin: Boolean) {
        val observer = object : ResponseObserver<PushModel>() {
            override fun onSubscribe(d: Disposable?) {
            }

            override fun onSuccess(data: PushModel?) {
                val list = data?.list
                // An empty list shows nothing, and a finishing or destroyed screen shows no
                // dialog.
                if (list == null || list.isEmpty() || isFinish()) return
                // One dialog is reused: a second response replaces its data and shows it again.
                if (pushCouponDialog == null) {
                    pushCouponDialog = PushCouponDialog(this@MainActivity)
                }
                pushCouponDialog?.setData(data)
                pushCouponDialog?.show()
            }

            override fun onError(message: String?) {
            }

            override fun onComplete() {
            }
        }
        addDisposable(if (afterLogin) ApiRequests.registerLoginPush(this, observer) else ApiRequests.registerCouponPush(this, observer))
    }

    private fun addDisposable(disposable: Disposable?) {
        // A null disposable is ignored.
        disposable?.let { disposables.add(it) }
    }

    override fun onResume() {
        super.onResume()
        // The helper resumes after the activity and pauses before it, mirroring the activity's own
        // order.
        refreshTokenUtils?.onResume()
    }

    override fun onPause() {
        refreshTokenUtils?.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        refreshTokenUtils?.onDestroy()
        refreshTokenUtils = null
        // Disposes every pending request, so no callback runs after the screen is gone.
        disposables.clear()
        pushCouponDialog?.dismiss()
        super.onDestroy()
    }

    //region BaseView, so the requests above are bound to this screen
    override fun showLoadingWithMessage(message: String, cancelable: Boolean) {
        showLoadingDialogWithMessage(message, cancelable)
    }

    override fun showLoading(cancelable: Boolean) {
        showLoadingDialogByActivity(cancelable)
    }

    override fun showFailed(message: String?) {
        ToastUtils.show(message)
    }

    override fun dismissLoading() {
        dismissLoadingDialogByActivity()
    }

    override fun getActivityContext(): Context = this

    // Checked by the coupon callback before it shows a dialog.
    override fun isFinish(): Boolean = isFinishing || isDestroyed

    override fun getName(): String = ""
    //endregion

    companion object {
        const val KEY_PAGE_INDEX = "page_index"
        const val KEY_TYPE_REDIRECT = "main.type_redirect"
        const val KEY_REDIRECT_NOTIFICATION = "main.REDIRECT_PARAMETER_NOTIFICATION"
        const val KEY_FROM_LOCATION = "main.key_from_location"

        /**
         * Starts the main screen afresh (from Splash, Guide or the first location choice), so the
         * screens before it leave the back stack. isFromLocation: a location was just chosen, so
         * Home loads the vendors at once.
         */
        @JvmStatic
        fun launch(context: Context, isFromLocation: Boolean) {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra(KEY_FROM_LOCATION, isFromLocation)
            // CLEAR_TASK together with NEW_TASK removes every activity of the task, so the main
            // screen becomes the task's only activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(intent)
        }

        /**
         * Returns to the running main screen on the given tab (0 Home, 1 Orders, 2 Me).
         */
        @JvmStatic
        fun launch(context: Context, tabIndex: Int) {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra(KEY_PAGE_INDEX, tabIndex)
            // CLEAR_TOP with SINGLE_TOP brings back the running main screen and delivers the tab
            // to onNewIntent instead of creating a new one. NEW_TASK is needed when starting from
            // a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        @JvmStatic
        fun openHome(activity: Activity) = launch(activity, 0)

        /**
         * Opens a dynamic-link path; "/home" (or no route) is the Home tab.
         */
        @JvmStatic
        fun openRoute(activity: Activity, path: String, bundle: Bundle) {
            // "/" counts as Home too; any other path goes to the router with the bundle.
            if (TextUtils.isEmpty(path) || path == "/" || path == "/home") {
                openHome(activity)
                return
            }
            DDRouter.get().build(path).withBundle(bundle).navigation(activity)
        }
    }
}
