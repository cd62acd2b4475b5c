/*
 * Checks the feedback screen without going through the Me tab. The first test sends empty content
 * and content of spaces only, and expects the hint toast each time, no record on the server and
 * the screen still open. The second test shows the keyboard for a focused field through the title
 * bar, then checks that the back control hides it and closes the screen.
 */
package com.hk01.eatojoy.account

import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.hk01.eatojoy.R
import com.hk01.eatojoy.ui.setting.activity.FeedbackActivity
import com.hk01.eatojoy.widget.TitleView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Feedback without content (empty or only spaces) is refused and nothing is sent; the title bar's keyboard control. */
class FeedbackRulesTest : AccountJobSupport() {

    @Test
    fun emptyFeedbackIsRefused() {
        logIn()
        // The static launch starts the activity on the app, and nextStarted hands back that intent
        // to build.
        FeedbackActivity.launch(app)
        val screen = launch(FeedbackActivity::class.java, nextStarted()!!)
        // A valid contact is set, so only the content can be the cause of the refusal.
        screen.findViewById<EditText>(R.id.edit_feedback_contact).setText("6123 4567")
        // An empty string and spaces only are both refused, so the content is trimmed before it is
        // checked.
        for (content in listOf("", "   ")) {
            screen.findViewById<EditText>(R.id.edit_feedback_content).setText(content)
            screen.findViewById<View>(R.id.text_submit).performClick()
            pass(500)
            assertEquals(app.getString(R.string.feedback_content_hint), latestToast())
        }
        // Nothing reached the server, and the screen stays open for the user to fix the text.
        assertTrue(backend.feedback().isEmpty())
        assertFalse(screen.isFinishing)
    }

    @Test
    fun theTitleBarShowsTheKeyboardForTheFocusedFieldAndHidesItOnBack() {
        // No login here: the keyboard behaviour does not depend on an account.
        FeedbackActivity.launch(app)
        val screen = launch(FeedbackActivity::class.java, nextStarted()!!)
        val keyboard = shadowOf(screen.getSystemService(InputMethodManager::class.java))
        val field = screen.findViewById<EditText>(R.id.edit_feedback_content)
        field.requestFocus()
        shadowOf(screen).setCurrentFocus(field) // Robolectric's activity reports only the focus it is told
        // Shows the keyboard for the activity's current focus, which is why the focus is set
        // first.
        screen.findViewById<TitleView>(R.id.titleView).setSoftInputShown(true)
        assertTrue(keyboard.isSoftInputVisible)
        // The title bar's left control both hides the keyboard and finishes the screen.
        screen.findViewById<View>(R.id.view_left).performClick()
        assertFalse(keyboard.isSoftInputVisible)
        assertTrue(screen.isFinishing)
    }
}
