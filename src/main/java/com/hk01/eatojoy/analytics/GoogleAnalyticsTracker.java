/*
 * Keeps one static Google Analytics Tracker, which init builds from the global_tracker XML config,
 * and sends screen views and events through it. Both send paths check the tracker first, so
 * nothing goes out until init has run with the App subclass.
 */
package com.hk01.eatojoy.analytics;

import android.app.Application;
import android.support.annotation.NonNull;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.hk01.eatojoy.App;
import com.hk01.eatojoy.R;

public class GoogleAnalyticsTracker {
    private static Tracker tracker;

    public static void init(Application application) {
        // Any other Application type leaves the tracker null and turns off all sending.
        if (application instanceof App) {
            GoogleAnalytics ga = GoogleAnalytics.getInstance(application);
            // Stops repeated init calls from creating a second tracker.
            if (tracker == null) {
                tracker = ga.newTracker(R.xml.global_tracker);
                tracker.enableAutoActivityTracking(true);
                tracker.enableExceptionReporting(true);
            }
        }
    }

    public static void sendScreenView(String screenName) {
        if (tracker != null) {
            tracker.setScreenName(screenName);
            tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        }
    }

    public static EventBuilder newEventBuilder() {
        return new EventBuilder();
    }

    /**
     * Wraps the library's event builder so callers can chain category, action and label, then send
     * through the shared tracker.
     */
    static class EventBuilder {
        private final com.google.android.gms.analytics.HitBuilders.EventBuilder builder;

        private EventBuilder() {
            builder = new com.google.android.gms.analytics.HitBuilders.EventBuilder();
        }

        public EventBuilder setCategoryAction(@NonNull String category, @NonNull String action) {
            builder.setCategory(category).setAction(action);
            return this;
        }

        public EventBuilder setLabel(@NonNull String label) {
            builder.setLabel(label);
            return this;
        }

        public void send() {
            // The event is dropped silently if init never created the tracker.
            if (tracker == null) return;
            tracker.send(builder.build());
        }
    }
}
