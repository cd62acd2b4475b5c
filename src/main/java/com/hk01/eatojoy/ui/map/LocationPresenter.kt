/*
 * Drives the location-picker map. Once the map is ready, every camera stop makes the centre the
 * picked point and reverse-geocodes it for the view. Separately, once permission is granted, the
 * device position is stored in LocationHolder and geocoded into mCurrentAddress. centerLatLng is
 * the state shared between the camera listener and checkPositionUseful, so confirming before the
 * first camera stop finds it null and shows the out-of-service dialog. Every geocoding request is
 * registered with addDisposable and delivered on the main thread. Results reach the view through
 * the nullable view reference, so a detached view simply drops them.
 */
package com.hk01.eatojoy.ui.map

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.hk01.eatojoy.App
import com.hk01.eatojoy.R
import com.hk01.eatojoy.base.BasePresenter
import com.hk01.eatojoy.ui.main.LocationHolder
import com.hk01.eatojoy.ui.main.activity.MainActivity
import com.hk01.eatojoy.ui.map.api.GeoCoderApi
import com.hk01.eatojoy.ui.search.DialogHelper
import com.hk01.eatojoy.utils.EventUtils
import com.hk01.widget.dddialog.alert.DDDialogAlert
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The location picker: the map centre is the chosen point, its address line is shown in the
 * search box, the place search (request 257) moves the map, and confirming stores the point in
 * LocationHolder and hands it to the home tab.
 */
class LocationPresenter : BasePresenter<LocationActivity>() {

    /**
     * Set once in the getMapAsync callback and cleared in onDestroy; calls made before the map is
     * ready hand null to MapUtils.moveCamera or skip through the safe call.
     */
    private var googleMap: GoogleMap? = null
    /**
     * The last camera target seen by the idle listener; it stays null until the camera has stopped
     * at least once.
     */
    private var centerLatLng: LatLng? = null
    /**
     * Kept so that a new error dialog can dismiss the previous one, leaving at most one on screen.
     */
    private var errorDialog: DDDialogAlert? = null

    override fun onStart() {
        super.onStart()
        // onStart runs every time the screen returns, but the map is set up only once, so the
        // listeners and the permission request are not repeated.
        if (googleMap != null) return
        val activity = view ?: return
        val mapFragment = activity.supportFragmentManager.findFragmentById(R.id.map_fragment_location) as? CustomSupportMapFragment
                ?: return
        mapFragment.getMapAsync { map ->
            googleMap = map
            map.uiSettings.setMyLocationButtonEnabled(false)
            map.uiSettings.setMapToolbarEnabled(false)
            // Every camera stop, whether after a drag or after moveCamera, replaces the picked
            // point and starts a new reverse geocode.
            map.setOnCameraIdleListener {
                centerLatLng = map.cameraPosition.target
                showCenterAddress()
            }
            // The camera starts at the stored delivery location, not at the device.
            MapUtils.moveCamera(map, LocationHolder.getLocation())
            showDeviceAddress()
            // Passing false asks for the permission but keeps the camera on the stored location.
            checkPermission(false)
        }
    }

    /**
     * Asks for the location permission; once granted the map shows the device and, when asked,
     * moves there.
     */
    @SuppressLint("MissingPermission")
    private fun checkPermission(moveToDevice: Boolean) {
        val activity = view ?: return
        // The flag is stored on every answer, denied or granted, so clickMyLocationButton can tell
        // whether the request must run again.
        RxPermissions(activity).request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe { granted ->
            LocationHolder.instance.setPermissionGranted(granted)
            if (granted) {
                googleMap?.isMyLocationEnabled = true
                showDeviceLocation(moveToDevice)
            }
        }
    }

    @SuppressLint("MissingPermission")
    private fun showDeviceLocation(moveCamera: Boolean) {
        val activity = view ?: return
        LocationServices.getFusedLocationProviderClient(activity).lastLocation.addOnSuccessListener { location ->
            if (location != null) {
                LocationHolder.setUserLocation(location.latitude.toString(), location.longitude.toString())
                showDeviceAddress()
            }
            if (moveCamera) {
                MapUtils.moveCamera(googleMap, LocationHolder.instance.getCurrentLocation())
            }
        }
    }

    /**
     * With the permission already granted it goes straight to the location lookup; otherwise the
     * request runs first and, if granted, moves the camera because moveToDevice is true.
     */
    fun clickMyLocationButton() {
        if (LocationHolder.instance.isPermissionGranted()) {
            showDeviceLocation(true)
        } else {
            checkPermission(true)
        }
    }

    private fun showCenterAddress() {
        val latLng = centerLatLng ?: return
        addDisposable(GeoCoderApi.INSTANCE.getFromLocation(latLng.latitude, latLng.longitude)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ address ->
                    view?.showPlaceAddress(address)
                }, {
                    // A failed lookup clears the address box rather than keeping the text of the
                    // previous point.
                    view?.showPlaceAddress("")
                }))
    }

    /**
     * The place search's current-position row is the device's position, so its label
     * (mCurrentAddress) is the device's address, not the map centre's.
     */
    private fun showDeviceAddress() {
        // Without a known device position there is nothing to geocode, and mCurrentAddress keeps
        // whatever it held.
        if (!LocationHolder.isCurrentLocationAvailable()) return
        val device = LocationHolder.instance.getCurrentLocation()
        addDisposable(GeoCoderApi.INSTANCE.getFromLocation(device.latitude, device.longitude)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ view?.mCurrentAddress = it }, { view?.mCurrentAddress = "" }))
    }

    /**
     * The point must lie in the service area. Then it becomes the delivery location: opened from
     * the home tab it goes back there ("main_refresh_type"), otherwise the main screen starts with
     * it.
     */
    fun checkPositionUseful(address: String) {
        val activity = view ?: return
        val latLng = centerLatLng
        val bounds = LocationHolder.getLocationBounds()
        // This is an inclusive box check against the service-area bounds. For example, with
        // southwest (22.15, 113.8) and northeast (22.6, 114.5), a centre at (22.3, 114.2) passes,
        // while one at (22.7, 114.2) fails on latitude. A null centre also fails.
        if (latLng == null || latLng.latitude < bounds.southwest.latitude || latLng.latitude > bounds.northeast.latitude
                || latLng.longitude < bounds.southwest.longitude || latLng.longitude > bounds.northeast.longitude) {
            showErrorDialog(1)
            return
        }
        // The location is stored before the event is posted or the main screen is started, so both
        // paths find the new point in LocationHolder.
        LocationHolder.setLocation(latLng.latitude.toString(), latLng.longitude.toString())
        LocationHolder.address = address
        if (activity.isFromMain) {
            val bundle = EventUtils.Bus.createBundle("main_refresh_type")
            bundle.putString("result_key_address", address)
            bundle.putBoolean("main_refresh_address", false)
            EventUtils.Bus.post(bundle)
            activity.setResult(Activity.RESULT_OK)
        } else {
            MainActivity.launch(activity, true)
        }
        activity.finish()
    }

    /**
     * 1: the point is outside the service area; 2: no address was found there.
     */
    fun showErrorDialog(type: Int) {
        val activity = view ?: return
        // Any type other than 1 shows the no-address message.
        val message = activity.getString(if (type == 1) R.string.location_error_out_of_service else R.string.no_address_found)
        // The previous dialog is dismissed before the reference is replaced; otherwise it would
        // stay on screen with nothing left to close it.
        errorDialog?.dismiss()
        errorDialog = DialogHelper.alertSingleDialog(activity, message, object : DialogHelper.OnConfirmClickListener() {
            override fun onPositiveClick() {
                errorDialog?.dismiss()
            }
        })
        errorDialog?.show()
    }

    /**
     * The place search returns a place id (looked up for its position) or, for the current
     * position row, the position itself.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful place search (request 257) that carries data is handled; every other
        // result goes only to the base class.
        if (requestCode != 257 || resultCode != Activity.RESULT_OK || data == null) return
        // The current-position row sends a LatLng directly, so no Places lookup is needed.
        val latLng = data.getParcelableExtra<LatLng>(PlaceAutocompleteActivity.RESULT_EXTRA_LATLNG)
        if (latLng != null) {
            MapUtils.moveCamera(googleMap, latLng)
            return
        }
        val placeId = data.getStringExtra(PlaceAutocompleteActivity.KEY_SEARCH_PLACE_ID) ?: return
        // An empty id cannot be fetched, so the map stays where it is.
        if (placeId.isEmpty()) return
        val client = App.getInstance().placesClient ?: return
        // Only the LAT_LNG field is requested; no failure listener is attached, so a failed fetch
        // leaves the map where it is.
        client.fetchPlace(FetchPlaceRequest.newInstance(placeId, listOf(Place.Field.LAT_LNG))).addOnSuccessListener { response ->
            response.place.latLng?.let { MapUtils.moveCamera(googleMap, it) }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared so that neither the map nor the dialog is held through this presenter after the
        // activity is gone.
        errorDialog = null
        googleMap = null
    }
}
