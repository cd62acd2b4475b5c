/*
 * Lets page JavaScript and native code call named handlers on each other through one WebView.
 * Native calls go through queueMessage. While a page loads, queueMessage holds them in
 * startupMessages; once onPageReady has injected the bridge script and flushed that queue, it
 * sends them straight to the page. onPageStarted reopens the queue for the next page. Page calls
 * reach JsReceiver.send, move to the main thread, and handleMessageFromJs routes each one either
 * to a waiting native callback or to a registered handler.
 */
package com.hk01.uikit.ddjsbridge.base

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import org.json.JSONException
import org.json.JSONObject

/**
 * A WebView with a JS bridge. After each page load it injects window.WebViewJavascriptBridge
 * (callHandler(name, data, callback), registerHandler(name, fn)) and fires the
 * "WebViewJavascriptBridgeReady" event. Page calls arrive as {handlerName, data, callbackId} and are
 * dispatched on the main thread to the handler registered under that name; its CallBackFunction
 * answers with {responseId: callbackId, responseData: data}. Native calls made before the page is
 * ready are queued until the script is in place.
 */
@SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
open class BridgeWebView : WebView {

    /**
     * Handlers keyed by the handlerName the page sends; registering a name again replaces the
     * earlier handler.
     */
    private val handlers = HashMap<String, BridgeHandler>()
    /**
     * Native callbacks waiting for a page reply, keyed by callbackId. Each is removed when its
     * reply arrives, so it runs at most once.
     */
    private val responseCallbacks = HashMap<String, CallBackFunction>()
    /**
     * Non-null while the bridge script is not yet in place, and messages collect here; null means
     * the page is ready and messages go out at once.
     */
    private var startupMessages: MutableList<String>? = ArrayList()
    private var uniqueId = 0L

    constructor(context: Context?) : super(context!!) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        // The bridge script and every message run as JavaScript, so JavaScript must be enabled
        // before a page loads.
        settings.javaScriptEnabled = true
        // Exposes JsReceiver to the page as window.DDJsBridgeNative, the object the injected
        // script's post() calls.
        addJavascriptInterface(JsReceiver(), INTERFACE_NAME)
        // Only this client calls onPageReady, so replacing it leaves messages queued and the
        // script never injected.
        webViewClient = BridgeWebViewClient()
    }

    fun registerHandler(handlerName: String, handler: BridgeHandler) {
        handlers[handlerName] = handler
    }

    fun unregisterHandler(handlerName: String) {
        handlers.remove(handlerName)
    }

    /** Calls a handler the page registered; the callback gets its answer. */
    fun callHandler(handlerName: String, data: String?, callBack: CallBackFunction?) {
        // Builds {handlerName, data, callbackId?}. A null data goes out as an empty string, just
        // as the page's str() sends null.
        val message = JSONObject()
        message.put("handlerName", handlerName)
        message.put("data", data ?: "")
        if (callBack != null) {
            // The id looks like java_cb_3_<millis>; the counter keeps ids distinct within one
            // millisecond, and the prefix keeps them apart from the page's cb_ ids.
            val callbackId = "java_cb_" + (++uniqueId) + "_" + System.currentTimeMillis()
            responseCallbacks[callbackId] = callBack
            message.put("callbackId", callbackId)
        }
        queueMessage(message.toString())
    }

    private fun queueMessage(message: String) {
        val queue = startupMessages
        if (queue != null) {
            queue.add(message)
        } else {
            dispatchToJs(message)
        }
    }

    private fun dispatchToJs(message: String) {
        // The message is quoted as a JavaScript string literal, and the page's handle() parses it
        // again. The window.WebViewJavascriptBridge guard drops the message without an error when
        // the bridge is missing.
        val script = "javascript:window.WebViewJavascriptBridge && " +
                "WebViewJavascriptBridge._handleMessageFromNative(" + JSONObject.quote(message) + ");"
        // evaluateJavascript takes plain script, so the javascript: prefix is cut off here;
        // loadUrl needs it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(script.substring("javascript:".length), null)
        } else {
            loadUrl(script)
        }
    }

    /** Handles one message from the page; runs on the main thread. */
    private fun handleMessageFromJs(json: String) {
        // Malformed JSON from the page is dropped silently.
        val message = try {
            JSONObject(json)
        } catch (e: JSONException) {
            return
        }
        // A responseId marks the page's reply to an earlier callHandler. optString gives "" when
        // the key is absent, so only a non-empty id counts.
        val responseId = message.optString("responseId")
        if (responseId.isNotEmpty()) {
            // An unknown or already-answered id finds nothing, and the reply is ignored.
            responseCallbacks.remove(responseId)?.onCallBack(message.optString("responseData"))
            return
        }
        val callbackId = message.optString("callbackId")
        // Handed to the native handler. It answers only if the page sent a callbackId, and the
        // answer goes through queueMessage like any native call.
        val function = object : CallBackFunction {
            override fun onCallBack(data: String) {
                if (callbackId.isEmpty()) return
                val response = JSONObject()
                response.put("responseId", callbackId)
                response.put("responseData", data)
                queueMessage(response.toString())
            }
        }
        // No handler under that name: the message is dropped and the page's callback never fires.
        val handler = handlers[message.optString("handlerName")] ?: return
        handler.handler(message.optString("data"), function)
    }

    private fun onPageReady() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The script is injected before the flush, so _handleMessageFromNative exists for the
            // queued messages. The script returns early if the bridge already exists, so a second
            // onPageFinished keeps the page's registered handlers.
            evaluateJavascript(BRIDGE_SCRIPT, null)
        } else {
            loadUrl("javascript:$BRIDGE_SCRIPT")
        }
        val queue = startupMessages
        // Clearing the field before flushing switches queueMessage to direct sends.
        startupMessages = null
        queue?.forEach { dispatchToJs(it) }
    }

    inner class JsReceiver {
        @JavascriptInterface
        fun send(message: String?) {
            if (message == null) return
            // View.post would wait for a window; the token page's view is never attached.
            android.os.Handler(android.os.Looper.getMainLooper()).post { handleMessageFromJs(message) }
        }
    }

    open inner class BridgeWebViewClient : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // A new load starts queueing again; a queue that still holds messages is kept rather
            // than replaced.
            if (startupMessages == null) startupMessages = ArrayList()
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            onPageReady()
        }
    }

    companion object {
        private const val INTERFACE_NAME = "DDJsBridgeNative"

        /**
         * The page side of the bridge. post() sends JSON to DDJsBridgeNative.send, and handle()
         * takes native messages. str() turns undefined or null into '' and objects into JSON text.
         * send(data, cb) calls the handler named ''.
         */
        private const val BRIDGE_SCRIPT = "(function(){" +
                "if(window.WebViewJavascriptBridge){return;}" +
                "var handlers={},callbacks={},uid=1;" +
                "function post(m){window.$INTERFACE_NAME.send(JSON.stringify(m));}" +
                "function str(d){return (d===undefined||d===null)?'':(typeof d==='string'?d:JSON.stringify(d));}" +
                "function callHandler(name,data,cb){var m={handlerName:name,data:str(data)};" +
                "if(cb){var id='cb_'+(uid++)+'_'+new Date().getTime();callbacks[id]=cb;m.callbackId=id;}post(m);}" +
                "function registerHandler(name,fn){handlers[name]=fn;}" +
                "function send(data,cb){callHandler('',data,cb);}" +
                "function handle(json){var m=JSON.parse(json);" +
                "if(m.responseId){var cb=callbacks[m.responseId];if(cb){delete callbacks[m.responseId];cb(m.responseData);}return;}" +
                "var h=handlers[m.handlerName];if(!h){return;}" +
                "h(m.data,function(d){if(m.callbackId){post({responseId:m.callbackId,responseData:str(d)});}});}" +
                "window.WebViewJavascriptBridge={callHandler:callHandler,registerHandler:registerHandler,send:send,init:function(){}," +
                "_handleMessageFromNative:handle};" +
                "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');" +
                "e.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(e);" +
                "})();"
    }
}
