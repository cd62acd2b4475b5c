/*
 * Checks which join-us fields are required. An empty name and then an empty contact are each
 * refused with the input-hint toast and leave the backend with no record. A request with name and
 * contact only is then accepted. It is sent with an empty district, and the screen closes.
 */
package com.hk01.eatojoy.account

import android.view.View
import android.widget.EditText
import com.hk01.eatojoy.R
import com.hk01.eatojoy.ui.join.JoinUsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The join-us form needs a name and a contact; district and shop name may be left out. */
class JoinUsRulesTest : AccountJobSupport() {

    @Test
    fun nameAndContactAreNeededDistrictAndShopAreNot() {
        JoinUsActivity.launch(app)
        val screen = launch(JoinUsActivity::class.java, nextStarted()!!)
        val name = screen.findViewById<EditText>(R.id.edit_join_name)
        val contact = screen.findViewById<EditText>(R.id.edit_join_contact)
        // Each pair leaves out exactly one of the two required fields.
        for ((n, c) in listOf("" to "6987 6543", "Wong Siu Ming" to "")) {
            name.setText(n)
            contact.setText(c)
            screen.findViewById<View>(R.id.text_submit).performClick()
            pass(500)
            assertEquals(app.getString(R.string.join_us_input_hint), latestToast())
        }
        // No refused attempt reached the server.
        assertTrue(backend.franchisees().isEmpty())

        name.setText("Wong Siu Ming")
        contact.setText("6987 6543")
        screen.findViewById<View>(R.id.text_submit).performClick()
        waitUntil("the request sent") { backend.franchisees().size == 1 }
        // A district that was never picked is sent as an empty string, not left out.
        assertEquals("", backend.franchisees()[0].getString("district"))
        waitUntil("the screen closed") { screen.isFinishing }
    }
}
