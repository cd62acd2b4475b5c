/*
 * Logs in and opens the message list from the Me tab. It waits for three messages, checks a title
 * made of the type label and the text, and checks the text of the last row. The server first
 * reports two unread messages; tapping the first row must bring that to one, read back through
 * accountOnServer.
 */
package com.hk01.eatojoy.account

import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.hk01.eatojoy.R
import com.hk01.eatojoy.ui.account.activity.MessageListActivity
import kotlinx.android.synthetic.main.fragment_main_me.*
import org.junit.Assert.assertEquals
import org.junit.Test

/** The messages, newest first with their type; tapping an unread one marks it read on the server. */
class MessagesJobTest : AccountJobSupport() {

    @Test
    fun messagesAreListedAndATapMarksOneRead() {
        logIn()
        val screen = open(openMeTab().aiv_me_message, MessageListActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.rv_message)
        waitUntil("the messages") { list.adapter?.itemCount == 3 }
        screenshot(screen, "messages")
        val shown = rows(list)
        // The title is the type's label, a full-width colon, then the message title.
        assertEquals(app.getString(R.string.order_after_sale) + "：退款已處理", shown[0].findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("Welcome to the app. Enjoy your first order.", shown[2].findViewById<TextView>(R.id.tv_msg).text.toString())
        // The count before any tap, read from the server rather than from the screen.
        assertEquals(2, accountOnServer().getIntValue("message_unread"))

        shown[0].performClick()
        // Polls the server, since marking the message read is a network call made after the tap.
        waitUntil("the message read") { accountOnServer().getIntValue("message_unread") == 1 }
    }
}
