// Stand-in for the Piwik Android SDK 3.x (org.piwik.sdk), which no registry serves. It is not the
// library: only the members this app calls, written from its callers. It sends nothing.
package org.piwik.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * One hit: Piwik query parameters (e.g. "action_name", "url", "e_c", "e_a", "e_n", "download").
 */
public class TrackMe {

    private final Map<String, String> mQueryParams = new HashMap<>();

    public TrackMe set(String key, String value) {
        if (value == null) {
            mQueryParams.remove(key);
        } else {
            mQueryParams.put(key, value);
        }
        return this;
    }

    public String get(String key) {
        return mQueryParams.get(key);
    }

    @Override
    public String toString() {
        return mQueryParams.toString();
    }
}
