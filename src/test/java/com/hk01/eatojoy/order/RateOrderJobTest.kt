/*
 * Rates the unrated finished order in the done tab through EvaluationActivity and checks what the
 * backend stored. The form is given a star rating, a comment and two photos passed in through
 * handPhotos, then submitted. The test waits for the backend's is_evaluation flag before it reads
 * the stored evaluation object.
 */
package com.hk01.eatojoy.order

import android.support.v4.view.ViewPager
import android.view.View
import com.hk01.eatojoy.R
import com.hk01.eatojoy.ui.order.activity.EvaluationActivity
import kotlinx.android.synthetic.main.activity_evaluation.*
import kotlinx.android.synthetic.main.fragment_order.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** A finished order rated from the done tab with stars, a comment and two photos. */
class RateOrderJobTest : OrderJobSupport() {

    @Test
    fun finishedOrderIsRatedWithTwoPhotos() {
        logIn()
        val main = openOrdersTab()
        main.findViewById<ViewPager>(R.id.vp_main_order).currentItem = 1
        val done = orderList(main, "5,6,7")
        waitUntil("the done list") { done.rv_main_order.adapter!!.itemCount == 2 }
        // Row 1 is the unrated order EJ202612100001, the row whose rate button is shown.
        rows(done.rv_main_order)[1].findViewById<View>(R.id.tv_comment).performClick()

        val screen = launch(EvaluationActivity::class.java, nextStarted()!!)
        // The screen's heading is the shop's name as the backend holds it.
        assertEquals("金華茶餐廳 Kam Wah Cafe", screen.text_order_name.text.toString())
        screen.rating_bar.rating = 4f
        screen.edit_evaluation_content.setText("Buns fresh and warm")
        handPhotos(screen)
        screenshot(screen, "rate_order")
        screen.text_submit.performClick()

        // is_evaluation turning 1 marks the rating as stored; only then is the evaluation object
        // read.
        waitFor("the rating sent") { backend.order("EJ202612100001")!!.getIntValue("is_evaluation") == 1 }
        val rating = backend.order("EJ202612100001")!!.getJSONObject("evaluation")
        assertEquals(4, rating.getIntValue("evaluation_star"))
        assertEquals("Buns fresh and warm", rating.getString("evaluation_content"))
        // Photo URLs are joined with '|', so two photos give two parts, and the backend counted
        // exactly two uploads.
        assertEquals(2, rating.getString("evaluation_picture").split("|").size)
        assertEquals(2, backend.uploadCount())
        waitUntil("the screen closed") { screen.isFinishing }
    }
}
