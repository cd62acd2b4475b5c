/*
 * Base for the account tests, adding Me-tab helpers to JobTest. openMeTab goes through
 * MainActivity's own launch method and builds the activity it started. open taps a row, checks
 * which activity it started and builds it. accountOnServer reads the account as the server holds
 * it, so tests can check server-side effects such as unread counts.
 */
package com.hk01.eatojoy.account

import android.app.Activity
import android.view.View
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.hk01.eatojoy.JobTest
import com.hk01.eatojoy.ui.main.activity.MainActivity
import org.junit.Assert.assertEquals
import java.net.HttpURLConnection
import java.net.URL

/** What the account job tests share: the Me tab, the screens its rows start, lists and dialogs. */
abstract class AccountJobSupport : JobTest() {

    /** The main screen on the Me tab, as MainActivity.launch(context, 2) opens it. */
    fun openMeTab(): MainActivity {
        // Starts the activity through the app's own launch method and reads back its intent, so
        // the tab extra it sets is part of the test.
        MainActivity.launch(app, 2)
        return launch(MainActivity::class.java, nextStarted()!!)
    }

    /** Taps a row (or button) and runs the screen it started, which must be of this type. */
    fun <T : Activity> open(row: View, type: Class<T>): T {
        row.performClick()
        // Fails with a NullPointerException if the tap started nothing.
        val intent = nextStarted()!!
        // Checks the target before building it, so a row that opens the wrong screen fails here
        // with a clear message.
        assertEquals(type.name, intent.component!!.className)
        return launch(type, intent)
    }

    /** The account as the stand-in reports it now (user/user/index), e.g. message_unread. */
    fun accountOnServer(): JSONObject {
        val connection = URL(backend.baseUrl() + "user/user/index").openConnection() as HttpURLConnection
        connection.setRequestProperty("token", backend.token())
        // The connection's stream is closed after reading; the fields of interest are under "data"
        // in the response.
        return JSON.parseObject(connection.inputStream.use { String(it.readBytes()) }).getJSONObject("data")
    }
}
