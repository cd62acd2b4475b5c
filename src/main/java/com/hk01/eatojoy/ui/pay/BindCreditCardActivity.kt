package com.hk01.eatojoy.ui.pay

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
        webview.settings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN

        webview.settings?.useWideViewPort = true
        webview.settings?.loadWithOverviewMode = true


        webview.addJavascriptInterface(JsAppHandlers(this), "JsAppHandlers")
        webview.loadUrl("https://app.mealorder.example/bindCard?fromType=eatojoyAppAndroid&eatojoyVersion=0.9.7")
    }

    override fun widgetListener() {
        titleview.setLeftBtnBackClick()
        webview.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                return true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                Handler().postDelayed({
                    webview?.loadUrl(JsAppHandlers.getToken())
                }, 500)
            }

        }
        webview.setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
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
        super.h5BindCreditSuccess()
        FacebookTracker.logAddPaymentInfo(true)
        FirebaseTracker.logAddPaymentInfo()
        finish()
    }


    override fun onPause() {
        webview?.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        webview?.onResume()
    }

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

    companion object
}
