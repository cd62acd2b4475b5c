package com.hk01.eatojoy.account

import android.app.Activity
import android.graphics.Bitmap
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.hk01.eatojoy.JobTest
import com.hk01.eatojoy.R
import com.hk01.eatojoy.ui.main.activity.MainActivity
import com.hk01.widget.ddimagepicker.bean.Image
import org.junit.Assert.assertEquals
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/** What the account job tests share: the Me tab, the screens its rows start, lists and dialogs. */
abstract class AccountJobSupport : JobTest() {

    /** The main screen on the Me tab, as MainActivity.launch(context, 2) opens it. */
    fun openMeTab(): MainActivity {
        MainActivity.launch(app, 2)
        return launch(MainActivity::class.java, nextStarted()!!)
    }

    /** Taps a row (or button) and runs the screen it started, which must be of this type. */
    fun <T : Activity> open(row: View, type: Class<T>): T {
        row.performClick()
        val intent = nextStarted()!!
        assertEquals(type.name, intent.component!!.className)
        return launch(type, intent)
    }

    fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 5000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** Clicks the right (confirm) button of the newest alert dialog. */
    fun confirmLatestDialog() {
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_right).performClick()
    }

    /** The text of the newest toast (ToastUtils shows it in its own custom_toast view). */
    fun latestToast(): String? =
            ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_message)?.text?.toString()

    /** The account as the stand-in reports it now (user/user/index), e.g. message_unread. */
    fun accountOnServer(): JSONObject {
        val connection = URL(backend.baseUrl() + "user/user/index").openConnection() as HttpURLConnection
        connection.setRequestProperty("token", backend.token())
        return JSON.parseObject(connection.inputStream.use { String(it.readBytes()) }).getJSONObject("data")
    }

    /** One small JPEG, as the image picker hands it back (extra "select.list.image"). */
    fun pickedPhoto(): android.content.Intent {
        val file = File(app.filesDir, "photo.jpg")
        val bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(0xff3366cc.toInt())
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val images = arrayListOf(Image().apply { path = file.path; name = file.name; size = file.length() })
        return android.content.Intent().putParcelableArrayListExtra("select.list.image", images)
    }
}
