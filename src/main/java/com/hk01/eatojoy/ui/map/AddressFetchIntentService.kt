/*
 * Resolves an address on the service's worker thread and reports it to the ResultReceiver passed
 * in the starting intent. The intent carries that receiver, either a place name or a
 * latitude/longitude pair, and two flags. onHandleIntent picks a reverse or a name lookup, takes
 * the first match, and passes the result to one of two deliverResultToReceiver overloads. The
 * receiver is kept in a field so those overloads can send through it, so it must be read from the
 * intent before any delivery.
 */
package com.hk01.eatojoy.ui.map

import android.app.IntentService
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.os.ResultReceiver
import android.text.TextUtils
import com.google.android.gms.maps.model.LatLng
import com.hk01.eatojoy.R
import com.hk01.eatojoy.ui.main.LocationHolder
import com.hk01.eatojoy.utils.Logger
import java.util.Locale

class AddressFetchIntentService : IntentService("AddressFetchIntentService") {

    /**
     * The receiver where results are forwarded from this service.
     */
    private var receiver: ResultReceiver? = null

    /**
     * Tries to get the location address using a Geocoder. If successful, sends an address to a
     * result receiver. If unsuccessful, sends an error message instead.
     *
     * This service calls this method from the default worker thread with the intent that started
     * the service. When this method returns, the service automatically stops.
     */
    override fun onHandleIntent(intent: Intent?) {
        // Without an intent there is nothing to resolve, so nothing is sent.
        if (intent == null) return

        // Without a receiver no result could be delivered, so the whole lookup is skipped.
        receiver = intent.getParcelableExtra<ResultReceiver>(RECEIVER) ?: return

        val locationStr = intent.getStringExtra(LOCATION_DATA_EXTRA_NAME) ?: ""
        // True when no name was given: the latitude/longitude extras then drive a reverse lookup,
        // and a non-empty name selects the name search instead.
        val isValueSetted = TextUtils.isEmpty(locationStr)

        val isMyLocation = intent.getBooleanExtra(LOCATION_DATA_EXTRA_IS_MY_LOCATION, false)
        val isOnlyFetch = intent.getBooleanExtra(LOCATION_DATA_EXTRA_IS_ONLY_FETCH, false)

        var addressList: List<Address> = listOf()
        var message = ""

        try {
            val geocoder = Geocoder(this, Locale.getDefault())
            if (isValueSetted) {
                // Missing coordinates default to 0.0. Up to 10 matches are requested, but only the
                // first is used.
                addressList = geocoder.getFromLocation(intent.getDoubleExtra(
                        LOCATION_DATA_EXTRA_LATITUDE, 0.0),
                        intent.getDoubleExtra(LOCATION_DATA_EXTRA_LONGITUDE, 0.0),
                        10)
            } else {
                // The name search is limited to the rectangle of LocationHolder's bounds, from
                // southwest to northeast.
                addressList = geocoder.getFromLocationName(
                        locationStr,
                        10,
                        LocationHolder.getLocationBounds().southwest.latitude,
                        LocationHolder.getLocationBounds().southwest.longitude,
                        LocationHolder.getLocationBounds().northeast.latitude,
                        LocationHolder.getLocationBounds().northeast.longitude
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any geocoder exception leaves addressList empty, so control falls into the failure
            // branch with this message.
            message = getString(R.string.no_address_found)
        }

        // Result code 0 reports a failure, 1 a found address
        if (addressList.isEmpty()) {
            // An empty list without an exception means the lookup found nothing, so the same
            // message is used.
            if (message.isEmpty()) {
                message = getString(R.string.no_address_found)
            }
            Logger.error(message)
            deliverResultToReceiver(0, message, isMyLocation, isOnlyFetch)
        } else {
            val address = addressList[0]
            // maxAddressLineIndex is -1 when the address has no lines, which makes the range
            // empty. An index of 2 gives three strings.
            val addressFragments = (0..address.maxAddressLineIndex).map { address.getAddressLine(it) }
            val finalAddress = TextUtils.join(System.getProperty("line.separator") ?: "", addressFragments)
            // Only the last line is sent, not the joined text. For example, lines ["12 Main St",
            // "City"] yield "City". With no lines it falls back to finalAddress, which is then
            // empty.
            val addressResult = if (addressFragments.isNotEmpty()) addressFragments.last() else finalAddress


            Logger.error("countryCode:" + address.countryCode + ", countryName:" + address.countryName +
                    ", locality:" + address.locality + ", adminArea:" + address.adminArea + ", featureName:" + address.featureName)

            Logger.debug("addressResult:" + addressResult)

            Logger.debug("finalAddress:" + finalAddress)

            Logger.debug("addressFragments.size:" + addressFragments.size + ", " + addressFragments)

            // Reverse lookups report the chosen line plus the two flags. Name lookups report the
            // query string and the matched coordinates instead.
            if(isValueSetted){
                deliverResultToReceiver(1, addressResult, isMyLocation, isOnlyFetch)
            }else {
                val latLng = LatLng(address.latitude,address.longitude)
                deliverResultToReceiver(1, locationStr ,latLng)
            }
        }
    }

    /**
     * Sends a resultCode and message to the receiver.
     */
    private fun deliverResultToReceiver(resultCode: Int, message: String, latLng: LatLng) {
        val bundle = Bundle()
        // The result string uses the same key as in the other overload, so a handler reads it the
        // same way from either.
        bundle.putString("location.address.RESULT_DATA_RESULT", message)
        bundle.putParcelable("location.address.result_lat_lng", latLng)
        receiver?.send(resultCode, bundle)

    }
    /**
     * Used for reverse-lookup successes and for every failure. It returns the caller's flags under
     * the same keys they arrived with.
     */
    private fun deliverResultToReceiver(resultCode: Int, message: String, isMyLocation :Boolean, isOnlyFetch :Boolean) {
        val bundle = Bundle()
        bundle.putString("location.address.RESULT_DATA_RESULT", message)
        bundle.putBoolean(LOCATION_DATA_EXTRA_IS_MY_LOCATION, isMyLocation)
        bundle.putBoolean(LOCATION_DATA_EXTRA_IS_ONLY_FETCH, isOnlyFetch)
        receiver?.send(resultCode, bundle)

    }
    /**
     * Keys shared by the intent that starts this service and by the result bundles it sends.
     */
    companion object {
        const val LOCATION_DATA_EXTRA_IS_MY_LOCATION = "location.address.LOCATION_DATA_EXTRA_IS_MY_LOCATION"
        const val LOCATION_DATA_EXTRA_IS_ONLY_FETCH = "location.address.LOCATION_DATA_EXTRA_IS_ONLY_FETCH"
        const val LOCATION_DATA_EXTRA_LATITUDE = "location.address.LOCATION_DATA_EXTRA_LATITUDE"
        const val LOCATION_DATA_EXTRA_LONGITUDE = "location.address.LOCATION_DATA_EXTRA_LONGITUDE"
        const val LOCATION_DATA_EXTRA_NAME = "location.address.LOCATION_DATA_EXTRA_NAME"
        const val RECEIVER = "location.address.RECEIVER"
    }
}
