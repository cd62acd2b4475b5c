/*
 * Walks search from the Home tab. The test opens the search screen from Home's search bar, types a
 * word to get hint words, submits it for results that mix vendors, their foods and view-more rows,
 * loads a second page, and then checks the word kept in history. Clearing the text brings the
 * history back; deleting it asks for confirmation, and only the confirm empties the view and the
 * stored value. Lists inside fragments that are not yet added are looked up through the decor view
 * with a nullable type, so the waits keep polling instead of failing.
 */
package com.hk01.eatojoy.search

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.hk01.eatojoy.R
import com.hk01.eatojoy.main.HomeJobTestBase
import com.hk01.eatojoy.model.BaseModel
import com.hk01.eatojoy.model.SearchResultModel
import com.hk01.eatojoy.model.SearchResultViewMoreModel
import com.hk01.eatojoy.ui.search.SearchActivity
import com.hk01.eatojoy.utils.UserSessionStore
import com.baozi.treerecyclerview.base.BaseRecyclerAdapter
import kotlinx.android.synthetic.main.fragment_main_home.*
import kotlinx.android.synthetic.main.fragment_search.*
import kotlinx.android.synthetic.main.fragment_search_hint.*
import kotlinx.android.synthetic.main.fragment_search_result.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import org.junit.Test

/** Search from the Home tab: hint words, results with foods, the next page, the history and clearing it. */
class SearchJobTest : HomeJobTestBase() {

    /**
     * An unchecked cast: the result list's adapter must be a BaseRecyclerAdapter of BaseModel.
     */
    private fun results(rv: RecyclerView): List<BaseModel> = (rv.adapter as BaseRecyclerAdapter<BaseModel>).datas

    @Test
    fun typingHintsSubmittingFindsVendorsAndFoodsAndTheWordIsKeptUntilCleared() {
        val main = startMain()
        chooseLocation(main)
        // The Home list counts as loaded once it has more than four rows.
        waitUntil("the home list") { main.rv_main_home.adapter?.itemCount ?: 0 > 4 }
        main.tv_main_home_search.performClick()
        // Tapping the search bar only records a start, which then runs as the real activity.
        val search = launch(SearchActivity::class.java, nextStarted()!!)

        search.et_search.setText("noodle")
        // The hint list belongs to a fragment that appears after typing, so the lookup may return
        // null until then.
        waitUntil("the hint words") { search.window.decorView.findViewById<RecyclerView?>(R.id.rv_search_hint)?.adapter?.itemCount ?: 0 > 0 }
        assertEquals(10, search.rv_search_hint.adapter!!.itemCount)

        // The keyboard's search action submits the word and brings up the result list.
        search.et_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil("the results") { search.window.decorView.findViewById<RecyclerView?>(R.id.rv_search_result)?.adapter?.itemCount ?: 0 > 1 }
        val first = results(search.rv_search_result)
        // The first page holds ten vendors, each followed by its food rows.
        assertEquals(10, first.count { it is SearchResultModel.ResultModel })
        assertEquals("粥麵店 Noodle House 01", (first[0] as SearchResultModel.ResultModel).name)
        assertEquals("雲吞麵 Wonton noodles", (first[1] as SearchResultModel.ResultFood).foodName)
        // Layout of the first page: a vendor at 0 and its first food at 1. A view-more row at 3
        // holds one further food.
        assertEquals(1, (first[3] as SearchResultViewMoreModel).foodList.size)
        screenshot(search, "search-results")

        search.srl_search_result.autoLoadMore()
        // Auto load-more adds a page, taking the vendors from 10 to 20.
        waitUntil("the second page") { results(search.rv_search_result).count { it is SearchResultModel.ResultModel } == 20 }
        // The submitted word is saved once, as a one-item JSON array.
        assertEquals("[\"noodle\"]", UserSessionStore.getString("key_search_history"))

        search.et_search.setText("")
        // pass(200) lets the screen react to the cleared text and show the history.
        pass(200)
        assertEquals(View.VISIBLE, search.ll_search_history.visibility)
        assertEquals("noodle", (search.ll_search_history_list.getChildAt(0) as TextView).text.toString())
        search.iv_search_history_delete.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The delete only opens the dialog; the history stays until it is confirmed.
        assertEquals(1, search.ll_search_history_list.childCount)
        // tv_right is the dialog's confirm button.
        dialog.findViewById<TextView>(R.id.tv_right).performClick()
        assertEquals(View.GONE, search.ll_search_history.visibility)
        // A cleared history may read back null or empty; both are taken as "".
        assertEquals("", UserSessionStore.getString("key_search_history") ?: "")
    }
}
