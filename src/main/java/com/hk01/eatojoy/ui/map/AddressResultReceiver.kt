/*
 * Passes geocoding results from a ResultReceiver to an AddressResultHandle on the given Handler's
 * thread. The handle is held through a weak reference, so results that arrive after it has been
 * collected are dropped.
 */
package com.hk01.eatojoy.ui.map

import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import java.lang.ref.WeakReference

class AddressResultReceiver(resultHandle: AddressResultHandle, handler: Handler) : ResultReceiver(handler) {
    private var mResultHandle: WeakReference<AddressResultHandle>? = WeakReference(resultHandle)

    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        super.onReceiveResult(resultCode, resultData)
        mResultHandle?.get()?.run{
            // Result code 1 means an address was found
            if (resultCode == 1) {
                onResultSuccess(resultData)
            } else {
                onResultFailure(resultData)
            }
        }
    }
}
