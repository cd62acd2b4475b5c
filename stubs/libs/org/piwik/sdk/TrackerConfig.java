// Stand-in for the Piwik Android SDK 3.x (org.piwik.sdk), which no registry serves. It is not the
// library: only the members this app calls, written from its callers. It sends nothing.
package org.piwik.sdk;

/**
 * What a Tracker needs: the site id its hits carry (the stand-in sends nothing, so it keeps no address).
 */
public class TrackerConfig {

    private final int mSiteId;

    private TrackerConfig(int siteId) {
        mSiteId = siteId;
    }

    public static TrackerConfig createDefault(String apiUrl, int siteId) {
        return new TrackerConfig(siteId);
    }

    public int getSiteId() {
        return mSiteId;
    }
}
