/*
 * Logs in, opens the favourites list from the Me tab and waits for the server's two entries. It
 * removes the first one with a long press and a confirmed dialog, then checks the reloaded list
 * and a freshly opened screen. Both show only the remaining name, which proves the removal reached
 * the server.
 */
package com.hk01.eatojoy.account

import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.hk01.eatojoy.R
import com.hk01.eatojoy.ui.collect.MineCollectListActivity
import kotlinx.android.synthetic.main.fragment_main_me.*
import org.junit.Assert.assertEquals
import org.junit.Test

/** The favourite restaurants; one removed with a long press is gone, also when the screen is opened again. */
class FavouritesJobTest : AccountJobSupport() {

    /**
     * Reads the restaurant name of each laid-out row, in list order.
     */
    private fun names(list: RecyclerView) = rows(list).map { it.findViewById<TextView>(R.id.tv_restaurant_name).text.toString() }

    @Test
    fun aFavouriteRemovedIsGoneOnReload() {
        logIn()
        val main = openMeTab()
        val screen = open(main.aiv_me_collect, MineCollectListActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.rv_collect)
        waitUntil("the favourites") { list.adapter?.itemCount == 2 }
        screenshot(screen, "favourites")
        val before = names(list)

        // The long press is expected to bring up the confirm dialog that confirmLatestDialog taps.
        rows(list)[0].performLongClick()
        confirmLatestDialog()
        waitUntil("the list reloaded") { list.adapter?.itemCount == 1 }
        // Dropping the first name of the earlier list gives exactly what should remain, in the
        // same order.
        assertEquals(before.drop(1), names(list))

        // A new MineCollectListActivity loads again from the server, so it cannot reuse the old
        // screen's data.
        val again = open(main.aiv_me_collect, MineCollectListActivity::class.java).findViewById<RecyclerView>(R.id.rv_collect)
        waitUntil("the favourites again") { again.adapter?.itemCount == 1 }
        assertEquals(before.drop(1), names(again))
    }
}
