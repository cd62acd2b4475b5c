/*
 * Covers login from four starting points: the Orders tab asking a logged-out user, a token the
 * backend refuses, saved tokens the server no longer knows, and an email link opened through the
 * splash screen. The page's login is simulated by calling the JsAppHandlers object the login web
 * view registered, so the token goes through the handler the page itself calls. Events records
 * which event types reach the EventBus during login. waitForStart drains queued intents until the
 * wanted screen appears.
 */
package com.hk01.eatojoy.login

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.hk01.eatojoy.JobTest
import com.hk01.eatojoy.R
import com.hk01.eatojoy.ui.login.JsAppHandlers
import com.hk01.eatojoy.ui.login.LoginActivity
import com.hk01.eatojoy.ui.login.LoginHelper
import com.hk01.eatojoy.ui.main.activity.MainActivity
import com.hk01.eatojoy.ui.main.fragment.MainOrderFragment
import com.hk01.eatojoy.ui.splash.SplashActivity
import com.hk01.eatojoy.utils.EventUtils
import com.hk01.eatojoy.utils.UserSessionStore
import com.hk01.widget.dddialog.alert.DDDialogAlert
import kotlinx.android.synthetic.main.activity_login.*
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.fragment_order.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Login asked for by the server (4100, 4001...), done by the web page, the account fetched. */
class LoginJobTest : JobTest() {

    /**
     * Registered only around the login call; each posted Bundle adds its event type, or null if it
     * has none.
     */
    class Events {
        val types = mutableListOf<String?>()

        @Subscribe
        fun on(bundle: Bundle) {
            types += bundle.getString(EventUtils.KEY_EVENT_TYPE)
        }
    }

    private fun openMain(): MainActivity {
        MainActivity.launch(app, false)
        return launch(MainActivity::class.java, nextStarted()!!)
    }

    private fun waitForStart(type: Class<*>): Intent {
        var started: Intent? = null
        waitUntil("${type.simpleName} started") {
            // generateSequence stops at the first null, so each poll takes every queued intent and
            // keeps the first of the wanted type; the others are dropped.
            started = generateSequence { nextStarted() }.firstOrNull { it.component?.className == type.name }
            started != null
        }
        return started!!
    }

    @Test
    fun loggedOutOrdersAskForLoginAndThePageLoginFetchesTheAccountAndItsOrders() {
        MainActivity.launch(app, false)
        // The controller is kept, not just the activity, so the test can pause and resume the main
        // screen around login.
        val controller = Robolectric.buildActivity(MainActivity::class.java, nextStarted()!!).setup()
        val main = controller.get()
        main.tv_tab_order.performClick()
        waitUntil("login prompt") { (ShadowDialog.getLatestDialog() as? DDDialogAlert)?.isShowing == true }
        val prompt = ShadowDialog.getLatestDialog() as DDDialogAlert
        assertEquals(app.getString(R.string.login_prompt), prompt.getContentView().text.toString())

        // The right button accepts the prompt, which starts the login screen.
        prompt.getRightView().performClick()
        controller.pause() // the login page covers the main screen
        val login = launch(LoginActivity::class.java, waitForStart(LoginActivity::class.java))
        screenshot(login, "login")
        // The handler is the object registered on the web view under the name JsAppHandlers, which
        // the page calls.
        val page = shadowOf(login.webview_login).getJavascriptInterface("JsAppHandlers") as JsAppHandlers
        // Registered before the callback, so no event from this login is missed.
        val events = Events().also { EventBus.getDefault().register(it) }
        // backend.token() is a token the backend accepts; the refresh token is stored exactly as
        // given.
        page.loginCallBack("""{"eatojoyToken":"${backend.token()}","refreshToken":"r-1"}""")

        // The login screen finishes only after the account is fetched, so its finishing marks the
        // end of the whole login.
        waitUntil("account fetched") { login.isFinishing }
        EventBus.getDefault().unregister(events)
        assertEquals(backend.token(), UserSessionStore.getToken())
        assertEquals("r-1", UserSessionStore.getRefreshToken())
        assertEquals("Chan Tai Man", UserSessionStore.getAccount().nickname)
        assertTrue(events.types.contains("event_login_success"))

        controller.resume() // the login page closed: the main screen is back on the Orders tab
        val orders = main.supportFragmentManager.fragments.first { it is MainOrderFragment }
        // The in-progress list is the child fragment whose type argument is "1,2,3,4,8".
        val progress = orders.childFragmentManager.fragments.first { it.arguments?.getString("type") == "1,2,3,4,8" }
        // The account has no such orders, so the empty view shows.
        waitUntil("the account's in-progress orders: none") { progress.v_empty.visibility == View.VISIBLE }
        screenshot(main, "orders_after_login")
    }

    @Test
    fun aTokenTheServiceRefusesLeavesTheOneLoginPageOpen() {
        LoginActivity.launch(app)
        val login = launch(LoginActivity::class.java, nextStarted()!!)
        val page = shadowOf(login.webview_login).getJavascriptInterface("JsAppHandlers") as JsAppHandlers
        // A token the backend does not know.
        page.loginCallBack("""{"eatojoyToken":"unknown-token","refreshToken":"r-1"}""")
        waitUntil("the token refused") { !LoginHelper.isLoggedIn() }
        // No second login screen is queued and the open one stays, so a refused token leaves
        // exactly one login page.
        assertNull(generateSequence { nextStarted() }.firstOrNull { it.component?.className == LoginActivity::class.java.name })
        assertFalse(login.isFinishing)
    }

    @Test
    fun anUnknownTokenClearsTheTokensAndOpensLogin() {
        // Tokens are saved directly, without a login, as if left over from an earlier session.
        LoginHelper.saveTokens("expired-token", "expired-refresh")
        val main = openMain()
        main.tv_tab_order.performClick()
        // Opening the tab with these tokens starts login and clears them, leaving the refresh
        // token as empty text.
        waitForStart(LoginActivity::class.java)
        assertFalse(LoginHelper.isLoggedIn())
        assertEquals("", UserSessionStore.getRefreshToken())
    }

    @Test
    fun theEmailLinkOpensTheLoginPageWithItsTokenOnceMainIsUp() {
        UserSessionStore.putFlag("indicator", true)
        launch(SplashActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("eatojoy://login_email?token=mail-77")))
        // The 2500 ms pass gives the splash screen time to start MainActivity before that start is
        // awaited.
        pass(2500)
        launch(MainActivity::class.java, waitForStart(MainActivity::class.java))
        // Login is started only after main is running, from the link carried through the splash
        // screen.
        val login = launch(LoginActivity::class.java, waitForStart(LoginActivity::class.java))
        // The token from the link's query is appended to the login page's URL.
        assertTrue(shadowOf(login.webview_login).lastLoadedUrl.endsWith("&token=mail-77"))
    }
}
