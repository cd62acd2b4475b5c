/*
 * Opens the store map screen with a vendor's id, name, address and coordinates. It checks the name
 * label, a camera on the store at zoom 18, and the marker's colour at the centre of the map view.
 * It then opens the route chooser and checks that picking Google Maps starts a view intent for
 * that package with the store as its destination.
 */
package com.hk01.eatojoy.map

import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import com.hk01.eatojoy.JobTest
import com.hk01.eatojoy.ui.map.MapActivity
import com.hk01.eatojoy.ui.map.RouteMapChooseDialogFragment
import kotlinx.android.synthetic.main.activity_map.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The store's map screen shows its marker and offers the route chooser. */
class StoreMapJobTest : JobTest() {

    @Test
    fun storeMapShowsTheMarkerAndTheRouteChooserOpensGoogleMaps() {
        // Registers the Google Maps package with the shadow package manager, so the device appears
        // to have it installed.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.apps.maps" })
        MapActivity.launch(app, "102", "花壽司 Sushi Hana", "銅鑼灣軒尼詩道500號", "22.2802", "114.1837")
        val map = launch(MapActivity::class.java, nextStarted()!!)
        // Gives the map time to load and place its camera and marker.
        pass(500)

        assertEquals("花壽司 Sushi Hana", map.tv_location_vendor_name.text.toString())
        // mGoogleMap is the screen's map; its camera must sit on the store's coordinates to within
        // 1e-6 degrees.
        val camera = map.mGoogleMap.cameraPosition
        assertEquals(22.2802, camera.target.latitude, 1e-6)
        assertEquals(114.1837, camera.target.longitude, 1e-6)
        assertEquals(18f, camera.zoom)
        screenshot(map, "store_map")
        // the store's marker, drawn where the camera looks
        val shown = Bitmap.createBitmap(map.map_view_map.width, map.map_view_map.height, Bitmap.Config.ARGB_8888)
        map.map_view_map.draw(Canvas(shown))
        // The centre pixel must match the expected marker colour exactly; it is the marker because
        // the camera targets the store.
        assertEquals(0xFFE53935.toInt(), shown.getPixel(shown.width / 2, shown.height / 2))

        map.btn_view_route.performClick()
        pass(300)
        // The chooser is a dialog fragment shown under the tag route_map, and the pass above lets
        // it attach.
        val chooser = map.supportFragmentManager.findFragmentByTag("route_map") as RouteMapChooseDialogFragment
        chooser.dialog!!.findViewById<android.view.View>(com.hk01.eatojoy.R.id.tv_choose_map_google).performClick()
        val route = nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, route.action)
        assertEquals("com.google.android.apps.maps", route.`package`)
        // The destination query holds the latitude and longitude given to launch, joined by a
        // comma.
        assertEquals("22.2802,114.1837", route.data!!.getQueryParameter("destination"))
    }
}
