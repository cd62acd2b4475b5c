/*
 * Shows a launch screen, reads any deep link from the launching intent, and after about two
 * seconds routes to the onboarding guide or the main screen. onCreate and onNewIntent both feed
 * getSchemeData. That method either starts an email-token login at once or stores a store bundle
 * in pendingStore. Routing waits for the main looper's first idle moment, where the "indicator"
 * flag picks the guide or main path. Each path posts a delayed task on handler that opens the next
 * screen and then the pending store on top, and onDestroy drops any task still queued.
 */
package com.hk01.eatojoy.ui.splash

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.support.v7.app.AppCompatActivity
import android.view.WindowManager
import com.hk01.eatojoy.App
import com.hk01.eatojoy.ui.login.LoginHelper
import com.hk01.eatojoy.ui.main.activity.MainActivity
import com.hk01.eatojoy.ui.vendor.StoreDetailActivity
import com.hk01.eatojoy.utils.ActivityNavigator
import com.hk01.eatojoy.utils.Logger
import com.hk01.eatojoy.utils.NotificationHelper
import com.hk01.eatojoy.utils.UserSessionStore

/**
 * Splash activity for displaying launch image util app launch
 */
class SplashActivity : AppCompatActivity() {

    /**
     * Holds the email-link token only while the login call is made; it is set to an empty string
     * right afterwards.
     */
    private var loginVerifyToken: String? = null

    /** A store a link names; it opens on top of the next screen, which starts a fresh task. */
    private var pendingStore: Bundle? = null

    /**
     * Created on the main thread, so the delayed navigation runs on the UI thread.
     */
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A launch that only brings an existing task forward finishes this instance at once, with
        // no link handling and no redirect.
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT > 0) {
            finish()
            return
        }
        getSchemeData(intent)
        NotificationHelper.cancelAllNotifications(applicationContext)
        App.isNormalLaunch = true
        // Runs redirectActivity once the main message queue has no pending work; returning false
        // unregisters the idle handler so it fires only once.
        Looper.myQueue().addIdleHandler {
            redirectActivity()
            false
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A new intent only updates the link data and does not reschedule the redirect, so a store
        // link here is used only if the delayed task has not run yet.
        getSchemeData(intent)
    }

    private fun getSchemeData(intent: Intent?) {
        // Intents without a data URI are ignored.
        val data = intent?.data ?: return
        Logger.logChunked("uri", data.toString())
        when (data.host) {
            "login_email" -> {//收到邮件链接跳转login_email
                loginVerifyToken = data.getQueryParameter("token")
                loginVerifyToken?.apply {
                    // Login starts here right away and does not wait for the delayed redirect.
                    LoginHelper.loginByEmailToken(this@SplashActivity, this, true)
                    loginVerifyToken = ""
                }
            }
            "vendor_detail" -> {//跳转vendor
                // A vendor link without vendorId leaves pendingStore unchanged.
                val storeId = data.getQueryParameter("vendorId") ?: return
                val bundle = Bundle()
                bundle.putString("vendor_key_store_id", storeId)
                // The next screen clears the task, whether or not the app was running, so the store
                // opens after it, on top.
                pendingStore = bundle
            }
        }
    }


    /**
     * 跳转到首页
     */
    private fun gotoMainActivity(startTime: Long) {
        // The delay is 2000 ms minus the time between the two readings; for example, a start of
        // 120 and a now of 135 gives 1985 ms. Both readings come from currentThreadTimeMillis,
        // which measures thread CPU time rather than wall time.
        val nowTime = SystemClock.currentThreadTimeMillis()
        handler.postDelayed({
            // Leaves fullscreen before MainActivity starts; the store screen starts after it, so
            // it lands on top.
            resetFlag()
            MainActivity.launch(this@SplashActivity, false)
            pendingStore?.let { ActivityNavigator.openClearTop(this@SplashActivity, StoreDetailActivity::class.java, it) }
        }, 2000 - (nowTime - startTime))
    }

    private fun gotoGuideActivity(startTime: Long) {
        val nowTime = SystemClock.currentThreadTimeMillis()
        handler.postDelayed({
            // The guide path finishes the splash through launchAndFinish and then puts the pending
            // store on top of the guide.
            GuideActivity.launchAndFinish(this@SplashActivity)
            pendingStore?.let { ActivityNavigator.openClearTop(this@SplashActivity, StoreDetailActivity::class.java, it) }
        }, 2000 - (nowTime - startTime))
    }

    /**
     * 重定向页面
     */
    private fun redirectActivity() {
        val time = SystemClock.currentThreadTimeMillis()
        // The guide's skip and begin buttons set this flag, so the guide is chosen only until
        // onboarding has been left once.
        if (!UserSessionStore.getFlag("indicator")) {
            gotoGuideActivity(time)
        } else {
            gotoMainActivity(time)
        }
    }

    private fun resetFlag() {
        window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
    }

    override fun onDestroy() {
        // Passing null removes every pending callback, so no navigation fires after the splash is
        // destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    @Suppress("unused")
    companion object {
        /**
         * Opens the splash through ActivityNavigator with no data URI, so getSchemeData handles no
         * link on this path.
         */
        fun launch(context: Context) {
            ActivityNavigator.startActivity(context, SplashActivity::class.java)
        }
    }

}
