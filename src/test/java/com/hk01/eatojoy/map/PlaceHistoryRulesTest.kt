/*
 * Tests the place history kept in greenDAO and the location screen's less common branches. A place
 * picked again is merged, with the newest pick first. An older schema upgraded through
 * EatojoyOpenHelper keeps its rows. The search's current-position row reads the device's address
 * and returns the device's coordinates. The my-location button follows the last known GPS fix, and
 * a point with no geocoded address shows an error dialog and cannot be confirmed.
 */
package com.hk01.eatojoy.map

import android.Manifest
import android.database.sqlite.SQLiteDatabase
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import com.hk01.eatojoy.JobTest
import com.hk01.eatojoy.R
import com.hk01.eatojoy.daogen.DaoManager
import com.hk01.eatojoy.daogen.DaoMaster
import com.hk01.eatojoy.daogen.EatojoyOpenHelper
import com.hk01.eatojoy.daogen.HistoryLocationBeanDao
import com.hk01.eatojoy.map.LocationJobTest.Companion.geocoderAnswers
import com.hk01.eatojoy.map.LocationJobTest.Companion.pick
import com.hk01.eatojoy.map.LocationJobTest.Companion.rows
import com.hk01.eatojoy.ui.main.LocationHolder
import com.hk01.eatojoy.ui.main.activity.MainActivity
import com.hk01.eatojoy.ui.map.LocationActivity
import com.hk01.eatojoy.ui.map.PlaceAutocompleteActivity
import com.hk01.eatojoy.ui.map.api.GeoCoderApi
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_location.*
import kotlinx.android.synthetic.main.activity_search_place.*
import org.greenrobot.greendao.database.StandardDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The place history (greenDAO) and the location screen's other branches. */
class PlaceHistoryRulesTest : JobTest() {

    @Before
    fun noLocationYet() {
        LocationHolder.setLocation("", "")
        LocationHolder.setUserLocation("", "")
        // Location permission starts off for every test; the my-location test grants it before
        // opening the screen.
        LocationHolder.instance.setPermissionGranted(false)
        DaoManager.getInstance().daoSession.historyLocationBeanDao.deleteAll()
        // the place history is read and written on the io scheduler: here on the test's thread, so each read
        // and write is over before the main looper runs its answer
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    /**
     * Restores the default io scheduler for the test classes that run after this one.
     */
    @After
    fun ioSchedulerBack() = RxJavaPlugins.setIoSchedulerHandler(null)

    /**
     * Opens the location screen without an intent and gives it 500 ms for its first geocoding.
     */
    private fun openLocation() = launch(LocationActivity::class.java).also { pass(500) }

    /**
     * Opens the search from the hint and returns only once it has rows, whether history or the
     * current position.
     */
    private fun openSearch(location: LocationActivity): PlaceAutocompleteActivity {
        location.tv_search_view_hint.performClick()
        return launch(PlaceAutocompleteActivity::class.java, nextStarted()!!).also { search ->
            waitUntil("the place history") { rows(search).isNotEmpty() }
        }
    }

    @Test
    fun aPlacePickedAgainIsListedOnceAndTheNewestPickComesFirst() {
        // Every point resolves to the same line in this test, so only the picked names differ.
        geocoderAnswers("觀塘道")
        val location = openLocation()
        pick(location, "Kwun", "Kwun Tong")
        pick(location, "Causeway", "Causeway Bay")
        // Kwun Tong picked a second time must move to the top instead of being listed twice.
        pick(location, "Kwun", "Kwun Tong")

        // A new location screen and search read the history back from the database.
        val history = rows(openSearch(openLocation()))
        assertEquals(listOf("Kwun Tong", "Causeway Bay"), history.map { it.address })
        // The secondary text of the pick is stored with it and read back here.
        assertEquals("Kwun Tong District, Kowloon, Hong Kong", history[0].secondaryText)
    }

    @Test
    fun anUpgradedDatabaseKeepsThePlacesPickedBefore() {
        // Starts with no file: mkdirs makes the databases folder, and delete drops any file left
        // by an earlier run.
        val file = app.getDatabasePath("db_older.db").apply { parentFile!!.mkdirs(); delete() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            HistoryLocationBeanDao.createTable(StandardDatabase(db), false)
            db.execSQL("INSERT INTO HISTORY_LOCATION_BEAN (PLACE_ID, PRIMARY_TEXT, IS_SEARCH_PLACE, LATITUDE, LONGITUDE) VALUES ('k1', 'Kwun Tong', 1, 22.31, 114.22)")
            // Marking the file one schema version behind makes the helper below run its upgrade
            // when it opens the file.
            db.version = DaoMaster.SCHEMA_VERSION - 1
        }
        val helper = EatojoyOpenHelper(app, "db_older.db")
        // writableDatabase opens the file, which runs the upgrade from SCHEMA_VERSION - 1 before
        // any row is loaded.
        val places = DaoMaster(helper.writableDatabase).newSession().historyLocationBeanDao.loadAll()
        // Closed before the assertion, so the file is not left open whatever the outcome.
        helper.close()
        assertEquals(listOf("Kwun Tong"), places.map { it.primaryText })
    }

    @Test
    fun theCurrentPositionRowLeadsTheListAndDeliversToTheDevicePosition() {
        // The device's coordinates are stored up front; the screen reverse-geocodes them for its
        // current-position row.
        LocationHolder.setUserLocation("22.2976", "114.1722")
        geocoderAnswers("尖沙咀彌敦道")
        val location = openLocation()
        // mCurrentAddress keeps the device's address apart from the hint, which follows the map
        // point.
        waitUntil("the device's address") { location.mCurrentAddress == "尖沙咀彌敦道" }
        // the map moved elsewhere: the row still reads the device's address
        geocoderAnswers("銅鑼灣軒尼詩道500號")
        pick(location, "Causeway", "Causeway Bay")
        waitUntil("the picked place's address") { location.tv_search_view_hint.text.toString() == "銅鑼灣軒尼詩道500號" }
        location.tv_search_view_hint.performClick()
        // The intent is kept to send the result back below.
        val intent = nextStarted()!!
        val search = launch(PlaceAutocompleteActivity::class.java, intent)
        waitUntil("the current position row") { rows(search).isNotEmpty() }
        screenshot(search, "place_current")
        val first = rows(search)[0]
        // Row 0 is flagged as the current position and carries the address found for the device,
        // not the map's later point.
        assertTrue(first.isCurrent)
        assertEquals("尖沙咀彌敦道", first.address)

        search.rv_autocomplete_place.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitUntil("the pick to return") { search.isFinishing }
        // The current-position result goes back to the location screen the same way a prediction's
        // does.
        shadowOf(location).receiveResult(intent, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        pass(300)
        location.btn_confirm_location.performClick()

        // Confirming after the current-position row stores the device's coordinates as the chosen
        // location and starts MainActivity.
        assertEquals("22.2976", LocationHolder.latitude)
        assertEquals("114.1722", LocationHolder.longitude)
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun theMyLocationButtonCentresTheMapOnTheDevice() {
        // Grants the app location permission and sets a GPS fix as the last known location, which
        // the my-location button reads.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 22.382; longitude = 114.188; time = System.currentTimeMillis() }
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
        geocoderAnswers("旺角彌敦道")
        val location = openLocation()
        // Changed after the screen opens, so only the lookup of the device fix gets this line.
        geocoderAnswers("沙田正街")
        location.fl_my_location.performClick()

        waitUntil("the device's address") { location.tv_search_view_hint.text.toString() == "沙田正街" }
        // The button also stores the fix as the user location; its latitude reads back as the
        // string 22.382.
        assertEquals("22.382", LocationHolder.userLatitude)
    }

    @Test
    fun aPointWithoutAnAddressShowsTheErrorAndCannotBeConfirmed() {
        // Reaches GeoCoderApi's geocoder the same way geocoderAnswers does, but gives it an empty
        // list, so no point has an address.
        val field = GeoCoderApi::class.java.getDeclaredField("geoCoder").apply { isAccessible = true }
        shadowOf(field.get(GeoCoderApi.INSTANCE) as Geocoder).setFromLocation(emptyList())
        val location = openLocation()

        // The error dialog is already showing right after the screen opens.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(location.getString(R.string.address_input_search_hint), location.tv_search_view_hint.text.toString())
        // With no address, confirming neither finishes the screen nor stores a latitude.
        location.btn_confirm_location.performClick()
        assertFalse(location.isFinishing)
        assertEquals("", LocationHolder.latitude)
    }
}
