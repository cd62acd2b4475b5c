package com.hk01.eatojoy.platform

import android.content.Intent
import android.net.Uri
import com.hk01.eatojoy.JobTest
import com.hk01.eatojoy.c.ActivityStack
import com.hk01.eatojoy.ui.main.activity.MainActivity
import com.hk01.eatojoy.ui.splash.SplashActivity
import com.hk01.eatojoy.ui.vendor.StoreDetailActivity
import com.hk01.eatojoy.utils.UserSessionStore
import kotlinx.android.synthetic.main.activity_store_detail.*
import org.junit.Assert.assertEquals
import org.junit.Test

/** Job 2: the vendor_detail link opens that store from a cold start, on top of the main screen. */
class DeepLinkJobTest : JobTest() {

    @Test
    fun vendorLinkOpensThatStoreFromAColdStart() {
        UserSessionStore.putFlag("indicator", true)
        ActivityStack.getInstance().finishAll() // a cold start: no screen of the app is open
        val splash = launch(SplashActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("eatojoy://vendor_detail?vendorId=102")))
        pass(2500)

        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
        val storeIntent = nextStarted()!!
        assertEquals(StoreDetailActivity::class.java.name, storeIntent.component!!.className)
        val store = launch(StoreDetailActivity::class.java, storeIntent)
        waitUntil("the store's name") { store.tv_store_name.text.toString() == "花壽司 Sushi Hana" }
        screenshot(store, "deeplink-store")
        splash.finish()
    }
}
