/*
 * Turns activity lifecycle events into analytics screen views; every callback except
 * onActivityResumed is left empty, so tracking is tied to resumes alone.
 */
package com.hk01.eatojoy

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.hk01.eatojoy.analytics.PiwikTracker

/**
 * Registered by App for the whole process: every activity that comes to the front is reported as
 * a screen view.
 */
class ActivityLifeCycle : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        // Because this runs on resume, a screen counts again each time the user comes back to it
        // from another activity or from the background.
        PiwikTracker.trackScreen(activity)
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
