/*
 * Drives, from a Robolectric test, the hidden bridge web view the app creates for refreshing
 * tokens. It reaches that view by reflection through MainActivity's fields, fires the
 * page-finished callback and sends messages to the native bridge interface the way the page's
 * script would. Each call builds a bridge message with a new callback id. It sends the message
 * while RxJava's computation scheduler is swapped for `timer` and drains the main looper. It then
 * parses the last JavaScript the app evaluated to pull out the reply matching that id. Timers
 * started during calls stay queued on `timer`, so a test must advance them itself.
 */
package com.hk01.eatojoy.login

import android.os.Looper
import com.hk01.eatojoy.ui.main.activity.MainActivity
import com.hk01.uikit.ddjsbridge.base.BridgeWebView
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf

/**
 * The token page's part (the page is outside the app): its load finishing and its bridge calls, made as the
 * injected bridge script makes them. `timer` runs the app's teardown timers the page's calls start.
 */
class TokenPage(val view: BridgeWebView) {
    companion object {
        /** The hidden bridge view MainActivity's RefreshTokenUtils made, or null when it made none. */
        fun of(main: MainActivity): TokenPage? {
            // Each hop returns null when the field holds null, so a missing helper or delegate
            // yields no page; a field name that does not exist throws NoSuchFieldException
            // instead.
            val utils = field(main, "refreshTokenUtils") ?: return null
            val delegate = field(utils, "webViewDelegate") ?: return null
            return TokenPage(field(delegate, "webView") as BridgeWebView)
        }

        /**
         * getDeclaredField looks only at the owner's own class, not its superclasses; the field is
         * made accessible before it is read.
         */
        private fun field(owner: Any, name: String): Any? =
                owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner)
    }

    val timer = TestScheduler()
    /**
     * Counter behind the callback ids: the first call uses cb_1 and the next cb_2, so each reply
     * can be matched to its own call.
     */
    private var ids = 0

    val url: String get() = shadowOf(view).lastLoadedUrl

    fun finishLoading() = shadowOf(view).webViewClient.onPageFinished(view, url)

    /** Calls a native handler by name; returns the app's answer as JSON, or null when it gave none. */
    fun call(handlerName: String, data: String): JSONObject? {
        val id = "cb_" + (++ids)
        val message = JSONObject().put("handlerName", handlerName).put("data", data).put("callbackId", id)
        // The swap lasts only for the send and the looper drain, so only timers started then land
        // on the test scheduler; the finally block restores the default even if the send throws.
        RxJavaPlugins.setComputationSchedulerHandler { timer }
        try {
            (shadowOf(view).getJavascriptInterface("DDJsBridgeNative") as BridgeWebView.JsReceiver).send(message.toString())
            // Runs the main-thread work the send posted, so the app's reply has been evaluated
            // before the script is read.
            shadowOf(Looper.getMainLooper()).idle()
        } finally {
            RxJavaPlugins.setComputationSchedulerHandler(null)
        }
        // With no evaluated script at all, there is no answer.
        val script = shadowOf(view).lastEvaluatedJavascript ?: return null
        // Keeps the argument of the _handleMessageFromNative( call; the empty default of
        // substringAfter turns a script without that call into an empty string, which gives null
        // next.
        val quoted = script.substringAfter("_handleMessageFromNative(", "").substringBeforeLast(");")
        if (quoted.isEmpty()) return null
        // The argument is a JSON string literal whose content is the message object; wrapping it
        // in brackets lets JSONArray unquote it before it is parsed as an object.
        val answer = JSONObject(JSONArray("[$quoted]").getString(0))
        // A reply carrying another callback id counts as no answer; responseData is again a JSON
        // string, parsed into the object returned.
        return if (answer.optString("responseId") == id) JSONObject(answer.getString("responseData")) else null
    }
}
