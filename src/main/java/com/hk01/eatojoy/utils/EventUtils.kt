/*
 * Wraps the process-wide default EventBus so callers can register, unregister and post Bundle
 * events without repeating guards. A sender builds a Bundle with createBundle, adds extras and
 * posts it; subscribers read KEY_EVENT_TYPE to tell events apart.
 */
package com.hk01.eatojoy.utils

import android.os.Bundle
import org.greenrobot.eventbus.EventBus

/**
 * Event helpers over the default EventBus. Events are Bundles whose "intent_key_event_type"
 * names the event; CommonActivity and CommonFragment receive them in onEventMainThread.
 */
object EventUtils {

    const val KEY_EVENT_TYPE = "intent_key_event_type"

    /** The app's one event bus: order, login, logout, store and home refreshes all go through it. */
    object Bus {

        @JvmStatic
        fun register(subscriber: Any) {
            // EventBus throws when a subscriber is registered twice, so this check turns repeated
            // register calls into no-ops.
            if (!EventBus.getDefault().isRegistered(subscriber)) {
                EventBus.getDefault().register(subscriber)
            }
        }

        @JvmStatic
        fun unregister(subscriber: Any) {
            // The check turns unregistering a subscriber that was never registered into a no-op.
            if (EventBus.getDefault().isRegistered(subscriber)) {
                EventBus.getDefault().unregister(subscriber)
            }
        }

        /** A new Bundle carrying the event type. */
        @JvmStatic
        fun createBundle(type: String?): Bundle {
            val bundle = Bundle()
            bundle.putString(KEY_EVENT_TYPE, type)
            return bundle
        }

        @JvmStatic
        fun post(bundle: Bundle?) {
            // A null bundle is dropped without posting anything.
            if (bundle != null) EventBus.getDefault().post(bundle)
        }
    }
}
