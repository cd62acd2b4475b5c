/*
 * Triggers the forced update in two ways: through the backend's force flag while Main starts, and
 * directly through AppUpdateHelper with a built UpdateModel. The first test reads the dialog that
 * appears: its version text, the hidden cancel button, that it is the only update dialog, and the
 * tracker hit. It then checks that dismissing the dialog finishes Main. The second test walks the
 * helper through show, progress, failure and retry, and watches the download notification appear
 * and go away. shot saves the dialog's window as a PNG under target/screens.
 */
package com.hk01.eatojoy.update

import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import com.hk01.eatojoy.JobTest
import com.hk01.eatojoy.R
import com.hk01.eatojoy.model.UpdateModel
import com.hk01.eatojoy.ui.main.activity.MainActivity
import com.hk01.eatojoy.ui.update.dialog.AppUpdateDialog
import com.hk01.eatojoy.utils.AppUpdateHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Code 4003 on any answer shows the forced update dialog; dismissing it closes the app. */
class ForceUpdateJobTest : JobTest() {

    private fun shot(root: View, name: String) {
        // createBitmap rejects a zero width or height, so the view must already be laid out.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screens").mkdirs()
        // PNG is lossless, so the quality of 100 has no effect; use closes the stream even if
        // compress throws.
        File("target/screens/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun code4003ShowsTheForcedUpdateAndDismissingItClosesTheApp() {
        backend.setForceUpdate(true)
        MainActivity.launch(app, false)
        val main = launch(MainActivity::class.java, nextStarted()!!)
        // Main is created from the intent its launch started, and the dialog appears only later,
        // hence the wait.
        waitUntil("update dialog") { (ShadowDialog.getLatestDialog() as? AppUpdateDialog)?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AppUpdateDialog
        shot(dialog.window!!.decorView, "force_update")
        assertEquals(app.getString(R.string.update_version, "0.9.8"), dialog.findViewById<TextView>(R.id.tv_update_version).text.toString())
        // The cancel button is hidden, so the forced dialog offers no way to skip the update.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.tv_update_cancel).visibility)
        // Counts every dialog shown so far, not just the latest, so a second update dialog would
        // fail the test.
        assertEquals(1, ShadowDialog.getShownDialogs().count { it is AppUpdateDialog })
        // The dialog's view event reaches the Piwik tracker as the code sends it
        assertTrue(app.tracker.hits.any { it.get("e_c") == "eatojoy_app_update" && it.get("e_a") == "view" })

        dialog.dismiss()
        pass(100)
        // Dismissing the forced dialog finishes Main.
        assertTrue(main.isFinishing)
    }

    @Test
    fun aDownloadThatFailedHalfwayIsRetriedFromTheDialog() {
        // Main is launched without a given intent, and the helper built on it is fed the update by
        // hand instead of from a server answer.
        val helper = AppUpdateHelper(launch(MainActivity::class.java))
        // The source points at the backend's download path for the same version that the first
        // test expects.
        helper.handleUpdate(UpdateModel().apply { isForceUpdate = true; version = "0.9.8"; source = backend.baseUrl() + "download/eatojoy-0.9.8.apk" })
        helper.showDialogForUpdate()
        // what DownloadManager reports when the connection drops after some progress
        helper.downLoading(40)
        // The failure comes after progress 40, and the latest dialog then offers tv_update_retry.
        helper.downLoadFail("下载失败")
        (ShadowDialog.getLatestDialog() as AppUpdateDialog).findViewById<View>(R.id.tv_update_retry).performClick()
        // the download runs again: its notification is up until it is done
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // Notification id 3 is present right after the retry, and the test then waits for it to be
        // removed once the download ends.
        assertNotNull(notifications.getNotification(3))
        waitUntil("the download done") { notifications.getNotification(3) == null }
    }
}
