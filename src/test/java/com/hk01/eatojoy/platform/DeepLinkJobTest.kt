package com.hk01.eatojoy.platform

import android.content.Intent
import android.net.Uri
import com.hk01.eatojoy.JobTest
import com.hk01.eatojoy.utils.ActivityStack
import com.hk01.eatojoy.ui.main.activity.MainActivity
import com.hk01.eatojoy.ui.splash.SplashActivity
import com.hk01.eatojoy.ui.vendor.StoreDetailActivity
import com.hk01.eatojoy.utils.UserSessionStore
import kotlinx.android.synthetic.main.activity_store_detail.*
import org.junit.Assert.assertEquals
import org.junit.Test

/** The vendor_detail link opens that store on top of the main screen, from a cold start or a running app. */
class DeepLinkJobTest : JobTest() {

    @Test
    fun vendorLinkOpensThatStoreOnTopOfTheMainScreen() {
        UserSessionStore.putFlag("indicator", true)
        /** The screens the splash starts for the link, in the order it starts them. */
        fun starts(): List<Intent> {
            // Drops intents left from earlier steps so that only the splash's own starts are
            // collected.
            while (nextStarted() != null) continue
            val splash = launch(SplashActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("eatojoy://vendor_detail?vendorId=102")))
            // pass(2500) advances the clock so the splash has started its screens before it is
            // finished.
            pass(2500)
            splash.finish()
            // nextStarted yields the latest start first, so reversing gives the order the splash
            // started them in.
            return generateSequence { nextStarted() }.toList().reversed()
        }

        ActivityStack.getInstance().finishAll() // a cold start: no screen of the app is open
        val cold = starts()
        launch(MainActivity::class.java) // the app already running
        val warm = starts()
        for (started in listOf(cold, warm)) {
            // Main clears the task, so the store must start after it to stay on top
            assertEquals(listOf(MainActivity::class.java.name, StoreDetailActivity::class.java.name), started.map { it.component!!.className })
            // Main's flags must be exactly NEW_TASK and CLEAR_TASK, with no other flag set.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, started[0].flags)
        }
        // The warm run's store intent is launched to check that it names vendor 102 from the link.
        val store = launch(StoreDetailActivity::class.java, warm[1])
        waitUntil("the store's name") { store.tv_store_name.text.toString() == "花壽司 Sushi Hana" }
        screenshot(store, "deeplink-store")
    }
}
