// Stand-in for the Piwik Android SDK 3.x (org.piwik.sdk), which no registry serves. It is not the
// library: only the members this app calls, written from its callers. It sends nothing.
package org.piwik.sdk;

/**
 * Where a Tracker would report: the piwik.php address, the site id and a tracker name.
 */
public class TrackerConfig {

    private final String mApiUrl;
    private final int mSiteId;
    private final String mTrackerName;

    public TrackerConfig(String apiUrl, int siteId, String trackerName) {
        mApiUrl = apiUrl;
        mSiteId = siteId;
        mTrackerName = trackerName;
    }

    public static TrackerConfig createDefault(String apiUrl, int siteId) {
        return new TrackerConfig(apiUrl, siteId, "Default Tracker");
    }

    public String getApiUrl() {
        return mApiUrl;
    }

    public int getSiteId() {
        return mSiteId;
    }

    public String getTrackerName() {
        return mTrackerName;
    }
}
