/*
 * Logs in, waits until the Me tab shows the invite row (it is visible only while the server
 * reports an offer), then opens InviteFriendActivity. Tapping the invite control starts a system
 * chooser, and the test checks the text of the share intent it wraps.
 */
package com.hk01.eatojoy.account

import android.content.Intent
import android.view.View
import com.hk01.eatojoy.ui.setting.activity.InviteFriendActivity
import kotlinx.android.synthetic.main.activity_invite_friend.*
import kotlinx.android.synthetic.main.fragment_main_me.*
import org.junit.Assert.assertEquals
import org.junit.Test

/** The invite offer (user/activity/list) shared as text through the system share sheet. */
class InviteFriendJobTest : AccountJobSupport() {

    @Test
    fun theInviteOfferIsShared() {
        logIn()
        val main = openMeTab()
        // The row is hidden until the offer arrives from the network, so tapping it earlier would
        // do nothing.
        waitUntil("the invite offer") { main.aiv_me_invite.visibility == View.VISIBLE }
        val screen = open(main.aiv_me_invite, InviteFriendActivity::class.java)
        screenshot(screen, "invite")
        screen.tv_invite.performClick()

        // The app starts a chooser around the share intent, not the share intent itself.
        val chooser = nextStarted()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The text joins the title, a newline, the offer text and the invite link with its code,
        // with no space before the link.
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("邀請好友\nInvite a friend, both get \$20.https://www.foodorder.example/invite?code=EJ10001",
                share.getStringExtra(Intent.EXTRA_TEXT))
    }
}
