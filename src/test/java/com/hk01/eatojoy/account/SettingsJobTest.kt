/*
 * Drives the settings screen from a logged-in Me tab and checks what each tap starts or shows. A
 * 4096-byte cache file is written before the screen opens, so the size label has something
 * non-zero to show; the clean step then checks that the file is gone and the label reads 0B. The
 * steps must run in this order, because each nextStarted() call takes the next queued intent.
 * Logout has to come last, since it finishes the screen.
 */
package com.hk01.eatojoy.account

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.TextView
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
 * Settings rates the app, opens the push settings and about page, shows and cleans the cache, shows the
 * update the stand-in offers, and logs out (the page's logout and user/logout), which clears the tokens.
 */
class SettingsJobTest : AccountJobSupport() {

    @Test
    fun settingsCleansTheCacheOffersTheUpdateAndLogsOut() {
        logIn()
        // The file goes under the directory StorageUtils.getDiskCacheDir returns, which the screen
        // sizes and cleans; mkdirs creates the image folder first so writeBytes has a place to
        // write.
        val cached = File(StorageUtils.getDiskCacheDir(app), "image/pic.bin").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(4096)) }
        val main = openMeTab()
        val settings = open(main.aiv_me_setting, SettingActivity::class.java)
        // The label starts empty until the size is filled in, so the test waits for any text
        // before comparing it with 0B.
        waitUntil("the cache size") { settings.tv_cache_size.text.isNotEmpty() }
        assertNotEquals("0B", settings.tv_cache_size.text.toString())
        screenshot(settings, "settings")

        settings.txt_comment_app.performClick()
        // Each tap is paired with exactly one nextStarted() read, so a tap that starts nothing
        // makes the !! throw here.
        assertEquals("market://details?id=" + app.packageName, nextStarted()!!.data.toString())
        settings.ll_notification.performClick()
        // The notification row shows a dialog first, and only confirming it starts the settings
        // intent.
        confirmLatestDialog()
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, nextStarted()!!.action)
        settings.txt_about_app.performClick()
        assertEquals(WebActivity::class.java.name, nextStarted()!!.component!!.className)

        settings.ll_cache.performClick()
        waitUntil("the cache cleaned") { settings.tv_cache_size.text.toString() == "0B" }
        assertFalse(cached.exists())

        settings.rl_version_update.performClick()
        // The update dialog appears only after the check completes, so the wait needs the latest
        // dialog to be a showing AppUpdateDialog.
        waitUntil("the update dialog") { (ShadowDialog.getLatestDialog() as? AppUpdateDialog)?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AppUpdateDialog
        // The expected text is built from the same string resource with the version the backend
        // offers, so the check holds in any locale.
        assertEquals(app.getString(R.string.update_version, "0.9.8"), dialog.findViewById<TextView>(R.id.tv_update_version).text.toString())
        assertEquals("1. Faster ordering\n2. Bug fixes", dialog.findViewById<TextView>(R.id.tv_update_content).text.toString())
        // Cancelling closes the update dialog, so the logout confirmation becomes the latest
        // dialog for confirmLatestDialog.
        dialog.findViewById<View>(R.id.tv_update_cancel).performClick()

        // the hidden logout page has loaded; the user confirms logout
        shadowOf(settings.webview).webViewClient.onPageFinished(settings.webview, shadowOf(settings.webview).lastLoadedUrl)
        settings.txt_logout.performClick()
        confirmLatestDialog()
        waitUntil("logged out") { settings.isFinishing }
        // The last URL loaded into the web view must be the javascript logout call, which shows
        // that logout went through the page before the screen finished.
        assertEquals("javascript:appLogout()", shadowOf(settings.webview).lastLoadedUrl)
        assertFalse(LoginHelper.isLoggedIn())
        // The screen finishes with RESULT_OK, and the Me tab's name label is then awaited until it
        // shows the login/register text.
        assertEquals(Activity.RESULT_OK, shadowOf(settings).resultCode)
        waitUntil("the Me tab logged out") { main.tv_me_name.text.toString() == app.getString(R.string.me_login_register) }
    }
}
