package com.hk01.eatojoy.ui.main.token

import android.annotation.SuppressLint
import android.os.Build
import android.provider.Settings
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebSettings
import com.hk01.eatojoy.utils.Logger
import com.hk01.uikit.ddjsbridge.base.BridgeHandler
import com.hk01.uikit.ddjsbridge.base.BridgeWebView
import com.hk01.uikit.ddjsbridge.base.CallBackFunction
import com.hk01.uikit.ddjsbridge.ext.registerConfigHandler
import com.hk01.uikit.ddjsbridge.ext.registerSendHandler
import com.hk01.uikit.ddjsbridge.ext.toJson
import org.json.JSONObject

/**
 * Configures a BridgeWebView for a bridge page and manages its lifecycle. The constructor allows
 * third-party cookies on Lollipop and later, turns on JavaScript and DOM storage, and registers
 * two bridge handlers. The config handler replies with app and device details. The send handler
 * forwards each message to the current WebViewDelegateListener. The lifecycle methods pass through
 * to the view, and onDestroy tears it down.
 */
class WebViewDelegate(bridgeWebView: BridgeWebView) : WebViewLifecycle {
    private var webView: BridgeWebView? = null
    private var listener: WebViewDelegateListener? = null

    init {
        this.webView = bridgeWebView
        // setAcceptThirdPartyCookies only exists from API 21, so older devices keep the default
        // cookie policy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptThirdPartyCookies(this.webView, true)
        }
        bridgeWebView.settings?.let {
            it.javaScriptEnabled = true
            it.domStorageEnabled = true
            it.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            it.useWideViewPort = true
            it.loadWithOverviewMode = true
            // These two settings stop pages loaded from file URLs from reading other files or
            // other origins.
            it.allowFileAccessFromFileURLs = false
            it.allowUniversalAccessFromFileURLs = false
            // The marker is appended directly to the existing user agent, so the page can tell it
            // is running inside the app.
            it.userAgentString = it.userAgentString + "eatojoy"
        }
        bridgeWebView.registerConfigHandler(handler = object : BridgeHandler {
            // Reading ANDROID_ID triggers the HardwareIds lint warning, which is suppressed here.
            @SuppressLint("HardwareIds")
            override fun handler(data: String, function: CallBackFunction) {
                Logger.error(data)
                val json = JSONObject()
                json.put("appVersion", "0.9.7")
                json.put("deviceId", Settings.Secure.getString(bridgeWebView.context.contentResolver, Settings.Secure.ANDROID_ID))
                json.put("deviceName", Build.MODEL)
                json.put("deviceType", "Android")
                // The reply is built with the same toJson call that convertToJson uses, so every
                // bridge reply shares one format.
                function.onCallBack(toJson("", json))
            }
        })
        bridgeWebView.registerSendHandler(handler = object : BridgeHandler {
            override fun handler(data: String, function: CallBackFunction) {
                Logger.error(data)
                // If no listener is set, the message is only logged and the callback is never
                // invoked, so the page gets no reply.
                listener?.sendCallBack(data, function)
            }
        })
    }

    /**
     * Lets listeners format their replies the same way the config handler does.
     */
    fun convertToJson(jsonObject: JSONObject): String {
        return toJson("", jsonObject)
    }

    override fun onResume() {
        webView?.onResume()
    }

    override fun onPause() {
        webView?.onPause()
    }

    override fun onDestroy() {
        // The view is blanked and stopped before its clients are cleared and it is detached from
        // its parent. destroy runs last because the view cannot be used after it.
        webView?.apply {
            removeAllViews()
            loadUrl("about:blank")
            stopLoading()
            webChromeClient = null
            webViewClient = null
            if (parent is ViewGroup) {
                (parent as ViewGroup).removeView(this)
            }
            destroy()
        }
    }

    fun loadUrl(url: String) {
        webView?.loadUrl(url)
    }

    fun setListener(listener: WebViewDelegateListener) {
        this.listener = listener
    }

    fun removeListener() {
        this.listener = null
    }

    /**
     * The base method does nothing, so subclasses override only the callback they need.
     */
    abstract class WebViewDelegateListener {
        open fun sendCallBack(data: String, function: CallBackFunction) {}
    }
}
