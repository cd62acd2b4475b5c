/*
 * Clicks through the three bottom tabs of the main screen and checks after each click which
 * fragments are visible and which tab is selected.
 */
package com.hk01.eatojoy.main

import com.hk01.eatojoy.ui.main.fragment.MainHomeFragment
import com.hk01.eatojoy.ui.main.fragment.MainMeFragment
import com.hk01.eatojoy.ui.main.fragment.MainOrderFragment
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The main screen Splash opens, with its tabs Home, Orders and Me. */
class MainJobTest : HomeJobTestBase() {

    /**
     * Lists the simple class names of fragments that are added and not hidden, so a fragment still
     * held by the manager but hidden does not count as shown.
     */
    private fun shown(main: com.hk01.eatojoy.ui.main.activity.MainActivity) =
            main.supportFragmentManager.fragments.filter { it.isAdded && !it.isHidden }.map { it.javaClass.simpleName }

    @Test
    fun theTabsSwitchBetweenHomeOrdersAndMe() {
        val main = startMain()
        assertTrue(shown(main).contains("MainHomeFragment"))
        assertTrue(main.tv_tab_home.isSelected)

        main.tv_tab_order.performClick()
        // 500 ms lets the fragment switch finish before the visible set is read.
        pass(500)
        assertTrue(shown(main).contains("MainOrderFragment"))
        // Orders being shown is not enough: Home must also be hidden.
        assertFalse(shown(main).contains("MainHomeFragment"))
        assertTrue(main.tv_tab_order.isSelected)

        main.tv_tab_me.performClick()
        pass(500)
        assertTrue(shown(main).contains("MainMeFragment"))
        assertTrue(main.tv_tab_me.isSelected)

        main.tv_tab_home.performClick()
        pass(500)
        assertTrue(shown(main).contains("MainHomeFragment"))
        screenshot(main, "main-tabs")
    }
}
