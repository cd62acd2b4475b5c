// Stand-in for the Piwik Android SDK 3.x (org.piwik.sdk), which no registry serves. It is not the
// library: only the members this app calls, written from its callers. It sends nothing.
package org.piwik.sdk.extra;

import android.app.Activity;

import org.piwik.sdk.TrackMe;
import org.piwik.sdk.Tracker;

/**
 * Builds hits: TrackHelper.track().screen(activity) / .event(category, action).name(name) /
 * .download().identifier(extra), each sent with .with(tracker).
 */
public class TrackHelper {

    private TrackHelper() {
    }

    public static TrackHelper track() {
        return new TrackHelper();
    }

    /**
     * A screen view named after the activity's title (or class name when it has none).
     */
    public Screen screen(Activity activity) {
        return new Screen(activity);
    }

    public EventBuilder event(String category, String action) {
        return new EventBuilder(category, action);
    }

    public Download download() {
        return new Download();
    }

    /**
     * A hit that is recorded by with(tracker).
     */
    public abstract static class BaseEvent {

        public abstract TrackMe build(Tracker tracker);

        public void with(Tracker tracker) {
            tracker.track(build(tracker));
        }
    }

    public static class Screen extends BaseEvent {
        private final String mPath;
        private final String mTitle;

        Screen(Activity activity) {
            mPath = "/" + activity.getClass().getSimpleName();
            CharSequence title = activity.getTitle();
            mTitle = title == null || title.length() == 0
                    ? activity.getClass().getSimpleName() : title.toString();
        }

        @Override
        public TrackMe build(Tracker tracker) {
            return new TrackMe().set("url", mPath).set("action_name", mTitle);
        }
    }

    public static class EventBuilder extends BaseEvent {
        private final String mCategory;
        private final String mAction;
        private String mName;

        EventBuilder(String category, String action) {
            mCategory = category;
            mAction = action;
        }

        public EventBuilder name(String name) {
            mName = name;
            return this;
        }

        @Override
        public TrackMe build(Tracker tracker) {
            return new TrackMe().set("e_c", mCategory).set("e_a", mAction).set("e_n", mName);
        }
    }

    public static class Download extends BaseEvent {
        private DownloadTracker.Extra mExtra;

        public Download identifier(DownloadTracker.Extra extra) {
            mExtra = extra;
            return this;
        }

        @Override
        public TrackMe build(Tracker tracker) {
            String identifier = mExtra == null ? null : mExtra.buildExtraIdentifier();
            // Sends the checksum alone or a fixed "installed", whereas the SDK sends a download
            // URL built from the app's package and version, with the extra identifier appended.
            return new TrackMe().set("download", identifier == null ? "installed" : identifier);
        }
    }
}
