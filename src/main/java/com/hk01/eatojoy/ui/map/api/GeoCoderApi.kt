/*
 * Wraps the platform Geocoder in RxJava Observables behind a lazily created singleton. The name
 * search looks only inside the bounds held by LocationHolder and maps hits to a Bundle through
 * LocationBundleMapper. The coordinate lookup maps hits to a last address line through
 * AddressLineExtractor. Null or empty results reach the subscriber as onError.
 */
package com.hk01.eatojoy.ui.map.api

import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import com.hk01.eatojoy.App
import com.hk01.eatojoy.ui.main.LocationHolder
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import kotlin.LazyThreadSafetyMode

class GeoCoderApi private constructor() {

    companion object {
        /**
         * SYNCHRONIZED ensures concurrent first access builds one instance.
         */
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            GeoCoderApi()
        }

        val INSTANCE by lazyInstance
    }

    private val locale: Locale = Locale.getDefault()
    /**
     * The locale is read once at construction, so later locale changes do not reach this geocoder.
     */
    private val geoCoder = Geocoder(App.getInstance(), locale)

    fun getFromLocationName(locationName: String): Observable<Bundle> {
        return Observable.create( ObservableOnSubscribe<List<Address>> { emitter ->
            val sw = LocationHolder.instance.southwest
            val ne = LocationHolder.instance.northeast

            val addressList = geoCoder.getFromLocationName(locationName,
                    10,
                    sw.latitude,
                    sw.longitude,
                    ne.latitude,
                    ne.longitude)
            // No result is reported to the subscriber as an error
            if (addressList == null || addressList.isEmpty()) {
                // Exceptions thrown inside Observable.create reach the subscriber as onError, so
                // callers must handle an error for no match.
                throw NullPointerException()
            }
            emitter.onNext(addressList)
            emitter.onComplete()

        }).map(LocationBundleMapper(locationName))
    }

    fun getFromLocation(latitude: Double, longitude: Double): Observable<String> {
        // Only this lookup fixes its subscription on the io scheduler; the name search runs its
        // blocking call on whichever thread subscribes.
        return  Observable.create( ObservableOnSubscribe<List<Address>> { emitter ->
            val addressList = geoCoder.getFromLocation(latitude,
                    longitude,
                    10)
            // No result is reported to the subscriber as an error
            if (addressList == null || addressList.isEmpty()) {
                throw NullPointerException()
            }
            emitter.onNext(addressList)
            emitter.onComplete()

        }).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).map(AddressLineExtractor)
    }
}
