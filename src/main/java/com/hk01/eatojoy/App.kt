/*
 * Sets up the process-wide application object. When the class loads, it localizes and installs the
 * pull-to-refresh header and footer defaults. It keeps a static reference to the running instance,
 * and in onCreate it starts the database, chat, crash reporting, push, analytics and Places SDKs.
 * Order matters: MultiDex is installed in attachBaseContext before anything else, the instance is
 * stored before init() runs, and the LeakCanary analyzer process skips everything after that.
 * Piwik tracking comes from the parent application class, which builds its tracker from
 * onCreateTrackerConfig.
 */
package com.hk01.eatojoy

import android.content.Context
import android.support.multidex.MultiDex
import com.bugsnag.android.Bugsnag
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.net.PlacesClient
import com.hk01.eatojoy.analytics.FacebookTracker
import com.hk01.eatojoy.analytics.FirebaseTracker
import com.hk01.eatojoy.analytics.GoogleAnalyticsTracker
import com.hk01.eatojoy.analytics.PiwikTracker
import com.hk01.eatojoy.push.OneSignalHelper
import com.hk01.eatojoy.daogen.DaoManager
import com.hk01.eatojoy.utils.ResourceUtils
import com.hk01.eatojoy.utils.UserSessionStore
import com.hk01.eatojoy.utils.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.squareup.leakcanary.LeakCanary
import com.zopim.android.sdk.api.ZopimChatApi
import org.piwik.sdk.TrackerConfig
import org.piwik.sdk.extra.DownloadTracker
import org.piwik.sdk.extra.PiwikApplication
import org.piwik.sdk.extra.TrackHelper

class App : PiwikApplication() {

        companion object {
            /**
             * Runs once when App is first loaded, before any instance exists, so every
             * SmartRefreshLayout built afterwards already uses these footer labels and the two
             * creators below.
             */
            init {
                com.scwang.smart.refresh.footer.ClassicsFooter.REFRESH_FOOTER_PULLING = "上拉加載更多"
                com.scwang.smart.refresh.footer.ClassicsFooter.REFRESH_FOOTER_RELEASE = "釋放立即加載"
                com.scwang.smart.refresh.footer.ClassicsFooter.REFRESH_FOOTER_LOADING = "正在加載..."
                com.scwang.smart.refresh.footer.ClassicsFooter.REFRESH_FOOTER_REFRESHING = "正在刷新..."
                com.scwang.smart.refresh.footer.ClassicsFooter.REFRESH_FOOTER_FINISH = "加載完成"
                com.scwang.smart.refresh.footer.ClassicsFooter.REFRESH_FOOTER_FAILED = "加載失敗"
                com.scwang.smart.refresh.footer.ClassicsFooter.REFRESH_FOOTER_NOTHING = "沒有更多數據了"
                SmartRefreshLayout.setDefaultRefreshHeaderCreator(HeaderCreator)
                SmartRefreshLayout.setDefaultRefreshFooterCreator(FooterCreator)
            }

            /**
             * Assigned at the start of onCreate; getInstance() throws if called before then, for
             * example from attachBaseContext.
             */
            private lateinit var mAppContext: App

            @JvmStatic
            fun getInstance(): App = mAppContext

            var isNormalLaunch: Boolean = false
        }


        /**
         * Production builds report to the production endpoint under site 22, and all other builds
         * go to the test endpoint under site 21, so test traffic stays apart from live data.
         */
        override fun onCreateTrackerConfig(): TrackerConfig {
            return if (BuildConfig.isProduction) {
                TrackerConfig.createDefault("https://track.tracking-prod.example/v2/piwik.php", 22)
            } else {
                TrackerConfig.createDefault("https://track.tracking-test.example/v2/piwik.php", 21)
            }
        }
        private val activityLifeCycle = ActivityLifeCycle()

        /**
         * Within init() this gates only Bugsnag; the other trackers there start in every build.
         */
        private val isNeedTrack: Boolean
        get() {
            return BuildConfig.isProduction
        }

        /**
         * Stays null until init() completes, and stays null for good in the LeakCanary analyzer
         * process.
         */
        var placesClient: PlacesClient? = null
            private set

        override fun attachBaseContext(base: Context?) {
            super.attachBaseContext(base)
            MultiDex.install(this)
        }

        override fun onCreate() {
            super.onCreate()
            // Must come before init(), whose steps call getInstance().
            mAppContext = this
            // The :leakcanary analyzer process starts none of the SDKs, the database or push.
            if (LeakCanary.isInAnalyzerProcess(this)) return
            init()

            if (!LeakCanary.isInAnalyzerProcess(this)) {
                LeakCanary.install(this)
            }

        }

        private fun init() {
            ToastUtils.prepare()
            UserSessionStore.touchSession()
            DaoManager.getInstance()
            ZopimChatApi.init(ResourceUtils.getString(R.string.account_key))
            if (isNeedTrack) {
                Bugsnag.init(this)
            }
            OneSignalHelper.initOneSignal(this)
            FacebookTracker.getInstance(this)
            FirebaseTracker.getInstance(this)
            GoogleAnalyticsTracker.init(this)
            // Reports an app download event, keyed by the APK checksum, through the Piwik tracker
            // built from onCreateTrackerConfig.
            TrackHelper.track().download().identifier(DownloadTracker.Extra.ApkChecksum(this)).with(tracker)
            PiwikTracker.init(this)
            registerActivityLifecycleCallbacks(activityLifeCycle)
            // Initialize the SDK
            if (!Places.isInitialized()) {
                // The isInitialized check skips a second initialization if the Places SDK was
                // already set up in this process.
                Places.initialize(applicationContext, getString(R.string.google_maps_key));
            }

            // Create a new Places client instance
            placesClient = Places.createClient(this);
        }
}
