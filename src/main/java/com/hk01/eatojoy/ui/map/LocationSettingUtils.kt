/*
 * Opens the system settings pages for this app and for the location service, and checks whether
 * any location provider is switched on.
 */
package com.hk01.eatojoy.ui.map

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.provider.Settings

/**
 * The system screens for the location permission and the location service.
 */
object LocationSettingUtils {

    /**
     * This app's details page, where the permission can be granted.
     */
    fun openAppSettings(activity: Activity) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The package: URI selects this app's details page rather than the list of all apps.
        intent.data = Uri.fromParts("package", activity.packageName, null)
        activity.startActivity(intent)
    }

    /**
     * The location service switch; the return comes back with request code 256, where the check
     * runs again.
     */
    fun openLocationSettings(activity: Activity) {
        activity.startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 256)
    }

    fun isGpsEnabled(activity: Activity): Boolean {
        // A missing LocationManager counts as off. Either the GPS or the network provider is
        // enough, so a device with only network location on still returns true.
        val manager = activity.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return false
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }
}
