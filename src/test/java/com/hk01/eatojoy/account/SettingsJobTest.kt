package com.hk01.eatojoy.account

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import com.hk01.eatojoy.R
import com.hk01.eatojoy.ui.login.LoginHelper
import com.hk01.eatojoy.ui.setting.activity.SettingActivity
import com.hk01.eatojoy.ui.setting.activity.WebActivity
import com.hk01.eatojoy.ui.update.dialog.AppUpdateDialog
import com.hk01.eatojoy.utils.StorageUtils
import kotlinx.android.synthetic.main.act_setting.*
import kotlinx.android.synthetic.main.fragment_main_me.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * Job 22: settings rates the app, opens the push settings and about page, shows and cleans the cache, shows the
 * update check (no update on the stand-in's version), and logs out (the page's logout and user/logout), which clears the tokens.
 */
class SettingsJobTest : AccountJobSupport() {

    @Test
    fun settingsCleansTheCacheFindsNoUpdateAndLogsOut() {
        logIn()
        val cached = File(StorageUtils.getDiskCacheDir(app), "image/pic.bin").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(4096)) }
        val main = openMeTab()
        val settings = open(main.aiv_me_setting, SettingActivity::class.java)
        waitUntil("the cache size") { settings.tv_cache_size.text.isNotEmpty() }
        assertNotEquals("0B", settings.tv_cache_size.text.toString())
        screenshot(settings, "settings")

        settings.txt_comment_app.performClick()
        assertEquals("market://details?id=" + app.packageName, nextStarted()!!.data.toString())
        settings.ll_notification.performClick()
        confirmLatestDialog()
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, nextStarted()!!.action)
        settings.txt_about_app.performClick()
        assertEquals(WebActivity::class.java.name, nextStarted()!!.component!!.className)

        settings.ll_cache.performClick()
        waitUntil("the cache cleaned") { settings.tv_cache_size.text.toString() == "0B" }
        assertFalse(cached.exists())

        // the stand-in's version is the app's own: no update is offered
        settings.rl_version_update.performClick()
        waitUntil("no update") { latestToast() == app.getString(R.string.lastest_version) }
        assertFalse(ShadowDialog.getShownDialogs().any { it is AppUpdateDialog })
        screenshot(settings, "settings_latest_version")

        // the hidden logout page has loaded; the user confirms logout
        shadowOf(settings.webview).webViewClient.onPageFinished(settings.webview, shadowOf(settings.webview).lastLoadedUrl)
        settings.txt_logout.performClick()
        confirmLatestDialog()
        waitUntil("logged out") { settings.isFinishing }
        assertEquals("javascript:appLogout()", shadowOf(settings.webview).lastLoadedUrl)
        assertFalse(LoginHelper.isLoggedIn())
        assertEquals(Activity.RESULT_OK, shadowOf(settings).resultCode)
        waitUntil("the Me tab logged out") { main.tv_me_name.text.toString() == app.getString(R.string.me_login_register) }
    }
}
