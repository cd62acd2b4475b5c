package com.hk01.eatojoy.account

import android.widget.EditText
import com.hk01.eatojoy.R
import com.hk01.eatojoy.ui.setting.activity.FeedbackActivity
import kotlinx.android.synthetic.main.fragment_main_me.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Job 23: feedback with a contact and a photo: the photo is uploaded, then the feedback sent with its path. */
class FeedbackJobTest : AccountJobSupport() {

    @Test
    fun feedbackWithAPhotoIsSent() {
        logIn()
        val screen = open(openMeTab().aiv_me_feedback, FeedbackActivity::class.java)
        screen.findViewById<EditText>(R.id.edit_feedback_content).setText("Please add more cafes in Sha Tin")
        screen.findViewById<EditText>(R.id.edit_feedback_contact).setText("6123 4567")
        val method = android.app.Activity::class.java.getDeclaredMethod("onActivityResult", Int::class.java, Int::class.java, android.content.Intent::class.java)
        method.isAccessible = true
        method.invoke(screen, 3, android.app.Activity.RESULT_OK, pickedPhoto())
        screenshot(screen, "feedback")
        screen.findViewById<android.view.View>(R.id.text_submit).performClick()

        waitUntil("the feedback sent") { backend.feedback().size == 1 }
        val sent = backend.feedback()[0]
        assertEquals("Please add more cafes in Sha Tin", sent.getString("content"))
        assertEquals("6123 4567", sent.getString("contact"))
        assertTrue(sent.getString("image_path").startsWith(backend.baseUrl() + "uploads/"))
        waitUntil("the screen closed") { screen.isFinishing }
    }
}
