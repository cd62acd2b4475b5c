package com.hk01.eatojoy.account

import android.view.View
import android.widget.EditText
import com.hk01.eatojoy.R
import com.hk01.eatojoy.ui.setting.activity.FeedbackActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Feedback without content (empty or only spaces) is refused and nothing is sent. */
class FeedbackRulesTest : AccountJobSupport() {

    @Test
    fun emptyFeedbackIsRefused() {
        logIn()
        FeedbackActivity.launch(app)
        val screen = launch(FeedbackActivity::class.java, nextStarted()!!)
        screen.findViewById<EditText>(R.id.edit_feedback_contact).setText("6123 4567")
        for (content in listOf("", "   ")) {
            screen.findViewById<EditText>(R.id.edit_feedback_content).setText(content)
            screen.findViewById<View>(R.id.text_submit).performClick()
            pass(500)
            assertEquals(app.getString(R.string.feedback_content_hint), latestToast())
        }
        assertTrue(backend.feedback().isEmpty())
        assertFalse(screen.isFinishing)
    }
}
