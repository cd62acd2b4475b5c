/*
 * Checks through the Play services settings client whether the device's location settings meet a
 * high-accuracy location request, and reports the outcome through OnGPSSettingCallback. One shared
 * instance builds the LocationRequest and its wrapping LocationSettingsRequest on the first check
 * and reuses them afterwards. If the user can fix the settings, the helper opens the system
 * resolution dialog instead of calling the callback. The outcome of that dialog reaches the
 * activity's onActivityResult under REQUEST_CODE_GPS_SETTING. Listeners are registered with the
 * activity, so the Tasks API removes them when that activity stops.
 */
package com.hk01.eatojoy.ui.map

import android.app.Activity
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.hk01.eatojoy.utils.Logger
import kotlin.LazyThreadSafetyMode

class GPSSettingHelper private constructor() {

    companion object {
        /**
         * Request code handed to startResolutionForResult; the activity must compare against it in
         * onActivityResult to learn what the user chose in the system dialog.
         */
        const val REQUEST_CODE_GPS_SETTING = 0x0201

        /**
         * Synchronized lazy initialisation keeps a single helper even on concurrent first access,
         * so every caller shares the cached requests.
         */
        val INSTANCE: GPSSettingHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { GPSSettingHelper() }
    }

    /**
     * Neither method is called when the resolution dialog opens successfully.
     */
    interface OnGPSSettingCallback {

        fun onSuccess()

        fun onFail()
    }

    /**
     * Null until the first createLocationRequest call, then kept for the lifetime of the
     * singleton.
     */
    private var locationSettingsRequest: LocationSettingsRequest? = null
    private var locationRequest: LocationRequest? = null

    /**
     * Builds both requests only on the first call, so locationSettingsRequest is non-null once
     * this returns.
     */
    private fun createLocationRequest() {
        if (locationRequest == null) {
            locationRequest = LocationRequest.create()
            locationRequest?.apply {
                // Milliseconds: updates are requested every 10 s and accepted as often as every 5
                // s.
                setInterval(10000L)
                setFastestInterval(5000L)
                setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            }
            locationRequest?.apply {
                val builder = LocationSettingsRequest.Builder()
                builder.addLocationRequest(this)
                locationSettingsRequest = builder.build()
            }
        }
    }

    fun checkGPSPermission(activity: Activity, callback: OnGPSSettingCallback) {
        createLocationRequest()

        val client = LocationServices.getSettingsClient(activity)
        val task = client.checkLocationSettings(locationSettingsRequest)

        task.addOnSuccessListener(activity, OnSuccessListener<LocationSettingsResponse> {
            Logger.debug("All location settings are satisfied.")
            callback.onSuccess()
        })

        task.addOnFailureListener(activity, OnFailureListener { e ->
            val statusCode = (e as ApiException).statusCode
            // Only RESOLUTION_REQUIRED can be fixed by the user; SETTINGS_CHANGE_UNAVAILABLE and
            // every other code go straight to onFail.
            when (statusCode) {
                LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                    Logger.warn("Location settings are not satisfied. Attempting to upgrade location settings ")
                    try {
                        // Lets the user turn the location settings on from a system dialog
                        (e as ResolvableApiException).startResolutionForResult(
                            activity,
                            REQUEST_CODE_GPS_SETTING
                        )
                    } catch (sie: Exception) {
                        // The dialog could not be started, so the caller hears of failure here
                        // rather than through onActivityResult.
                        Logger.warn("PendingIntent unable to execute request.")
                        callback.onFail()
                    }

                }
                LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                    callback.onFail()
                }
                else -> {
                    callback.onFail()
                }
            }
        })
    }
}
