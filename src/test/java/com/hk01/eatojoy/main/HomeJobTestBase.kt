/*
 * Gives Home tests a shared start. startMain sets a flag, clears the location, runs Splash for 2.5
 * seconds and opens the MainActivity it started. chooseLocation taps the location prompt, checks
 * that the picker was started, then sets coordinates and posts the refresh event Home listens for.
 * vendorNames reads vendor entries out of the Home adapter's data.
 */
package com.hk01.eatojoy.main

import com.hk01.eatojoy.JobTest
import com.hk01.eatojoy.ui.main.LocationHolder
import com.hk01.eatojoy.ui.main.activity.MainActivity
import com.hk01.eatojoy.ui.map.LocationActivity
import com.hk01.eatojoy.ui.splash.SplashActivity
import com.hk01.eatojoy.utils.EventUtils
import com.hk01.eatojoy.utils.UserSessionStore
import android.support.v7.widget.RecyclerView
import com.hk01.eatojoy.model.VendorListModel
import com.hk01.eatojoy.ui.order.adapter.MainHomeAdapter
import kotlinx.android.synthetic.main.fragment_main_home.*
import org.junit.Assert.assertEquals

/** The start every Home test shares: Splash → Main, then a location chosen through the picker the Home tab opens. */
abstract class HomeJobTestBase : JobTest() {

    fun startMain(): MainActivity {
        UserSessionStore.putFlag("indicator", true)
        // Empty coordinates mean no location, so Home opens on its no-service placeholder.
        LocationHolder.setLocation("", "")
        launch(SplashActivity::class.java)
        // 2500 ms lets Splash finish and start MainActivity; nextStarted then returns that intent.
        pass(2500)
        return launch(MainActivity::class.java, nextStarted()!!)
    }

    /** Taps "choose location" and does what the picker does on confirm (Kam Wah Cafe's corner, Mong Kok). */
    fun chooseLocation(main: MainActivity) {
        main.tv_go_location.performClick()
        // The picker is only checked as started, never run, so the lines after it supply its
        // effect.
        assertEquals(LocationActivity::class.java.name, nextStarted()!!.component!!.className)
        LocationHolder.setLocation("22.3193", "114.1694")
        // The address is carried in the event bundle, and it is what Home shows as the current
        // position.
        val bundle = EventUtils.Bus.createBundle("main_refresh_type")
        bundle.putString("result_key_address", "旺角弼街")
        bundle.putBoolean("main_refresh_address", false)
        EventUtils.Bus.post(bundle)
    }

    /** The vendor names the Home list holds, in order. */
    fun vendorNames(rv: RecyclerView): List<String> =
            (rv.adapter as MainHomeAdapter).datas.filterIsInstance<VendorListModel.VendorModel>().map { it.name }
}
