/*
 * Persists login state and small app settings in three SharedPreferences files. One holds tokens
 * and the refresh-token time, one holds the signed-in account as JSON, and one holds flags,
 * strings and a session id. The account is also kept in memory after its first read, so getAccount
 * returns the same object until saveAccount or clearAccount replaces or drops it. clearTokens
 * blanks every token field, clears the account, removes the push user tag and wipes WebView
 * cookies. Writes use apply, so reads in this process see new values at once while disk writes
 * happen later.
 */
package com.hk01.eatojoy.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.alibaba.fastjson.JSON;
import com.hk01.eatojoy.App;
import com.hk01.eatojoy.push.OneSignalHelper;
import com.hk01.eatojoy.model.AccountModel;

/**
 * 型 ： store session，token，refreshToken
 */

public class UserSessionStore {

    private static Context getAppContext() {
        return App.getInstance();
    }

    public static void saveToken(String token) {
        // Saving a token also stamps refresh_token_time with the current time.
        // saveRefreshTokenTime is only needed to record some other time.
        SharedPreferences sp = getAppContext().getSharedPreferences("eatojoy_sp_token", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("token_keys", token);
        editor.putString("refresh_token_time", DateUtil.getCurrentTime());
        editor.apply();
    }

    public static String getToken() {
        SharedPreferences sp = getAppContext().getSharedPreferences("eatojoy_sp_token", Context.MODE_PRIVATE);
        // Empty string when no token was saved or after clearTokens.
        return sp.getString("token_keys", "");
    }

    public static void saveRefreshToken(String refreshToken) {
        SharedPreferences sp = getAppContext().getSharedPreferences("eatojoy_sp_token", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Empty input is stored as null, which SharedPreferences treats as removing the key, so
        // getRefreshToken then returns null.
        editor.putString("refresh_token", TextUtils.isEmpty(refreshToken) ? null : refreshToken);
        editor.apply();
    }

    public static String getRefreshToken() {
        SharedPreferences sp = getAppContext().getSharedPreferences("eatojoy_sp_token", Context.MODE_PRIVATE);
        // Null when the key is absent. clearTokens writes an empty string instead, so callers may
        // see either.
        return sp.getString("refresh_token", null);
    }

    public static void saveAnonymousId(String anonymousId) {
        SharedPreferences sp = getAppContext().getSharedPreferences("eatojoy_sp_token", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Same rule as the refresh token: empty input removes the key.
        editor.putString("anonymous_id", TextUtils.isEmpty(anonymousId) ? null : anonymousId);
        editor.apply();
    }


    //存一个at的
    public static void saveAccessToken(String accessToken) {
        SharedPreferences sp = getAppContext().getSharedPreferences("eatojoy_sp_token", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Stored under the key at, and empty input removes it.
        editor.putString("at", TextUtils.isEmpty(accessToken) ? null : accessToken);
        editor.apply();

    }

    /**
     * 保存一个refresh token的保存时间
     */
    public static void saveRefreshTokenTime(String refreshTokenTime) {
        SharedPreferences sp = getAppContext().getSharedPreferences("eatojoy_sp_token", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("refresh_token_time", refreshTokenTime);
        editor.apply();
    }

    /**
     * 获得一个refresh token的保存时间
     */
    public static String getRefreshTokenTime() {
        SharedPreferences sp = getAppContext().getSharedPreferences("eatojoy_sp_token", Context.MODE_PRIVATE);
        // Empty string when unset or cleared.
        return sp.getString("refresh_token_time", "");
    }



    public static void clearTokens() {

        SharedPreferences sp = getAppContext().getSharedPreferences("eatojoy_sp_token", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Keys are overwritten with empty strings rather than removed, so readers that default to
        // null get "" after this call.
        editor.putString("token_keys", "");
        editor.putString("refresh_token", "");
        editor.putString("anonymous_id", "");
        editor.putString("at", "");
        editor.putString("refresh_token_time", "");
        editor.apply();

        // Also drops the in-memory account, so the next getAccount reloads from the now-blank
        // store.
        clearAccount();

        OneSignalHelper.removeUserTag();
        clearCookies();

    }

    /**
     * 清除cookie缓存信息
     */
    public static void clearCookies(){
        CookieManager cookieManager = CookieManager.getInstance();

        // Below Lollipop the CookieSyncManager path is used. On Lollipop and later, cookies are
        // removed without a completion callback and then flushed.
        CookieSyncManager.createInstance(App.getInstance());
        CookieManager.getInstance().removeSessionCookie();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        } else {
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * Lazily loaded copy of the stored account. Null means it has not been read yet.
     */
    private static AccountModel cachedAccount;

    public static AccountModel getAccount() {
        if (cachedAccount == null) {
            SharedPreferences sp = getAppContext().getSharedPreferences("eatojoy_sp_userinfo", Context.MODE_PRIVATE);
            String userInfo = sp.getString("userinfo_keys", "");
            try {
                // A null parse result or an exception falls back to an empty AccountModel, so this
                // method never returns null.
                cachedAccount = JSON.parseObject(userInfo, AccountModel.class);
                if (cachedAccount == null) {
                    cachedAccount = new AccountModel();
                }
            } catch (Exception e) {
                e.printStackTrace();
                cachedAccount = new AccountModel();
            }
        }
        return cachedAccount;
    }

    public static void saveAccount(AccountModel accountModel) {
        // Null is ignored, leaving both the cache and the stored JSON unchanged.
        if (accountModel == null) {
            return;
        }
        cachedAccount = accountModel;
        // The push user tag is set from the new account before it is persisted.
        OneSignalHelper.setUserTag(cachedAccount.getUser_id());
        String userInfo = "";
        try {
            // If serialisation throws, an empty string is stored while the cache still holds the
            // new account.
            userInfo = JSON.toJSONString(accountModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SharedPreferences sp = getAppContext().getSharedPreferences("eatojoy_sp_userinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("userinfo_keys", userInfo);
        editor.apply();
    }

    public static void clearAccount() {
        cachedAccount = null;
        SharedPreferences sp = getAppContext().getSharedPreferences("eatojoy_sp_userinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("userinfo_keys", "");
        editor.apply();
    }


    public static void putFlag(String flagName, boolean value) {
        // Flags, strings and session_id share this file, so a flag name must not reuse session_id.
        SharedPreferences sp = getAppContext().getSharedPreferences("eatojoy_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(flagName, value);
        editor.apply();
    }

    public static boolean getFlag(String flagName) {
        SharedPreferences sp = getAppContext().getSharedPreferences("eatojoy_sp", Context.MODE_PRIVATE);
        return sp.getBoolean(flagName, false);
    }

    public static boolean getFlagOrDefault(String flagName, boolean def) {
        SharedPreferences sp = getAppContext().getSharedPreferences("eatojoy_sp", Context.MODE_PRIVATE);
        return sp.getBoolean(flagName, def);
    }

    public static void putString(String flagName, String value) {
        SharedPreferences sp = getAppContext().getSharedPreferences("eatojoy_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(flagName, value);
        editor.apply();
    }

    public static String getString(String flagName) {
        SharedPreferences sp = getAppContext().getSharedPreferences("eatojoy_sp", Context.MODE_PRIVATE);
        // Returns an empty string when unset, whereas getStringOrDefault lets the caller choose.
        return sp.getString(flagName, "");
    }

    public static String getStringOrDefault(String stringName, String def) {
        SharedPreferences sp = getAppContext().getSharedPreferences("eatojoy_sp", Context.MODE_PRIVATE);
        return sp.getString(stringName, def);
    }

    public static void putTipFlag(String flagName, boolean value) {
        SharedPreferences sp = getAppContext().getSharedPreferences("eatojoy_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The key has tip_update appended, e.g. "home" becomes "hometip_update", so it is separate
        // from a plain flag of the same name.
        editor.putBoolean(flagName + "tip_update", value);
        editor.apply();
    }

    public static boolean getTipFlag(String flagName) {
        SharedPreferences sp = getAppContext().getSharedPreferences("eatojoy_sp", Context.MODE_PRIVATE);
        return sp.getBoolean(flagName + "tip_update", false);
    }

    /**
     * In-memory copy of the session's start time in milliseconds. It is 0 until first loaded in
     * this process.
     */
    private static long sessionId;

    // A new session starts after 30 minutes.
    public static long touchSession() {
        // The id is the session's start time and is not renewed on each call, so a session ends 30
        // minutes after it began, not after the last call. Example: a session started at 0 gives
        // the same id at 29 minutes, and a call at 31 minutes returns that call's time as the new
        // id.
        long now = System.currentTimeMillis();
        // The first call in a process loads the persisted id, and creates one from now when none
        // exists.
        if (sessionId == 0) {
            SharedPreferences sp = getAppContext().getSharedPreferences("eatojoy_sp", Context.MODE_PRIVATE);
            sessionId = sp.getLong("session_id", 0);
            if (sessionId == 0) {
                sessionId = now;
                SharedPreferences.Editor editor = sp.edit();
                editor.putLong("session_id", sessionId);
                editor.apply();
            }
        }
        if (now - sessionId > 1800000L) {
            sessionId = now;
            SharedPreferences sp = getAppContext().getSharedPreferences("eatojoy_sp", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong("session_id", sessionId);
            editor.apply();
        }
        return sessionId;
    }
}
