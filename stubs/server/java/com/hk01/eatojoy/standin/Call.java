/*
 * Stand-in for the app's backend (the real service cannot be had): one request as a route sees it.
 */
package com.hk01.eatojoy.standin;

import static com.hk01.eatojoy.standin.ApiError.failIf;

import java.util.HashMap;
import java.util.Map;

/** The parameters of one request (query and form fields together), its token and its uploaded files. */
class Call {

    final String path;
    final Map<String, String> params = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> fileNames = new HashMap<>();
    /** True when the token header names the account. */
    boolean signedIn;

    Call(String path) {
        this.path = path;
    }

    /** The parameter, trimmed, or "" when it was not sent. */
    String get(String key) {
        String value = params.get(key);
        return value == null ? "" : value.trim();
    }

    /** A required parameter: a missing or empty one answers code 1001. */
    String need(String key) throws ApiError {
        String value = get(key);
        failIf(value.isEmpty(), 1001, "缺少參數 " + key);
        return value;
    }

    int getInt(String key, int fallback) {
        try {
            return Integer.parseInt(get(key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** A number, or NaN when it was not sent or is not a number. */
    double getDouble(String key) {
        try {
            return Double.parseDouble(get(key));
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
}
