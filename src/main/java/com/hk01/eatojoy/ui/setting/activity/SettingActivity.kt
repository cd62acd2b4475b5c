/*
 * Settings screen that shows the app version, cache size and push-notification state, and handles
 * app rating, cache cleaning, update checks and logout. The presenter does the background work and
 * reports back through the SettingContract.View callbacks implemented here. For logged-in users, a
 * hidden WebView loads a logout page when the screen starts. Logout only goes ahead once both the
 * user has confirmed and that page has finished loading, whichever comes last. Two flags record
 * those two events.
 */
package com.hk01.eatojoy.ui.setting.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.hk01.eatojoy.R
import com.hk01.eatojoy.analytics.PiwikTracker
import com.hk01.eatojoy.base.BaseActivity
import com.hk01.eatojoy.model.UpdateModel
import com.hk01.eatojoy.ui.login.JsAppHandlers
import com.hk01.eatojoy.ui.login.LoginHelper
import com.hk01.eatojoy.ui.map.MapSettingsHelper
import com.hk01.eatojoy.ui.search.DialogHelper
import com.hk01.eatojoy.ui.setting.contract.SettingContract
import com.hk01.eatojoy.ui.setting.presenter.SettingPresenter
import com.hk01.eatojoy.utils.ActivityNavigator
import com.hk01.eatojoy.utils.AppUpdateHelper
import com.hk01.eatojoy.utils.EventUtils
import com.hk01.eatojoy.utils.NotificationHelper
import com.hk01.eatojoy.utils.ResourceUtils
import com.hk01.eatojoy.utils.ToastUtils
import com.hk01.widget.dddialog.alert.DDDialogAlert
import kotlinx.android.synthetic.main.act_setting.*

class SettingActivity : BaseActivity<SettingPresenter>(), SettingContract.View {

    // Created on the first successful update check and then kept, so later taps on the version row
    // show it again without a new request.
    private var appUpdateHelper: AppUpdateHelper? = null
    // Push-permission prompt; its dismiss listener and onResume both set the switch again from the
    // real system notification state.
    private var settingDialog: DDDialogAlert? = null
    private var logoutDialog: DDDialogAlert? = null
    // set once the hidden logout page has finished loading
    private var isLoadPageFinish: Boolean = false
    // set when the user confirmed logout before the page was ready
    private var isClickSignOut: Boolean = false

    companion object {
        private const val LOGOUT_URL = "https://app.foodorder.example/logout?fromType=eatojoyAppAndroid&eatojoyVersion=0.9.7"

        fun launch(fragment: Fragment) {
            // Started for a result; logoutSuccess sets RESULT_OK before finishing, so the calling
            // fragment can tell that the user logged out.
            ActivityNavigator.startActivityForResult(fragment, SettingActivity::class.java, null, 1536)
        }
    }

    override fun initGetData() {

    }

    override fun widgetListener() {
        titleview.setLeftBtnBackClick()

        txt_comment_app.setOnClickListener { launchGooglePlay(packageName, "") }

        settingDialog = DialogHelper.alertDialog(this, getString(R.string.push_setting), object : DialogHelper.OnConfirmClickListener() {
            override fun onPositiveClick() {
                // Opens the system notification settings. The dialog stays open unless the switch
                // already shows notifications as enabled; checkPushEnable in onResume closes it
                // once the user comes back with them turned on.
                MapSettingsHelper.instance.gotoNotificationSettings(getActivityContext())
                if (sc_allow_push.isChecked) {
                    settingDialog?.dismiss()
                }
            }

            override fun onNegativeClick() {
                super.onNegativeClick()
                checkPushEnable()
                settingDialog?.dismiss()
            }
        }).setRightBtnContent(ResourceUtils.getString(R.string.go_setting))
        settingDialog?.setOnDismissListener { checkPushEnable() }
        ll_notification.setOnClickListener { settingDialog?.show() }

        ll_cache.setOnClickListener { presenter?.cleanCache() }
        txt_about_app.setOnClickListener { WebActivity.launch(getActivityContext(), getString(R.string.about_app), "9") }

        rl_version_update.setOnClickListener {
            // The first tap asks the presenter for update info; later taps reuse the helper built
            // in getUpdateInfoSuccessful.
            if (appUpdateHelper == null) {
                presenter?.getUpdateInfo(true)
            } else {
                appUpdateHelper?.show()
            }
        }

        logoutDialog = DialogHelper.alertDialog(this, getString(R.string.logout_hint), object : DialogHelper.OnConfirmClickListener() {
            override fun onPositiveClick() {
                logoutDialog?.dismiss()
                // If the hidden page is not loaded yet, the request is remembered and
                // onPageFinished calls signOut later. In both cases the loading indicator stays up
                // until h5LogoutResult or logoutSuccess dismisses it.
                isClickSignOut = !isLoadPageFinish
                showLoading()
                if (isLoadPageFinish) {
                    signOut()
                }
            }

            override fun onNegativeClick() {
                super.onNegativeClick()
                isClickSignOut = false
                logoutDialog?.dismiss()
            }
        })

        txt_logout.setOnClickListener {
            PiwikTracker.trackLogout()
            logoutDialog?.show()
        }

        presenter?.calculateCacheSize()
    }

    fun signOut() {
        // Waits 500 ms on the main thread, then asks the presenter to log out and calls appLogout
        // in the loaded page's JavaScript.
        Handler().postDelayed({
            presenter?.logout()
            webview?.loadUrl("javascript:appLogout()")
        }, 500)
    }

    override fun init(savedInstanceState: Bundle?) {
        txt_version.text = getString(R.string.version_name_value, "0.9.7")
        // The logout page is loaded only for logged-in users; otherwise the WebView stays empty
        // and the logout row is hidden.
        if (LoginHelper.isLoggedIn()) {
            txt_logout.visibility = View.VISIBLE
            initWebviewLogout()
        } else {
            txt_logout.visibility = View.GONE
        }

    }

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface", "NewApi")
    private fun initWebviewLogout() {
        webview.webViewClient = object : WebViewClient() {

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Returning true stops the WebView from following links on its own. Only URLs that
                // pass isLogoutHost are loaded explicitly, and every other navigation is dropped.
                if (isLogoutHost(url)) {
                    view.loadUrl(url)
                }
                return true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                isLoadPageFinish = true
                // The user confirmed before the page was ready, so the deferred logout runs now.
                // The flag is cleared first so that a later page load does not log out a second
                // time.
                if (isClickSignOut) {
                    isClickSignOut = false
                    signOut()
                }
            }
        }
        webview.settings?.javaScriptEnabled = true
        webview.settings?.domStorageEnabled = true
        webview.settings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webview.settings?.useWideViewPort = true
        webview.settings?.loadWithOverviewMode = true
        webview.settings?.setAllowFileAccessFromFileURLs(false)
        webview.settings?.setAllowUniversalAccessFromFileURLs(false)
        // Lets page scripts reach JsAppHandlers under this name, which is how the page can report
        // its logout outcome back to the app.
        webview.addJavascriptInterface(JsAppHandlers(this), "JsAppHandlers")
        webview.loadUrl(LOGOUT_URL)
    }

    private fun isLogoutHost(url: String): Boolean {
        val uri = Uri.parse(url)
        val logoutHost = Uri.parse(LOGOUT_URL).host
        // Requires https and a host equal to the logout URL's host, ignoring case. For example, an
        // https URL on that host in capitals passes, the same host over http fails, and a URL with
        // no host fails.
        return "https".equals(uri.scheme, true) && logoutHost != null && logoutHost.equals(uri.host, true)
    }

    override fun h5LogoutResult(message: String) {
        super.h5LogoutResult(message)
        dismissLoading()
        // Only the exact text "success" completes logout; any other message just removes the
        // loading indicator and leaves the user signed in.
        if (message == "success") {
            logoutSuccess()
        }
    }

    private fun removeWebViewCookies() {
        val cookieManager = CookieManager.getInstance()
        CookieSyncManager.createInstance(getActivityContext())
        CookieManager.getInstance().removeSessionCookie()
        // API 21 and later use removeAllCookies and flush. Older versions use removeAllCookie and
        // push the change through CookieSyncManager.sync.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(null)
            cookieManager.flush()
        } else {
            cookieManager.removeAllCookie()
            CookieSyncManager.getInstance().sync()
        }

    }

    override fun onPause() {
        webview?.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        webview?.onResume()
        appUpdateHelper?.handleActivityResume()
        checkPushEnable()
    }

    private fun checkPushEnable() {
        // Sets the switch to match the system setting and closes the push prompt once
        // notifications are enabled, including after the user returns from system settings.
        sc_allow_push.isChecked = NotificationHelper.areNotificationsEnabled(getActivityContext())
        if (NotificationHelper.areNotificationsEnabled(getActivityContext())) {
            settingDialog?.dismiss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the page and its clients, detaches the WebView from its parent and then destroys
        // it.
        webview?.removeAllViews()
        webview?.loadUrl("about:blank")
        webview?.stopLoading()
        webview?.webChromeClient = null
        webview?.webViewClient = WebViewClient()
        webview.clearCache(true)
        (webview?.getParent() as ViewGroup).removeView(webview)
        webview?.destroy()

    }

    private fun launchGooglePlay(appPkg: String, marketPkg: String) {
        try {
            // An empty package name does nothing. An empty market package leaves the intent
            // unrestricted, so any app that handles market URIs can open it. If no app can handle
            // the intent, the exception is printed and swallowed.
            if (TextUtils.isEmpty(appPkg)) return
            val uri = Uri.parse("market://details?id=$appPkg")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            if (!TextUtils.isEmpty(marketPkg)) {
                intent.`package` = marketPkg
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getUpdateInfoSuccessful(model: UpdateModel?) {
        // A null model ends the flow quietly, with no helper and no message.
        model?: return
        if (appUpdateHelper == null) {
            appUpdateHelper = AppUpdateHelper(this)
        }
        appUpdateHelper?.handleUpdate(model)
        appUpdateHelper?.show()
    }

    override fun getUpdateInfoFailed(message: String?) {
        // A null or empty error message is taken to mean no newer version exists.
        if (TextUtils.isEmpty(message)) {
            ToastUtils.showResource(R.string.lastest_version)
        } else {
            showFailed(message)
        }
    }

    override fun cleanCacheSuccess() {
        ToastUtils.showResource(R.string.clean_cache_success)
        // Measures the cache again so the size label reflects the cleared cache.
        presenter?.calculateCacheSize()
    }

    override fun calculateCacheSizeSuccess(cacheSize: String) {
        tv_cache_size.text = cacheSize
    }

    override fun logoutSuccess() {
        NotificationHelper.cancelAllNotifications(getActivityContext())
        // Posts a bus event that tells order screens to refresh and clear their order data.
        EventUtils.Bus.createBundle("ORDER_REFRESH_TYPE").apply {
            putString("type", "1,2,3,4,85,6,7after_sale")
            putBoolean("clean_order", true)
            EventUtils.Bus.post(this)
        }
        dismissLoading()
        LoginHelper.setLogoutResult("success")
        removeWebViewCookies()
        txt_logout.visibility = View.GONE
        // Marks the result for the launching fragment, then closes the screen.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun getContentViewId(): Int = R.layout.act_setting
}
