/*
 * Reduces geocoder results to one display string, the last address line of the first result,
 * usable as an RxJava map function.
 */
package com.hk01.eatojoy.ui.map.api

import android.location.Address
import io.reactivex.functions.Function

object AddressLineExtractor : Function<List<Address>, String> {
    override fun apply(t: List<Address>): String {
        return t.toLastAddressLine()
    }
}

fun List<Address>.toLastAddressLine(): String {
    val address = this[0]
    val addrLines = (0..address.maxAddressLineIndex).map {
        address.getAddressLine(it)
    }

    // An address with no lines has maxAddressLineIndex -1, so the range is empty and this call
    // fails.
    if (addrLines.isEmpty()) {
        throw NullPointerException()
    }

    return addrLines.last()
}
