/*
 * Checks the token page's limits. MainActivity has no page for a logged-out user, and one appears
 * after a login-success bus event. A refresh message without the refresh token answers code 1 and
 * leaves the stored token untouched. tokenInfo returns the tokens the backend issued at login.
 */
package com.hk01.eatojoy.login

import com.hk01.eatojoy.JobTest
import com.hk01.eatojoy.ui.main.activity.MainActivity
import com.hk01.eatojoy.utils.EventUtils
import com.hk01.eatojoy.utils.UserSessionStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test

/** The token page's rules: only for a logged-in user; both tokens or nothing; tokenInfo hands over the stored ones. */
class TokenRefreshRulesTest : JobTest() {

    private fun openMain(): MainActivity {
        MainActivity.launch(app, false)
        return launch(MainActivity::class.java, nextStarted()!!)
    }

    @Test
    fun noTokenPageWhileLoggedOutOneAfterLogin() {
        val main = openMain()
        // The activity was opened before any login, so no bridge view exists yet.
        assertNull(TokenPage.of(main))

        logIn()
        // The activity is already open, so the page has to come from its reaction to this bus
        // event; pass lets that run.
        EventUtils.Bus.post(EventUtils.Bus.createBundle("event_login_success"))
        pass(100)
        assertNotNull(TokenPage.of(main))
    }

    @Test
    fun aRefreshWithoutBothTokensFailsAndTokenInfoAnswersTheStoredTokens() {
        logIn()
        val page = TokenPage.of(openMain())!!
        page.finishLoading()

        val failed = page.call("send", """{"typeId":"refreshToken","message":{"eatojoyToken":"token-2"}}""")!!
        assertEquals("1", failed.getJSONObject("message").getString("code"))
        // A failed refresh keeps the token the backend issued at login.
        assertEquals(backend.token(), UserSessionStore.getToken())

        val info = page.call("send", """{"typeId":"tokenInfo"}""")!!.getJSONObject("message")
        assertEquals(backend.token(), info.getString("eatojoyToken"))
        // The stored refresh token is the backend token with a refresh- prefix, as logIn stores
        // it.
        assertEquals("refresh-" + backend.token(), info.getString("refreshToken"))
    }
}
