/*
 * Drives a whole place-picking trip from Home. The location screen reverse-geocodes its map point,
 * and a place search returns a chosen prediction. Confirming closes the screen, Home reloads the
 * vendors near the new point, and the pick then shows in the search history. Each test starts with
 * no stored location or history and runs io work on the test thread until the scheduler is
 * restored afterwards. Every point resolves to the line last given to the geocoder's Robolectric
 * shadow; PlaceHistoryRulesTest shares the companion helpers.
 */
package com.hk01.eatojoy.map

import android.app.Activity
import android.location.Address
import android.location.Geocoder
import com.hk01.eatojoy.JobTest
import com.hk01.eatojoy.daogen.DaoManager
import com.hk01.eatojoy.dbbean.HistoryLocationBean
import com.hk01.eatojoy.ui.main.LocationHolder
import com.hk01.eatojoy.ui.main.activity.MainActivity
import com.hk01.eatojoy.ui.main.fragment.MainHomeFragment
import com.hk01.eatojoy.ui.map.LocationActivity
import com.hk01.eatojoy.ui.map.PlaceAutocompleteActivity
import com.hk01.eatojoy.ui.map.api.GeoCoderApi
import com.hk01.eatojoy.ui.order.adapter.MainHomeAdapter
import com.baozi.treerecyclerview.base.BaseRecyclerAdapter
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_location.*
import kotlinx.android.synthetic.main.activity_search_place.*
import kotlinx.android.synthetic.main.fragment_main_home.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.util.Locale

/** Home → location screen → place search → pick → confirm → Home lists the vendors near it. */
class LocationJobTest : JobTest() {

    @Before
    fun noLocationYet() {
        // Both the chosen and the device location are emptied, along with the history table, so
        // nothing from an earlier test decides what the screens show.
        LocationHolder.setLocation("", "")
        LocationHolder.setUserLocation("", "")
        DaoManager.getInstance().daoSession.historyLocationBeanDao.deleteAll()
        // the place history is read and written on the io scheduler: here on the test's thread, so each read
        // and write is over before the main looper runs its answer
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    /**
     * Puts the default io scheduler back, so the trampoline does not carry over into other test
     * classes.
     */
    @After
    fun ioSchedulerBack() = RxJavaPlugins.setIoSchedulerHandler(null)

    @Test
    fun homeOpensTheMapSearchesAPlaceConfirmsItAndListsTheVendorsNearIt() {
        // Set before MainActivity opens, so the location screen's first lookup of its map point
        // already gets this line.
        geocoderAnswers("旺角彌敦道")
        MainActivity.launch(app, false)
        val main = launch(MainActivity::class.java, nextStarted()!!)
        val home = main.supportFragmentManager.fragments.filterIsInstance<MainHomeFragment>().first()

        home.tv_go_location.performClick()
        val location = launch(LocationActivity::class.java, nextStarted()!!)
        waitUntil("the address of the map's point") { location.tv_search_view_hint.text.toString() == "旺角彌敦道" }
        // Changed before picking, so only the picked place's lookup returns this second line; the
        // wait below tells the two lookups apart by it.
        geocoderAnswers("銅鑼灣軒尼詩道500號")
        pick(location, "Causeway", "Causeway Bay")
        waitUntil("the address of the picked place") { location.tv_search_view_hint.text.toString() == "銅鑼灣軒尼詩道500號" }
        assertEquals("銅鑼灣軒尼詩道500號", location.tv_search_view_hint.text.toString())
        screenshot(location, "location")
        location.btn_confirm_location.performClick()

        // Confirming finishes the location screen at once; the vendors arrive later, hence the
        // wait below.
        assertTrue(location.isFinishing)
        val vendors = (home.rv_main_home.adapter as MainHomeAdapter).datas
        waitUntil("the vendors near the place") { vendors.isNotEmpty() }
        // The first vendor is the one listed for the picked place, not for the first point the
        // screen looked up.
        assertEquals("花壽司 Sushi Hana", vendors[0].name)
        assertEquals("銅鑼灣軒尼詩道500號", home.tv_current_position.text.toString())

        // the next search starts with the pick in its history
        home.tv_current_position.performClick()
        // Tapping the current position reopens the location screen, whose search hint opens the
        // place search.
        launch(LocationActivity::class.java, nextStarted()!!).tv_search_view_hint.performClick()
        val again = launch(PlaceAutocompleteActivity::class.java, nextStarted()!!)
        waitUntil("the place history") { rows(again).isNotEmpty() }
        // Only the place chosen from predictions is listed; the map's first point was never picked
        // and does not appear.
        assertEquals(listOf("Causeway Bay"), rows(again).map { it.address })
        screenshot(again, "place_history")
    }

    companion object {
        /** What the device's geocoder answers for any point. */
        fun geocoderAnswers(line: String) {
            // geoCoder is a private field of the GeoCoderApi singleton; reflection reaches the
            // instance, so its Robolectric shadow can be told what to answer.
            val field = GeoCoderApi::class.java.getDeclaredField("geoCoder").apply { isAccessible = true }
            val address = Address(Locale.getDefault()).apply { setAddressLine(0, line) }
            shadowOf(field.get(GeoCoderApi.INSTANCE) as Geocoder).setFromLocation(listOf(address))
        }

        @Suppress("UNCHECKED_CAST")
        fun rows(search: PlaceAutocompleteActivity) =
                (search.rv_autocomplete_place.adapter as BaseRecyclerAdapter<HistoryLocationBean>).datas.toList()

        /** Opens the place search from the location screen, types, taps the named row and hands its result back. */
        fun JobTest.pick(location: LocationActivity, typed: String, name: String): PlaceAutocompleteActivity {
            location.tv_search_view_hint.performClick()
            // The intent is kept, so the result can be delivered to the location screen against
            // the same request below.
            val intent = nextStarted()!!
            val search = launch(PlaceAutocompleteActivity::class.java, intent)
            pass(300)
            search.et_autocomplete_places.setText(typed)
            // A row with this address and a null id is waited for, so a stored history row with
            // the same address does not end the wait early.
            waitUntil("predictions for $typed") { rows(search).any { it.address == name && it.id == null } }
            val position = rows(search).indexOfFirst { it.address == name }
            // The row's view holder exists only once the list has laid out that position, so the
            // click waits for it.
            waitUntil("the row of $name") { search.rv_autocomplete_place.findViewHolderForAdapterPosition(position) != null }
            search.rv_autocomplete_place.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            // The search finishes itself after a pick, and only then are its result code and
            // intent final.
            waitUntil("the pick to return") { search.isFinishing }
            assertEquals(Activity.RESULT_OK, shadowOf(search).resultCode)
            // Activities launched by hand here are not linked, so the search's result is handed to
            // the location screen explicitly, against the intent that started it.
            shadowOf(location).receiveResult(intent, shadowOf(search).resultCode, shadowOf(search).resultIntent)
            return search
        }
    }
}
