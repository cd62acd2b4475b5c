/*
 * Follows the start-up path from SplashActivity to either GuideActivity or MainActivity, depending
 * on the stored "indicator" flag. Each test lets the splash delay pass, then checks which screen
 * the splash started. The first test also walks the guide and checks that the flag is set only by
 * its begin button.
 */
package com.hk01.eatojoy

import com.hk01.eatojoy.ui.main.activity.MainActivity
import com.hk01.eatojoy.ui.splash.GuideActivity
import com.hk01.eatojoy.ui.splash.SplashActivity
import com.hk01.eatojoy.utils.UserSessionStore
import kotlinx.android.synthetic.main.act_welcome.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Splash, the Guide on the first run only, then the main screen. */
class LaunchJobTest : JobTest() {

    @Test
    fun firstRunShowsTheGuideWhoseBeginButtonSetsTheFlag() {
        launch(SplashActivity::class.java)
        // 2.5 seconds of looper time, enough for the splash to start its next screen.
        pass(2500)
        // The guide is built from the splash's own intent, so any extras the splash passes reach
        // it.
        val guide = launch(GuideActivity::class.java, nextStarted()!!)
        assertEquals(4, guide.viewpager.adapter!!.count)
        // The flag is still false here, so showing the guide alone does not set it.
        assertFalse(UserSessionStore.getFlag("indicator"))

        // The last of the guide's four pages, where the begin button is tapped.
        guide.viewpager.currentItem = 3
        guide.txt_begin.performClick()

        assertTrue(UserSessionStore.getFlag("indicator"))
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun laterLaunchGoesStraightToMain() {
        // A stored flag stands for an earlier first run, so the splash skips the guide.
        UserSessionStore.putFlag("indicator", true)
        launch(SplashActivity::class.java)
        pass(2500)
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
    }
}
