/*
 * Logs in and opens the printing list from the Me tab, then waits for two activities. The first
 * row's title and stamp count are checked; the count comes from a format string filled with got
 * and needed stamps. The status label is checked on both rows. Tapping the second row starts
 * WebActivity with that activity's page URL.
 */
package com.hk01.eatojoy.account

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.hk01.eatojoy.R
import com.hk01.eatojoy.ui.account.activity.PrintListActivity
import com.hk01.eatojoy.ui.setting.activity.WebActivity
import kotlinx.android.synthetic.main.fragment_main_me.*
import org.junit.Assert.assertEquals
import org.junit.Test

/** The printing activities with the stamps got; a row opens its activity page. */
class PrintsJobTest : AccountJobSupport() {

    @Test
    fun printsAreListedAndARowOpensItsPage() {
        logIn()
        val screen = open(openMeTab().aiv_me_print, PrintListActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.rv_print)
        waitUntil("the prints") { list.adapter?.itemCount == 2 }
        screenshot(screen, "prints")
        val shown = rows(list)
        assertEquals("集印花送奶茶", shown[0].findViewById<TextView>(R.id.tv_title).text.toString())
        // The count string is filled with 2 stamps got out of 5.
        assertEquals(app.getString(R.string.print_count, 2, 5), shown[0].findViewById<TextView>(R.id.tv_count).text.toString())
        // the status label shows unless the activity is running (status 2)
        assertEquals(View.INVISIBLE, shown[0].findViewById<View>(R.id.text_action_status).visibility)
        assertEquals(View.VISIBLE, shown[1].findViewById<View>(R.id.text_action_status).visibility)

        // The click is taken by the row's root layout, not by the row view itself.
        shown[1].findViewById<View>(R.id.layout_item_root).performClick()
        val page = nextStarted()!!
        assertEquals(WebActivity::class.java.name, page.component!!.className)
        // The activity's page address is passed to WebActivity as "web.url".
        assertEquals("https://www.foodorder.example/print/2", page.getStringExtra("web.url"))
    }
}
