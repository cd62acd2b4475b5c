package com.hk01.eatojoy.utils

import android.text.TextUtils
import android.webkit.CookieManager

object CookieUtils {
    /**
     * 從cookie中獲取指定屬性值
     */
    fun getCookieValue(ssoUrl: String, key: String): String {
        val cookieStr = CookieManager.getInstance().getCookie(ssoUrl)
        var result = ""
        if (!TextUtils.isEmpty(cookieStr)) {
            val cookies = cookieStr.split(";")
            for (cookie in cookies) {
                // Matched by the cookie's name; the loop never stops early, so the last cookie
                // of that name wins; empty string when none.
                if (cookie.substringBefore("=").trim() == key) {
                    result = cookie.substring(cookie.indexOf("=") + 1)
                    Logger.info("key = $key")
                }
            }
        }
        return result
    }
}
