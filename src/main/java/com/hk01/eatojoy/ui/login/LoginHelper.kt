/*
 * Keeps the login state in UserSessionStore and opens LoginActivity in several ways: directly,
 * after a confirm dialog, for a result, or from an email link. loginByEmailToken can park an email
 * token, and openPendingEmailLogin takes it; MainActivity.init calls the latter. A logout clears
 * the tokens and posts "event_logout".
 */
package com.hk01.eatojoy.ui.login

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.hk01.eatojoy.R
import com.hk01.eatojoy.ui.search.DialogHelper
import com.hk01.eatojoy.utils.EventUtils
import com.hk01.eatojoy.utils.UserSessionStore
import com.hk01.widget.dddialog.alert.DDDialogAlert

/**
 * Login state and the ways into the login screen. Tokens live in UserSessionStore.
 */
object LoginHelper {

    /**
     * Token from an email login link that waits until the main screen is up (Splash opens Main
     * after its delay, which would otherwise cover the login screen).
     */
    private var pendingEmailToken: String? = null

    @JvmStatic
    fun saveTokens(eatojoyToken: String, refreshToken: String) {
        UserSessionStore.saveToken(eatojoyToken)
        UserSessionStore.saveRefreshToken(refreshToken)
    }

    /**
     * Logged in means a non-empty stored token; whether the token is still valid is not checked
     * here.
     */
    @JvmStatic
    fun isLoggedIn(): Boolean = !TextUtils.isEmpty(UserSessionStore.getToken())

    @JvmStatic
    fun startLogin(activity: Activity) {
        // A login page already in front is not opened again (a token it hands back may be refused).
        if (activity !is LoginActivity) LoginActivity.launch(activity)
    }

    /**
     * Asks before opening the login screen (the server wants a login for this action).
     */
    @JvmStatic
    fun promptLogin(activity: Activity) {
        // The listener reads dialog only when clicked, and by then it holds the dialog returned
        // here.
        var dialog: DDDialogAlert? = null
        dialog = DialogHelper.alertDialog(activity, activity.getString(R.string.login_prompt), object : DialogHelper.OnConfirmClickListener() {
            override fun onPositiveClick() {
                dialog?.dismiss()
                startLogin(activity)
            }

            override fun onNegativeClick() {
                dialog?.dismiss()
            }
        })
        dialog.show()
    }

    /**
     * True when logged in; otherwise opens the login screen for a result with requestCode.
     */
    @JvmStatic
    @JvmOverloads
    fun checkLogin(context: Context, requestCode: Int = 16385): Boolean {
        if (isLoggedIn()) return true
        // requestCode defaults to 16385; @JvmOverloads gives Java callers a form without it.
        LoginActivity.launchForResult(context, requestCode)
        return false
    }

    /**
     * Logs in with the token of an email link. When delayed, the login screen opens once the main
     * screen calls [openPendingEmailLogin].
     */
    @JvmStatic
    fun loginByEmailToken(activity: Activity, token: String, delayed: Boolean) {
        if (delayed) {
            // Only the last token is kept: a second delayed link replaces the first.
            pendingEmailToken = token
        } else {
            LoginActivity.launch(activity, token)
        }
    }

    @JvmStatic
    fun openPendingEmailLogin(activity: Activity) {
        val token = pendingEmailToken
        // The token is cleared before launching, so it opens the login screen at most once.
        pendingEmailToken = null
        if (!TextUtils.isEmpty(token)) {
            LoginActivity.launch(activity, token)
        }
    }

    /**
     * The web logout finished: drop the local session and tell the screens.
     */
    @JvmStatic
    fun setLogoutResult(result: String) {
        // Any result other than exactly "success" leaves the session as it is.
        if (result != "success") return
        UserSessionStore.clearTokens()
        EventUtils.Bus.post(EventUtils.Bus.createBundle("event_logout"))
    }
}
