package com.hk01.eatojoy.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.hk01.eatojoy.ui.main.activity.MainActivity
import com.hk01.uikit.ddrouter.RouteTable

/**
 * Deep link router.
 *
 * Resolves Firebase Dynamic Link payloads into MainActivity route openings.
 */
object RouterUtil {

    init {
        RouteTable.register(AppRouteGroup)
    }

    /**
     * Opens the home page when there is no intent, otherwise resolves the dynamic link it carries.
     */
    fun handleDeepLinkJump(intent: Intent?, context: Activity) {
        // Without an intent there is no link to resolve, so the home page opens directly.
        if (intent == null) {
            MainActivity.openHome(context)
            return
        }

        // Only the success path is handled: when the intent carries no dynamic link, nothing is
        // opened.
        FirebaseDynamicLinks.getInstance()
            .getDynamicLink(intent)
            .addOnSuccessListener { data ->
                if (data != null) {
                    val deepLink = data.link
                    if (deepLink != null) {
                        handleLink(deepLink, context)
                    }
                }
            }
    }

    private fun handleLink(uri: Uri, activity: Activity) {
        // Falls back to "/home" only when the link has no path.
        var path = uri.path ?: "/home"
        val bundle = Bundle()
        for (param in uri.queryParameterNames ?: emptySet<String>()) {
            when {
                param == "url" -> {
                    // getQueryParameter already decodes the percent-encoded url, so a percent or
                    // plus sign inside it stays as sent.
                    val webUrl = uri.getQueryParameter(param)
                    bundle.putString("url", webUrl)
                }
                // Exposed to the route under the key "vendor_key_store_id"; query parameters other
                // than url and vendorId are ignored.
                param == "vendorId" -> {
                    bundle.putString("vendor_key_store_id", uri.getQueryParameter(param))
                }
            }
        }
        MainActivity.openRoute(activity, path, bundle)
    }
}
