/*
 * Checks MainSearchPresenter's saved search history as stored in preferences. Twelve words are
 * added, then a repeat, then the same word again, then a new one. After each step the JSON list is
 * read back from the store and compared in full or by size and head.
 */
package com.hk01.eatojoy.search

import com.alibaba.fastjson.JSON
import com.hk01.eatojoy.JobTest
import com.hk01.eatojoy.ui.main.presenter.MainSearchPresenter
import com.hk01.eatojoy.utils.UserSessionStore
import org.junit.Assert.assertEquals
import org.junit.Test

/** The search history kept in prefs key_search_history: newest first, at most 10, no word twice. */
class SearchHistoryRulesTest : JobTest() {

    /**
     * The history is stored as a JSON string array; this fails if the key holds no parsable array.
     */
    private fun history(): List<String> = JSON.parseArray(UserSessionStore.getString("key_search_history"), String::class.java)

    @Test
    fun keepsTheTenNewestWithoutRepeatsNewestFirst() {
        val presenter = MainSearchPresenter()
        (1..12).forEach { presenter.addSearchHistory("w$it") }
        // Twelve words leave w12 down to w3: w1 and w2, the oldest, are dropped.
        assertEquals((12 downTo 3).map { "w$it" }, history())

        // a word already kept moves to the front, the list stays 10 long
        presenter.addSearchHistory("w5")
        // w5 leaves its place and goes first; w4 and w3 keep their order behind.
        assertEquals(listOf("w5", "w12", "w11", "w10", "w9", "w8", "w7", "w6", "w4", "w3"), history())
        // the newest again changes nothing
        presenter.addSearchHistory("w5")
        // Adding the current head again neither duplicates it nor changes the length.
        assertEquals(10, history().size)
        assertEquals("w5", history()[0])
        // a new word pushes out the oldest
        presenter.addSearchHistory("w13")
        // The list is full, so w13 going first drops w3, the last entry.
        assertEquals(listOf("w13", "w5", "w12", "w11", "w10", "w9", "w8", "w7", "w6", "w4"), history())
    }
}
