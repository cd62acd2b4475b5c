/*
 * Refreshes login tokens through a hidden web page that talks to the app over a JavaScript bridge.
 * The constructor builds a BridgeWebView that is never shown, wraps it in WebViewDelegate, loads
 * the token page and listens for the page's send messages. Each message is parsed as JSON and
 * routed on its typeId: "refreshToken" stores the tokens the page supplies and replies success or
 * fail, while "tokenInfo" replies with the stored tokens. Both branches start a timer that calls
 * onDestroy. The host forwards onResume and onPause so the hidden view follows the screen's
 * lifecycle.
 */
package com.hk01.eatojoy.ui.main.token

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.hk01.eatojoy.ui.login.LoginHelper
import com.hk01.eatojoy.utils.DateUtil
import com.hk01.eatojoy.utils.UserSessionStore
import com.hk01.uikit.ddjsbridge.base.BridgeWebView
import com.hk01.uikit.ddjsbridge.base.CallBackFunction
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import org.json.JSONObject
import java.util.concurrent.TimeUnit

class RefreshTokenUtils(context: Context?) : WebViewLifecycle {
    /**
     * This is nullable because onDestroy clears it. After teardown, every reply falls back to an
     * empty string through the ?: "" checks.
     */
    private var webViewDelegate: WebViewDelegate? = null
    /**
     * Holds the teardown timers so that onDestroy can cancel any timer still pending.
     */
    private val compositeDisposable = CompositeDisposable()

    init {
        val bridgeWebView = BridgeWebView(context)
        bridgeWebView.visibility = View.GONE
        webViewDelegate = WebViewDelegate(bridgeWebView)
        webViewDelegate?.loadUrl("https://app.tokenhost.example/refreshToken")
        webViewDelegate?.setListener(object : WebViewDelegate.WebViewDelegateListener() {
            override fun sendCallBack(data: String, function: CallBackFunction) {
                super.sendCallBack(data, function)
                try {
                    // JSONObject(data) throws on non-JSON input before any reply is built. The try
                    // around this call absorbs the exception, so the page gets no callback.
                    refreshToken(data, function)
                } catch (e: Exception) {
                }
            }
        })
    }

    override fun onResume() {
        webViewDelegate?.onResume()
    }

    override fun onPause() {
        webViewDelegate?.onPause()
    }

    override fun onDestroy() {
        // Timers are cleared first so a pending timer cannot run onDestroy a second time. Next the
        // listener is detached so no further bridge messages reach refreshToken. The reference is
        // nulled last, which turns later lifecycle calls into no-ops.
        compositeDisposable.clear()
        webViewDelegate?.removeListener()
        webViewDelegate?.onDestroy()
        webViewDelegate = null
    }

    private fun refreshToken(data: String, function: CallBackFunction) {
        val jsonObject = JSONObject(data)
        // optString returns an empty string for a missing key, so a message without a known typeId
        // matches no branch and gets no reply.
        val typeId: String? = jsonObject.optString("typeId")
        when (typeId) {
            "refreshToken" -> {
                // A missing or non-object message becomes an empty object, which makes both tokens
                // empty and leads to the fail reply.
                val message = jsonObject.optJSONObject("message") ?: JSONObject()
                val refreshToken = message.optString("refreshToken")
                val eatojoyToken = message.optString("eatojoyToken")
                // Both tokens must be non-empty. If only refreshToken arrives, nothing is saved
                // and the page gets status "fail" with code "1".
                if (!TextUtils.isEmpty(refreshToken) && !TextUtils.isEmpty(eatojoyToken)) {
                    LoginHelper.saveTokens(eatojoyToken, refreshToken)
                    // Records when the tokens were last refreshed, alongside the saved tokens.
                    UserSessionStore.saveRefreshTokenTime(DateUtil.getCurrentTime())

                    val jsonObject1 = JSONObject()
                    jsonObject1.put("typeId", "refreshToken")
                    jsonObject1.put("status", "success")
                    jsonObject1.put("code", "0")
                    function.onCallBack(webViewDelegate?.convertToJson(jsonObject1) ?: "")
                } else {
                    val jsonObject1 = JSONObject()
                    jsonObject1.put("typeId", "refreshToken")
                    jsonObject1.put("status", "fail")
                    jsonObject1.put("code", "1")
                    function.onCallBack(webViewDelegate?.convertToJson(jsonObject1) ?: "")
                }
                // Tear down the hidden web view shortly after the refresh result was delivered
                compositeDisposable.add(Observable.timer(15L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<Long> {
                    // Success and error both tear down, so the view is released even if the timer
                    // fails.
                    onDestroy()
                }, Consumer<Throwable> {
                    onDestroy()
                }))
            }
            "tokenInfo" -> {
                val jsonObject2 = JSONObject()
                // Replies with whatever tokens are currently stored; nothing is saved in this
                // branch.
                jsonObject2.put("refreshToken", UserSessionStore.getRefreshToken())
                jsonObject2.put("eatojoyToken", UserSessionStore.getToken())
                function.onCallBack(webViewDelegate?.convertToJson(jsonObject2) ?: "")

                // Give the page time to refresh, then tear down the hidden web view
                compositeDisposable.add(Observable.timer(3L, TimeUnit.MINUTES).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<Long> {
                    onDestroy()
                }, Consumer<Throwable> {
                    onDestroy()
                }))
            }
        }
    }
}
