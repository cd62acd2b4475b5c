/*
 * Hosts a web page in a WebView where the user binds a credit card, and closes itself once the
 * page reports success. init enables JavaScript and DOM storage, exposes JsAppHandlers to page
 * script and loads the card page. widgetListener keeps navigation on that page's https host,
 * injects the bridge's token after each such page finishes, and drives the progress bar. On
 * success both trackers log the event before the activity finishes, and the lifecycle overrides
 * pause, resume and tear down the WebView.
 */
package com.hk01.eatojoy.ui.pay

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.hk01.eatojoy.R
import com.hk01.eatojoy.analytics.FacebookTracker
import com.hk01.eatojoy.analytics.FirebaseTracker
import com.hk01.eatojoy.base.CommonActivity
import com.hk01.eatojoy.ui.login.JsAppHandlers
import kotlinx.android.synthetic.main.act_bind_card_web.*

class BindCreditCardActivity : CommonActivity() {
    override fun getContentViewId(): Int {
        return R.layout.act_bind_card_web
    }

    override fun init(savedInstanceState: Bundle?) {
        webview.settings?.javaScriptEnabled = true
        webview.settings?.domStorageEnabled = true
        // Single-column layout together with a wide viewport and overview mode fits the page to
        // the screen width.
        webview.settings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN

        webview.settings?.useWideViewPort = true
        webview.settings?.loadWithOverviewMode = true


        // Page script can call this bridge by the name JsAppHandlers, which is why loads below are
        // limited to the card page's host.
        webview.addJavascriptInterface(JsAppHandlers(this), "JsAppHandlers")
        webview.loadUrl(BIND_CARD_URL)
    }

    override fun widgetListener() {
        titleview.setLeftBtnBackClick()
        webview.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Only https pages on the card page's own host load here, where the bridge is;
                // every other link is dropped.
                if (isBindCardHost(url)) {
                    // Returning true for every URL means the WebView never navigates on its own.
                    // Allowed URLs are loaded explicitly, and blocked ones do nothing.
                    view.loadUrl(url)
                }
                return true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // The token is handed only to a page on the card page's own host.
                if (!isBindCardHost(url)) return
                // The token script runs 500 ms after the page finishes, and the safe call skips it
                // if webview is null by then.
                Handler().postDelayed({
                    webview?.loadUrl(JsAppHandlers.getToken())
                }, 500)
            }

        }
        webview.setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // At 100 the bar is hidden. Below that it is reshown if hidden and set to the
                // current value, so a later page load shows the bar again.
                if (newProgress == 100) {
                    progressBar.visibility = View.GONE
                } else {
                    if (progressBar.visibility == View.GONE)
                        progressBar.visibility = View.VISIBLE
                    progressBar.progress = newProgress
                }
                super.onProgressChanged(view, newProgress)
            }
        })
    }

    override fun initPresenter() {
    }

    override fun initViews() {
    }

    override fun initGetData() {
    }

    override fun h5BindCreditSuccess() {
        // The super call runs first, then both trackers log the added payment info, then the
        // activity closes.
        super.h5BindCreditSuccess()
        FacebookTracker.logAddPaymentInfo(true)
        FirebaseTracker.logAddPaymentInfo()
        finish()
    }


    // The WebView pauses before the activity does and resumes after it.
    override fun onPause() {
        webview?.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        webview?.onResume()
    }

    // The WebView is emptied, blanked, stopped and stripped of both clients before it is detached
    // from its parent and destroyed.
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        webview?.removeAllViews();
        webview?.loadUrl("about:blank");
        webview?.stopLoading();
        webview?.webChromeClient = null
        webview?.webViewClient = null;
        (webview?.parent as ViewGroup).removeView(webview);
        webview?.destroy()
    }

    private fun isBindCardHost(url: String?): Boolean {
        // A null URL is rejected. Otherwise the scheme must be https and the host must match the
        // card page's host, both ignoring case, so http on the same host fails, as does https on
        // another host.
        val uri = Uri.parse(url ?: return false)
        return "https".equals(uri.scheme, true) && Uri.parse(BIND_CARD_URL).host.equals(uri.host, true)
    }

    companion object {
        private const val BIND_CARD_URL = "https://app.mealorder.example/bindCard?fromType=eatojoyAppAndroid&eatojoyVersion=0.9.7"
    }
}
