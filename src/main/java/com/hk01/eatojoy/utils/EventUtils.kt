package com.hk01.eatojoy.utils

import android.os.Bundle
import org.greenrobot.eventbus.EventBus

/**
 * Event helpers over the default EventBus. Events are Bundles whose "intent_key_event_type"
 * names the event; CommonActivity and CommonFragment receive them in onEventMainThread.
 */
object EventUtils {

    const val KEY_EVENT_TYPE = "intent_key_event_type"

    /** The order refresh bus; the same object as the top-level OrderRefreshBus. */
    @JvmField
    val OrderRefreshBus = Bus

    /** Lower-case alias of OrderRefreshBus. */
    @JvmStatic
    val orderRefreshBus: Bus
        get() = Bus

    @JvmStatic
    fun getBundle(type: String?): Bundle = Bus.obtainBundle(type)

    @JvmStatic
    fun post(bundle: Bundle?) = Bus.post(bundle)

    object Bus {

        @JvmStatic
        fun register(subscriber: Any) {
            if (!EventBus.getDefault().isRegistered(subscriber)) {
                EventBus.getDefault().register(subscriber)
            }
        }

        @JvmStatic
        fun unregister(subscriber: Any) {
            if (EventBus.getDefault().isRegistered(subscriber)) {
                EventBus.getDefault().unregister(subscriber)
            }
        }

        /** A new Bundle carrying the event type. */
        @JvmStatic
        fun obtainBundle(type: String?): Bundle {
            val bundle = Bundle()
            bundle.putString(KEY_EVENT_TYPE, type)
            return bundle
        }

        @JvmStatic
        fun createBundle(type: String?): Bundle = obtainBundle(type)

        @JvmStatic
        fun getBundle(type: String?): Bundle = obtainBundle(type)

        @JvmStatic
        fun post(bundle: Bundle?) {
            if (bundle != null) EventBus.getDefault().post(bundle)
        }

        @JvmStatic
        fun send(bundle: Bundle?) = post(bundle)

        @JvmStatic
        fun sendBundle(bundle: Bundle?) = post(bundle)
    }
}
