/*
 * Two connectivity checks. isNetworkConnected returns true if any network known to
 * ConnectivityManager reports connected. isProxyEnabled reports whether both an HTTP proxy host
 * and port are set. It reads JVM system properties on Ice Cream Sandwich and later, and
 * android.net.Proxy before that.
 */
package com.hk01.eatojoy.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

public class NetworkUtils {

    public static boolean isNetworkConnected(Context context) {

        // A null context or a missing service gives false instead of an exception.
        if (context == null) {
            return false;
        }

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            for (NetworkInfo info : cm.getAllNetworkInfo()) {
                if (info.isConnected()) {
                    return true;
                }
            }
        }
        return false;

    }

    public static boolean isProxyEnabled(Context context) {
        String proxyAddress;
        int proxyPort;

        boolean is_ICE_CREAM_SANDWICH = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        try {
            if (is_ICE_CREAM_SANDWICH) {
                proxyAddress = System.getProperty("http.proxyHost");
                String portStr = System.getProperty("http.proxyPort");
                // A missing port property becomes -1, which counts as no proxy; a non-numeric port
                // throws, and the catch returns false.
                proxyPort = Integer.parseInt((portStr != null ? portStr : "-1"));

            } else {
                proxyAddress = android.net.Proxy.getHost(context);
                proxyPort = android.net.Proxy.getPort(context);
            }
            // True needs both a non-empty address and a port other than -1.
            return !(TextUtils.isEmpty(proxyAddress) || (proxyPort == -1));
        } catch (Exception e) {
            return false;
        }
    }
}
