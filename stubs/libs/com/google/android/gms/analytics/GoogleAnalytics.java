// Stand-in for Google Analytics v4 (play-services-analytics): the served 8.4.0 cannot run beside
// Play services 16, and GA sends through Play services. Hands out trackers that keep their hits.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    /** configResId is the tracker's XML configuration; the stand-in reads nothing from it. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
