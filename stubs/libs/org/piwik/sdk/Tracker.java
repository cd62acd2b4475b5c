// Stand-in for the Piwik Android SDK 3.x (org.piwik.sdk), which no registry serves. It is not the
// library: only the members this app calls, written from its callers. It sends nothing.
package org.piwik.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps every hit it is given, in order, instead of sending it; getHits() reads them back.
 */
public class Tracker {

    private final TrackerConfig mConfig;
    private final List<TrackMe> mHits = Collections.synchronizedList(new ArrayList<TrackMe>());

    public Tracker(TrackerConfig config) {
        mConfig = config;
    }

    /**
     * Records the hit (with the site id) and returns this tracker.
     */
    public Tracker track(TrackMe trackMe) {
        // Only idsite is added; the SDK also adds visitor and session parameters, then dispatches
        // the hit.
        trackMe.set("idsite", String.valueOf(mConfig.getSiteId()));
        mHits.add(trackMe);
        return this;
    }

    /**
     * The hits recorded so far, oldest first.
     */
    public List<TrackMe> getHits() {
        synchronized (mHits) {
            return new ArrayList<>(mHits);
        }
    }
}
