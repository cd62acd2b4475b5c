/*
 * Opens the Me tab with no login. The header shows the login prompt and the invite row stays
 * hidden. The message, favourites and feedback rows and the header start LoginActivity, while the
 * customer-service row opens its own screen.
 */
package com.hk01.eatojoy.account

import android.view.View
import com.hk01.eatojoy.R
import com.hk01.eatojoy.ui.customer.activity.CustomerServiceActivity
import com.hk01.eatojoy.ui.login.LoginActivity
import kotlinx.android.synthetic.main.fragment_main_me.*
import org.junit.Assert.assertEquals
import org.junit.Test

/** The Me tab logged out: the login prompt; rows that need an account open the login screen, the others open. */
class MeTabRulesTest : AccountJobSupport() {

    @Test
    fun loggedOutRowsNeedingAnAccountOpenTheLogin() {
        // No logIn call, so the app holds no tokens.
        val main = openMeTab()
        assertEquals(app.getString(R.string.me_login_register), main.tv_me_name.text.toString())
        assertEquals(View.GONE, main.aiv_me_invite.visibility)

        // Each tap should start only the login screen; nextStarted consumes it before the next
        // tap.
        for (row in listOf(main.aiv_me_message, main.aiv_me_collect, main.aiv_me_feedback, main.ll_me_header)) {
            row.performClick()
            assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)
        }
        // Customer service needs no account, so it opens directly.
        main.aiv_me_service.performClick()
        assertEquals(CustomerServiceActivity::class.java.name, nextStarted()!!.component!!.className)
    }
}
