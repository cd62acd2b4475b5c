/*
 * Runs a logged-in start of MainActivity end to end: the hidden token page is found and loaded,
 * and its config call is checked against device values. Its send call hands over new tokens that
 * the session store keeps, and advancing the page's test timer destroys the view.
 */
package com.hk01.eatojoy.login

import android.os.Build
import com.hk01.eatojoy.JobTest
import com.hk01.eatojoy.ui.main.activity.MainActivity
import com.hk01.eatojoy.utils.UserSessionStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** The hidden token page MainActivity starts for a logged-in user hands the app new tokens. */
class TokenRefreshJobTest : JobTest() {

    @Test
    fun thePageGetsTheDeviceConfigAndItsNewTokensAreSaved() {
        logIn()
        MainActivity.launch(app, false)
        // Opens MainActivity from the intent that MainActivity.launch started.
        val main = launch(MainActivity::class.java, nextStarted()!!)
        val page = TokenPage.of(main)!!
        assertEquals("https://app.tokenhost.example/refreshToken", page.url)
        page.finishLoading()

        // The config answer nests its fields under message.
        val config = page.call("config", "")!!.getJSONObject("message")
        assertEquals("Android", config.getString("deviceType"))
        assertEquals("0.9.7", config.getString("appVersion"))
        assertEquals(Build.MODEL, config.getString("deviceName"))

        // Clearing the stored refresh time first lets the inequality below show that the send
        // wrote a new time.
        UserSessionStore.saveRefreshTokenTime("")
        val sent = page.call("send", """{"typeId":"refreshToken","message":{"refreshToken":"refresh-2","eatojoyToken":"token-2"}}""")!!
        assertEquals("0", sent.getJSONObject("message").getString("code"))
        assertEquals("token-2", UserSessionStore.getToken())
        assertEquals("refresh-2", UserSessionStore.getRefreshToken())
        assertNotEquals("", UserSessionStore.getRefreshTokenTime())

        // Fifteen seconds on the page's own scheduler reaches the teardown timer the calls
        // started; pass then lets the main thread run what that timer posted.
        page.timer.advanceTimeBy(15, TimeUnit.SECONDS)
        pass(100)
        assertTrue(shadowOf(page.view).wasDestroyCalled())
        screenshot(main, "token-refresh-main")
    }
}
