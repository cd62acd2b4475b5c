/*
 * Shortcuts that register bridge handlers under fixed names, plus a builder for the error/message
 * reply text.
 */
package com.hk01.uikit.ddjsbridge.ext

import com.hk01.uikit.ddjsbridge.base.BridgeHandler
import com.hk01.uikit.ddjsbridge.base.BridgeWebView

import org.json.JSONObject

/**
 * The handler is registered under the name "config", and page scripts must call that name.
 */
fun BridgeWebView.registerConfigHandler(handler: BridgeHandler) {
    registerHandler("config", handler)
}

/**
 * Registered under "send", so the page must call callHandler('send', ...) to reach it.
 */
fun BridgeWebView.registerSendHandler(handler: BridgeHandler) {
    registerHandler("send", handler)
}

/**
 * This builds {"error": error, "message": messageObject} as a string.
 */
fun toJson(error: String, messageObject: JSONObject): String {
    val jsonObject = JSONObject()
    jsonObject.put("error", error)
    // messageObject is nested as an object, not a string, giving {"error":"e","message":{"k":1}}.
    jsonObject.put("message", messageObject)
    return jsonObject.toString()
}
