/*
 * Drives the location features of MapActivity. It checks that the GPS service is on and that
 * fine-location permission is granted, and shows alerts that send the user to system settings. It
 * moves the map camera to the user's position and opens a route-choice dialog for a vendor.
 * Permission state is stored in the shared LocationHolder, and clickMyLocationButton reads it to
 * decide between asking again and showing the location. Each UI action first checks getView(), so
 * nothing happens when no view is attached.
 */
package com.hk01.eatojoy.ui.map

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import com.google.android.gms.location.LocationServices
import com.hk01.eatojoy.R
import com.hk01.eatojoy.base.BasePresenter
import com.hk01.eatojoy.base.showDialogFragment
import com.hk01.eatojoy.ui.main.LocationHolder
import com.hk01.eatojoy.ui.search.DialogHelper
import com.hk01.widget.dddialog.alert.DDDialogAlert
import com.tbruyelle.rxpermissions2.RxPermissions

class MapPresenter : BasePresenter<MapActivity>(), MapContract.IPresenter {

    /**
     * Alert for permanently denied permission; it is built on first use, reused afterwards and
     * dropped in onDestroy.
     */
    private var mPositionDialog: DDDialogAlert? = null

    /**
     * Alert asking the user to switch the location service on; it is cached the same way as
     * mPositionDialog.
     */
    private var mServiceDialog: DDDialogAlert? = null

    /**
     * Created once and reused for each route request; onDestroy does not clear it.
     */
    private var mRouteDialog: RouteMapChooseDialogFragment? = null

    override fun showDenyPositionDialog() {
        // The dialog is built only once, but show runs on every call; if there was no view when it
        // was first needed, mPositionDialog stays null and show does nothing.
        if (mPositionDialog == null) {
            getView()?.let {
                val message = it.resources.getString(R.string.address_permission_deny)
                mPositionDialog = DialogHelper.alertDialog(it, message, object : DialogHelper.OnConfirmClickListener() {
                    override fun onPositiveClick() {
                        mPositionDialog?.dismiss()
                        // App settings is where a permission denied with "don't ask again" can
                        // still be granted.
                        LocationSettingUtils.openAppSettings(it)
                    }

                    override fun onNegativeClick() {
                        super.onNegativeClick()
                        mPositionDialog?.dismiss()
                    }
                }).setRightBtnContent(it.resources.getString(R.string.open))
                // Non-cancelable, so the user must pick one of the two buttons.
                mPositionDialog?.setCancelable(false)
            }
        }
        mPositionDialog?.show()
    }

    private fun showGPSServiceDialog() {
        getView()?.let {
            if (mServiceDialog == null) {
                val message = it.resources.getString(R.string.location_service)
                mServiceDialog = DialogHelper.alertDialog(it, message, object : DialogHelper.OnConfirmClickListener() {
                    override fun onPositiveClick() {
                        mServiceDialog?.dismiss()
                        LocationSettingUtils.openLocationSettings(it)
                    }

                    override fun onNegativeClick() {
                        super.onNegativeClick()
                        mServiceDialog?.dismiss()
                        // Recording the refusal makes the next my-location click run
                        // checkPositionPermission again.
                        LocationHolder.instance.setPermissionGranted(false)
                    }
                }).setRightBtnContent(it.resources.getString(R.string.open))
                // Non-cancelable for the same reason as the permission dialog.
                mServiceDialog?.setCancelable(false)
            }
            mServiceDialog?.show()
        }
    }

    /**
     * Asks to turn on the GPS service if it is off, otherwise requests the fine location permission
     */
    @SuppressLint("MissingPermission")
    override fun checkPositionPermission() {
        // Permission is requested only once GPS is on; otherwise the user is sent to enable the
        // service first.
        getView()?.let { activity ->
            if (!LocationSettingUtils.isGpsEnabled(activity)) {
                showGPSServiceDialog()
            } else {
                // requestEach emits one result per requested permission, here exactly one.
                RxPermissions(activity).requestEach(Manifest.permission.ACCESS_FINE_LOCATION).subscribe { permission ->
                    if (permission.granted) {
                        LocationHolder.instance.setPermissionGranted(true)
                        // Turning on the my-location layer needs the granted permission, so it is
                        // set only on this branch.
                        activity.mGoogleMap.isMyLocationEnabled = true
                        activity.hideGoogleMapMyLocationButton()
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        // Denied, but Android may still ask again, so only the refusal is stored
                        // and no settings dialog is shown.
                        LocationHolder.instance.setPermissionGranted(false)
                    } else {
                        // Denied with no rationale to show, so the dialog sends the user to app
                        // settings instead.
                        LocationHolder.instance.setPermissionGranted(false)
                        showDenyPositionDialog()
                    }
                }
            }
        }
    }

    /**
     * Moves the map to the last known location, or to the stored current location if there is none
     */
    @SuppressLint("MissingPermission")
    override fun showCurrentLocation() {
        getView()?.let { activity ->
            LocationServices.getFusedLocationProviderClient(activity).lastLocation
                    .addOnCompleteListener { task ->
                        var lat = LocationHolder.instance.getCurrentLocation().latitude
                        // The stored location is the fallback; it is used when the task fails or
                        // no last location is known.
                        var lng = LocationHolder.instance.getCurrentLocation().longitude
                        if (task.isSuccessful) {
                            val location = task.result
                            // The task result can be null when the device has no known location,
                            // and the safe call keeps the fallback in that case.
                            if (location?.latitude != null) {
                                lat = location.latitude
                                lng = location.longitude
                            }
                        }
                        MapUtils.moveCamera(activity.mGoogleMap, lat, lng)
                    }
        }
    }

    override fun clickMyLocationButton() {
        // The cached flag is trusted as it stands; the permission is not checked again at this
        // point.
        if (!LocationHolder.instance.isPermissionGranted()) {
            checkPositionPermission()
        } else {
            showCurrentLocation()
        }
    }

    override fun showGoogleAndMinimap() {
        // Reuses the existing fragment so repeated taps do not create new instances.
        mRouteDialog = mRouteDialog ?: RouteMapChooseDialogFragment.instance()
        getView()?.let { activity ->
            val bundle = activity.intent.extras ?: return
            val lat = bundle.getString(MapActivity.KEY_LATITUDE) ?: return
            val lng = bundle.getString(MapActivity.KEY_LONGITUDE) ?: return
            val vendorName = bundle.getString(MapActivity.KEY_VENDOR_NAME) ?: return
            val vendorId = bundle.getString(MapActivity.KEY_VENDOR_ID) ?: return
            mRouteDialog?.let {
                it.setLatLong(lat, lng, vendorName, vendorId)
                showDialogFragment(activity, it, "route_map")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returning with request code 256 re-runs the whole check, so the GPS state and permission
        // are read afresh.
        if (requestCode == 256) {
            checkPositionPermission()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping the dialogs releases their references to the activity; a later call builds them
        // again.
        mPositionDialog = null
        mServiceDialog = null
    }
}
