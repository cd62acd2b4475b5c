/*
 * Shows a single vendor's location on a Google map. launch packs the coordinates as strings,
 * together with the name, address and vendor id, into the intent extras. onCreate parses the
 * coordinates, fills in the name and address text, and once the map is ready places a store marker
 * and centres the camera on it. The MapView is hosted directly, so every lifecycle callback and
 * onSaveInstanceState forwards to it, keeping its state in a nested bundle. The route and
 * my-location buttons hand off to the presenter.
 */
package com.hk01.eatojoy.ui.map

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.hk01.eatojoy.R
import com.hk01.eatojoy.analytics.PiwikTracker
import com.hk01.eatojoy.base.BaseActivity
import com.hk01.eatojoy.ui.main.LocationHolder
import com.hk01.eatojoy.utils.ActivityNavigator
import kotlinx.android.synthetic.main.activity_map.*

class MapActivity : BaseActivity<MapPresenter>() {
    // Read in initGetData and sent with the shop map view event in init.
    private var vendorId: String = ""
    // Assigned only inside the getMapAsync callback, so reading it before the map is ready throws
    // UninitializedPropertyAccessException.
    lateinit var mGoogleMap: GoogleMap

    override fun getContentViewId(): Int {
        return R.layout.activity_map
    }

    override fun initGetData() {
        vendorId = intent.getStringExtra(KEY_VENDOR_ID)
    }

    override fun widgetListener() {
        btn_view_route.setOnClickListener {
            presenter?.showGoogleAndMinimap()
        }
        fl_my_location.setOnClickListener {
            presenter?.clickMyLocationButton()
        }
    }

    override fun init(savedInstanceState: Bundle?) {
        title_bar_map.setLeftBtnBackClick()
        PiwikTracker.trackShopMapView(vendorId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The MapView has to receive onCreate, with the nested bundle written by
        // onSaveInstanceState, before getMapAsync is called.
        map_view_map.onCreate(savedInstanceState?.getBundle("MapViewBundleKey"))
        var latitude: Double
        var longitude: Double
        val param = intent.extras
        val latitudeSource: String? = param?.getString(KEY_LATITUDE)
        val longitudeSource: String? = param?.getString(KEY_LONGITUDE)
        // Without both coordinates, fall back to the stored location
        if (!TextUtils.isEmpty(latitudeSource) && !TextUtils.isEmpty(longitudeSource)) {
            latitude = latitudeSource?.toDouble() ?: LocationHolder.getLocation().latitude
            longitude = longitudeSource?.toDouble() ?: LocationHolder.getLocation().longitude
        } else {
            latitude = LocationHolder.getLocation().latitude
            longitude = LocationHolder.getLocation().longitude
        }
        // A missing name or address shows empty text.
        val vendorName = param?.getString(KEY_VENDOR_NAME) ?: ""
        val vendorAddress = param?.getString(KEY_VENDOR_ADDRESS) ?: ""
        tv_location_vendor_name.text = vendorName
        tv_location_vendor_address.text = vendorAddress
        // The callback captures latitude and longitude; clear removes any earlier markers before
        // the permission check and the new store marker.
        map_view_map.getMapAsync { googleMap ->
            mGoogleMap = googleMap
            googleMap.clear()
            presenter?.checkPositionPermission()
            val latLng = LatLng(latitude, longitude)
            googleMap.addMarker(MarkerOptions()
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromBitmap(
                            BitmapFactory.decodeResource(resources, R.mipmap.ico_location_store))))
            // Zoom level 18; moveCamera jumps there without animation.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18f))
        }
    }

    fun hideGoogleMapMyLocationButton() {
        // Finds the map's built-in button by its view tag; if no such view exists, the safe call
        // leaves everything unchanged.
        map_view_map.findViewWithTag<ImageView>("GoogleMapMyLocationButton")?.visibility = View.GONE
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Reuses an existing nested bundle or attaches a new one, so the MapView writes under the
        // same key that onCreate reads.
        var mapViewBundle: Bundle? = outState.getBundle("MapViewBundleKey")
        if (mapViewBundle == null) {
            mapViewBundle = Bundle()
            outState.putBundle("MapViewBundleKey", mapViewBundle)
        }
        map_view_map.onSaveInstanceState(mapViewBundle)
    }

    // Each lifecycle override calls super first and then forwards the same event to the MapView,
    // which needs every event to render and release resources.
    override fun onStart() {
        super.onStart()
        map_view_map.onStart()
    }

    override fun onResume() {
        super.onResume()
        map_view_map.onResume()
    }

    override fun onPause() {
        super.onPause()
        map_view_map.onPause()
    }

    override fun onStop() {
        super.onStop()
        map_view_map.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        map_view_map.onDestroy()
    }

    // Low-memory notices are passed on as well, letting the MapView trim its caches.
    override fun onLowMemory() {
        super.onLowMemory()
        map_view_map.onLowMemory()
    }

    companion object {
        const val KEY_LATITUDE = "key_latitude"
        const val KEY_LONGITUDE = "key_longitude"
        const val KEY_VENDOR_ADDRESS = "key_vendor_address"
        const val KEY_VENDOR_ID = "map.key_vendor_id"
        const val KEY_VENDOR_NAME = "key_vendor_name"

        /**
         * Empty coordinate strings make onCreate fall back to LocationHolder's stored location.
         */
        fun launch(context: Context, vendorId: String, name: String,
                   address: String, latitude: String, longitude: String) {
            val extra = Bundle()
            extra.putString(KEY_LATITUDE, latitude)
            extra.putString(KEY_LONGITUDE, longitude)
            extra.putString(KEY_VENDOR_NAME, name)
            extra.putString(KEY_VENDOR_ADDRESS, address)
            extra.putString(KEY_VENDOR_ID, vendorId)
            ActivityNavigator.startActivity(context, MapActivity::class.java, extra)
        }
    }
}
