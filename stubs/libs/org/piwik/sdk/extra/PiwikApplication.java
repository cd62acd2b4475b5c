// Stand-in for the Piwik Android SDK 3.x (org.piwik.sdk), which no registry serves. It is not the
// library: only the members this app calls, written from its callers. It sends nothing.
package org.piwik.sdk.extra;

import android.app.Application;

import org.piwik.sdk.Tracker;
import org.piwik.sdk.TrackerConfig;

/**
 * An Application that owns one Tracker, made on first use from onCreateTrackerConfig().
 */
public abstract class PiwikApplication extends Application {

    private Tracker mPiwikTracker;

    public synchronized Tracker getTracker() {
        if (mPiwikTracker == null) {
            mPiwikTracker = new Tracker(onCreateTrackerConfig());
        }
        return mPiwikTracker;
    }

    public abstract TrackerConfig onCreateTrackerConfig();
}
