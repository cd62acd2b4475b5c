/*
 * Sends a join-us request without logging in. The test fills in name, contact and shop name, and
 * opens the district dialog, which loads its list from the server. Confirming the dialog takes the
 * first district. The test checks that the district is shown, that the backend records all four
 * fields, and that the screen closes.
 */
package com.hk01.eatojoy.account

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.hk01.eatojoy.R
import com.hk01.eatojoy.ui.join.JoinUsActivity
import com.hk01.eatojoy.widget.ChooseAddressDialog
import kotlinx.android.synthetic.main.fragment_main_me.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** A join-us request with a district picked from the stand-in's list. */
class JoinUsJobTest : AccountJobSupport() {

    @Test
    fun aJoinRequestWithADistrictIsSent() {
        // No login: the join-us row works for logged-out users too.
        val screen = open(openMeTab().aiv_me_join, JoinUsActivity::class.java)
        screen.findViewById<EditText>(R.id.edit_join_name).setText("Wong Siu Ming")
        screen.findViewById<EditText>(R.id.edit_join_contact).setText("6987 6543")
        screen.findViewById<EditText>(R.id.edit_join_shop_name).setText("Ming Kee Noodles")
        screen.findViewById<View>(R.id.tv_join_district).performClick()
        // The ChooseAddressDialog opens only once the districts have loaded, so the test waits for
        // it to be showing.
        waitUntil("the districts") { (ShadowDialog.getLatestDialog() as? ChooseAddressDialog)?.isShowing == true }
        screenshot(screen, "join_us")
        // Confirming without scrolling takes the district that is selected first.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.txt_confirm).performClick()
        assertEquals("中西區", screen.findViewById<TextView>(R.id.tv_join_district).text.toString())
        screen.findViewById<View>(R.id.text_submit).performClick()

        waitUntil("the request sent") { backend.franchisees().size == 1 }
        val sent = backend.franchisees()[0]
        // The request's fields, in the same order as the expected values.
        assertEquals(listOf("Wong Siu Ming", "6987 6543", "中西區", "Ming Kee Noodles"),
                listOf("name", "contact", "district", "shop_name").map { sent.getString(it) })
        waitUntil("the screen closed") { screen.isFinishing }
    }
}
