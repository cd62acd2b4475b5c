/*
 * Runs the login through a web page and finishes it natively. init turns on JavaScript, registers
 * the bridge and loads the login address, adding the email token when one was passed. The page's
 * callbacks save the tokens, load the SSO address and ask the presenter for the account. When the
 * account loads, the screen posts the login event, sets RESULT_OK and either closes or goes on to
 * a promotion address. The web view follows the activity's resume, pause and destroy.
 */
package com.hk01.eatojoy.ui.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.hk01.eatojoy.R
import com.hk01.eatojoy.base.BaseActivity
import com.hk01.eatojoy.model.AccountModel
import com.hk01.eatojoy.utils.ActivityNavigator
import com.hk01.eatojoy.utils.EventUtils
import com.hk01.eatojoy.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_login.*

/**
 * The SSO login page in a web view. The page reports through JsAppHandlers: loginCallBack gives
 * h5LoginSuccess, loginSuccessForActivity (a promotion page) gives loginSuccessForActivity. The
 * tokens are saved, the account is loaded, and the other screens hear "event_login_success".
 */
class LoginActivity : BaseActivity<LoginPresenter>(), LoginContract.View {

    private var activityUrl: String = ""
    private var activityLaunchType: String = ""

    override fun getContentViewId(): Int = R.layout.activity_login

    override fun initGetData() {
    }

    override fun widgetListener() {
        title_view.setLeftBtnBackClick()
        webview_login.webViewClient = object : WebViewClient() {
            // Links the page follows are loaded in this web view rather than handed to another
            // app.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                return true
            }
        }
        webview_login.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // The bar hides only at full progress and shows again when a new load reports less
                // than 100.
                progress_login.visibility = if (newProgress == 100) View.GONE else View.VISIBLE
                progress_login.progress = newProgress
                super.onProgressChanged(view, newProgress)
            }
        }
    }

    override fun init(savedInstanceState: Bundle?) {
        webview_login.settings?.let {
            // JavaScript must be on for the page to reach the JsAppHandlers bridge registered
            // below.
            it.javaScriptEnabled = true
            it.domStorageEnabled = true
            it.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            it.useWideViewPort = true
            it.loadWithOverviewMode = true
        }
        // The page calls the bridge by the name "JsAppHandlers", so both sides must use the same
        // name.
        webview_login.addJavascriptInterface(JsAppHandlers(this), "JsAppHandlers")
        val emailToken = intent.getStringExtra(KEY_EMAIL_TOKEN)
        // A null or empty token loads the plain address; otherwise the token is URI-encoded and
        // added as one more query parameter.
        webview_login.loadUrl(if (TextUtils.isEmpty(emailToken)) LOGIN_URL else "$LOGIN_URL&token=${Uri.encode(emailToken)}")
    }

    override fun h5LoginSuccess(token: String, refreshToken: String, ssoUrl: String) {
        super.h5LoginSuccess(token, refreshToken, ssoUrl)
        onTokens(token, refreshToken, ssoUrl)
        // false marks a plain login, so getAccountInfoSuccess closes the screen.
        presenter?.getAccountInfo(false)
    }

    override fun loginSuccessForActivity(token: String, refreshToken: String, url: String,
                                         ssoUrl: String, launchType: String) {
        super.loginSuccessForActivity(token, refreshToken, url, ssoUrl, launchType)
        // Kept for getAccountInfoSuccess, which reads them once the account has loaded.
        activityUrl = url
        activityLaunchType = launchType
        onTokens(token, refreshToken, ssoUrl)
        presenter?.getAccountInfo(true)
    }

    /**
     * Saves the tokens; the SSO address is loaded so the web session gets its cookie.
     */
    private fun onTokens(token: String, refreshToken: String, ssoUrl: String) {
        LoginHelper.saveTokens(token, refreshToken)
        if (!TextUtils.isEmpty(ssoUrl)) {
            webview_login.loadUrl(ssoUrl)
        }
    }

    override fun getAccountInfoSuccess(accountModel: AccountModel?, isActivity: Boolean) {
        EventUtils.Bus.post(EventUtils.Bus.createBundle("event_login_success"))
        // Callers that used launchForResult receive RESULT_OK, whichever way the screen goes on.
        setResult(Activity.RESULT_OK)
        if (isActivity && !TextUtils.isEmpty(activityUrl)) {
            // A promotion page continues at its own address: outside the app for "browser",
            // otherwise in this web view.
            if (TextUtils.equals(activityLaunchType, "browser")) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(activityUrl)))
                finish()
            } else {
                webview_login.loadUrl(activityUrl)
            }
            return
        }
        finish()
    }

    override fun getAccountInfoFail(message: String?, isActivity: Boolean) {
        // The screen stays open, and the tokens saved earlier remain.
        ToastUtils.show(message)
    }

    override fun onResume() {
        super.onResume()
        webview_login?.onResume()
    }

    override fun onPause() {
        webview_login?.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        // Teardown order: clear the children, load a blank page, stop, drop the chrome client and
        // detach from the parent, and only then destroy.
        webview_login?.apply {
            removeAllViews()
            loadUrl("about:blank")
            stopLoading()
            webChromeClient = null
            (parent as? ViewGroup)?.removeView(this)
            destroy()
        }
        super.onDestroy()
    }

    companion object {
        /**
         * The address already has a query string, so init adds the email token with "&".
         */
        private const val LOGIN_URL = "https://app.foodorder.example/login?fromType=eatojoyAppAndroid&eatojoyVersion=0.9.7"
        private const val KEY_EMAIL_TOKEN = "login.key_email_token"

        fun launch(context: Context, emailToken: String? = null) {
            val bundle = Bundle()
            // A null token is stored as null, which init treats the same as no token.
            bundle.putString(KEY_EMAIL_TOKEN, emailToken)
            ActivityNavigator.startActivity(context, LoginActivity::class.java, bundle)
        }

        fun launchForResult(context: Context, requestCode: Int) {
            // No extras are passed, so the plain login address loads.
            ActivityNavigator.startActivityForResult(context, LoginActivity::class.java, null, requestCode)
        }
    }
}
