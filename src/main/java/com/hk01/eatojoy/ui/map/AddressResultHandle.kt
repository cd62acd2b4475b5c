/*
 * Splits a result Bundle, which may be null, between a success callback and a failure callback.
 */
package com.hk01.eatojoy.ui.map

import android.os.Bundle

/**
 * Receives the result of AddressFetchIntentService through AddressResultReceiver.
 */
interface AddressResultHandle {
    fun onResultSuccess(resultData: Bundle?)

    fun onResultFailure(resultData: Bundle?)
}
