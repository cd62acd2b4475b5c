/*
 * Maps a name search's geocoder results to a Bundle holding the first result's coordinates and a
 * display string.
 */
package com.hk01.eatojoy.ui.map.api

import android.location.Address
import android.os.Bundle
import com.google.android.gms.maps.model.LatLng
import io.reactivex.functions.Function

class LocationBundleMapper(private val locationName: String) : Function<List<Address>, Bundle> {
    override fun apply(t: List<Address>): Bundle {
        return t.toBundle(locationName)
    }
}

// Falls back to the searched name when the address has no lines
fun List<Address>.toBundle(locationName: String): Bundle {
    // Only the first result is used; GeoCoderApi rejects empty lists before this mapping runs.
    val address = this[0]
    val addrLines = (0..address.maxAddressLineIndex).map {
        address.getAddressLine(it)
    }

    val b = Bundle()
    val latLng = LatLng(address.latitude, address.longitude)
    // Consumers read these exact key strings, so renaming one breaks them.
    b.putParcelable("geocoder.address.result_lat_lng", latLng)
    if (addrLines.isNotEmpty()) {
        b.putString("geocoder.address.RESULT_DATA_RESULT", addrLines.last())
    } else {
        b.putString("geocoder.address.RESULT_DATA_RESULT", locationName)
    }
    return b
}
