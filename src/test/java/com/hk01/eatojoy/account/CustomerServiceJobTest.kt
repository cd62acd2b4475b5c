/*
 * Follows the customer-service screen from the Me tab, without logging in. It checks that the FAQ
 * link opens WebActivity with type "7", that the copy control puts the e-mail string on the
 * clipboard, and then opens the chat. In the chat the test sends two typed messages and one picked
 * photo through the gallery result. It waits until the log holds three entries and checks their
 * order, the image row and the cleared input.
 */
package com.hk01.eatojoy.account

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.hk01.eatojoy.R
import com.hk01.eatojoy.ui.customer.activity.ChatActivity
import com.hk01.eatojoy.ui.customer.activity.CustomerServiceActivity
import com.hk01.eatojoy.ui.setting.activity.WebActivity
import kotlinx.android.synthetic.main.fragment_main_me.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Customer service from the Me tab: the FAQ, the e-mail copied, and a live chat with two messages and a photo. */
class CustomerServiceJobTest : AccountJobSupport() {

    @Test
    fun aUserChatsWithTwoMessagesAndAPhoto() {
        val service = open(openMeTab().aiv_me_service, CustomerServiceActivity::class.java)
        screenshot(service, "customer_service")
        service.findViewById<View>(R.id.tv_common_question).performClick()
        val faq = nextStarted()!!
        assertEquals(WebActivity::class.java.name, faq.component!!.className)
        // "web.type" selects the page WebActivity shows; the FAQ uses "7".
        assertEquals("7", faq.getStringExtra("web.type"))
        service.findViewById<View>(R.id.ll_copy).performClick()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clipboard's first item must match the e-mail resource exactly.
        assertEquals(app.getString(R.string.customer_service_email), clipboard.primaryClip!!.getItemAt(0).text.toString())

        val chat = open(service.findViewById(R.id.ll_customer_service), ChatActivity::class.java)
        val input = chat.findViewById<EditText>(R.id.chat_input)
        // The same field is reused: each send is expected to take the text and clear the field, as
        // the last assertion checks.
        for (text in listOf("Hello", "Where is my order?")) {
            input.setText(text)
            chat.findViewById<View>(R.id.chat_send_btn).performClick()
        }
        chat.findViewById<View>(R.id.chat_gallery_btn).performClick()
        // Answers the picker request with one generated JPEG, as if the user had picked a photo.
        shadowOf(chat).receiveResult(nextStarted()!!, Activity.RESULT_OK, pickedPhotos(1))

        val log = chat.findViewById<RecyclerView>(R.id.chat_recycler)
        // Three entries: the two texts and the photo; sending may go through the network, so the
        // test waits.
        waitUntil("the chat log") { log.adapter?.itemCount == 3 }
        // Rows are taken before the add animations finish; the pass afterwards only lets the
        // screenshot show settled rows.
        val shown = rows(log)
        pass(1000) // the log's add animations
        screenshot(chat, "chat")
        // The first two rows hold the texts in the order they were sent.
        assertEquals(listOf("Hello", "Where is my order?"), shown.take(2).map { it.findViewById<TextView>(R.id.chat_log_message).text.toString() })
        assertNotNull(shown[2].findViewById<View>(R.id.chat_log_image))
        // The input is empty after the last send.
        assertEquals("", input.text.toString())
    }
}
