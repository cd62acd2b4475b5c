/*
 * Sends feedback from the Me tab as a logged-in user and checks the result on the server. The test
 * fills in content and contact, submits, then waits until the backend has recorded exactly one
 * entry and checks its two fields. It then checks that the screen closes and that the success
 * toast is shown.
 */
package com.hk01.eatojoy.account

import android.view.View
import android.widget.EditText
import com.hk01.eatojoy.R
import com.hk01.eatojoy.ui.setting.activity.FeedbackActivity
import kotlinx.android.synthetic.main.fragment_main_me.*
import org.junit.Assert.assertEquals
import org.junit.Test

/** Feedback with a contact, sent from the Me tab's feedback screen, which then closes. */
class FeedbackJobTest : AccountJobSupport() {

    @Test
    fun feedbackIsSent() {
        logIn()
        val screen = open(openMeTab().aiv_me_feedback, FeedbackActivity::class.java)
        screen.findViewById<EditText>(R.id.edit_feedback_content).setText("Please add more cafes in Sha Tin")
        screen.findViewById<EditText>(R.id.edit_feedback_contact).setText("6123 4567")
        screenshot(screen, "feedback")
        screen.findViewById<View>(R.id.text_submit).performClick()

        // The request runs on a network thread, so the backend's record is polled rather than read
        // at once.
        waitUntil("the feedback sent") { backend.feedback().size == 1 }
        val sent = backend.feedback()[0]
        assertEquals("Please add more cafes in Sha Tin", sent.getString("content"))
        assertEquals("6123 4567", sent.getString("contact"))
        // The screen closes only after the send has been recorded.
        waitUntil("the screen closed") { screen.isFinishing }
        // The success toast is the last one shown.
        assertEquals(app.getString(R.string.setting_feedback_success), latestToast())
    }
}
