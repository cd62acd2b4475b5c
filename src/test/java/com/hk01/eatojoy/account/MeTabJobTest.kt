/*
 * Logs in, opens the Me tab and waits for the account name and the invite row, both loaded from
 * the server. It then taps each row in turn and checks which activity it starts, without launching
 * any of them. Finally it turns the invite offer off on the server, switches tabs away and back,
 * and waits until the invite row is gone, which shows the tab reloads each time it is shown.
 */
package com.hk01.eatojoy.account

import android.view.View
import com.hk01.eatojoy.ui.account.activity.MessageListActivity
import com.hk01.eatojoy.ui.account.activity.PrintListActivity
import com.hk01.eatojoy.ui.collect.MineCollectListActivity
import com.hk01.eatojoy.ui.coupon.activity.CouponListActivity
import com.hk01.eatojoy.ui.customer.activity.CustomerServiceActivity
import com.hk01.eatojoy.ui.join.JoinUsActivity
import com.hk01.eatojoy.ui.setting.activity.FeedbackActivity
import com.hk01.eatojoy.ui.setting.activity.InviteFriendActivity
import com.hk01.eatojoy.ui.setting.activity.SettingActivity
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.fragment_main_me.*
import org.junit.Assert.assertEquals
import org.junit.Test

/** Logged in, the Me tab shows the account and the invite offer (and no Invite row without one), and its rows open the account screens. */
class MeTabJobTest : AccountJobSupport() {

    @Test
    fun meTabShowsTheAccountAndOpensEachScreen() {
        logIn()
        val main = openMeTab()
        // The name comes from the server's account data, so it appears only after the request
        // answers.
        waitUntil("the account") { main.tv_me_name.text.toString() == "Chan Tai Man" }
        waitUntil("the invite offer") { main.aiv_me_invite.visibility == View.VISIBLE }
        screenshot(main, "me_tab")

        // Each row is paired with the activity it must start.
        val screens = listOf(main.aiv_me_message to MessageListActivity::class.java,
                main.aiv_me_collect to MineCollectListActivity::class.java,
                main.aiv_me_coupon to CouponListActivity::class.java,
                main.aiv_me_print to PrintListActivity::class.java,
                main.aiv_me_invite to InviteFriendActivity::class.java,
                main.aiv_me_feedback to FeedbackActivity::class.java,
                main.aiv_me_join to JoinUsActivity::class.java,
                main.aiv_me_service to CustomerServiceActivity::class.java,
                main.aiv_me_setting to SettingActivity::class.java)
        // nextStarted takes each intent off the queue, so every check sees only the row just
        // tapped; the started screens are never built.
        for ((row, screen) in screens) {
            row.performClick()
            assertEquals(screen.name, nextStarted()!!.component!!.className)
        }

        // with no offer running (user/activity/list answers no data) the row goes when the tab is shown again
        backend.setInviteOffer(false)
        // Leaving the tab and coming back triggers the reload that makes the row go.
        main.tv_tab_order.performClick()
        main.tv_tab_me.performClick()
        waitUntil("the invite row hidden") { main.aiv_me_invite.visibility == View.GONE }
    }
}
