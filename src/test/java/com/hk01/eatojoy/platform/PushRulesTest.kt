/*
 * Checks the push rules piece by piece rather than as a journey. Received pushes are observed
 * through Refreshes, a subscriber on the default EventBus that records order-refresh events.
 * Tapped pushes are followed through the start queue into MainActivity and whatever it starts
 * next. A manifest check covers the launch mode MainActivity needs for running-app taps. The login
 * test feeds the login page's JS bridge a token and waits for the backend to record the registered
 * player id.
 */
package com.hk01.eatojoy.platform

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import com.hk01.eatojoy.JobTest
import com.hk01.eatojoy.push.NotificationOpenHandler
import com.hk01.eatojoy.push.NotificationReceivedHandler
import com.hk01.eatojoy.ui.account.activity.MessageListActivity
import com.hk01.eatojoy.ui.login.JsAppHandlers
import com.hk01.eatojoy.ui.login.LoginActivity
import com.hk01.eatojoy.ui.main.activity.MainActivity
import com.hk01.eatojoy.ui.order.activity.OrderDetailActivity
import com.hk01.eatojoy.ui.setting.activity.WebActivity
import com.onesignal.DeviceRegistration
import com.onesignal.OSNotification
import kotlinx.android.synthetic.main.activity_login.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The push rules: which message types refresh the orders, where a tapped push lands, the player binding. */
class PushRulesTest : JobTest() {

    /**
     * Records the "type" of every order-refresh bundle posted on the bus, in arrival order.
     */
    class Refreshes {
        val types = ArrayList<String>()

        @Subscribe
        fun onEvent(bundle: Bundle) {
            // Only bundles whose event type is ORDER_REFRESH_TYPE count. Such a bundle without
            // "type" makes the `!!` fail the test.
            if (bundle.getString("intent_key_event_type") == "ORDER_REFRESH_TYPE") types.add(bundle.getString("type")!!)
        }
    }

    @Test
    fun orderMessageTypesRefreshTheOrderListsAndOthersDoNot() {
        val refreshes = Refreshes()
        // Unregistering in finally keeps a failed run from leaving this subscriber on the shared
        // default bus for later tests.
        EventBus.getDefault().register(refreshes)
        try {
            val handler = NotificationReceivedHandler()
            // Six typed pushes and one plain push are fed to the same handler in sequence.
            for (type in listOf(1, 11, 12, 13, 14, 99)) handler.notificationReceived(Pushes.notification(type, "EJ1"))
            handler.notificationReceived(Pushes.plain())
        } finally {
            EventBus.getDefault().unregister(refreshes)
        }
        val all = "1,2,3,4,85,6,7after_sale"
        // Seven pushes must produce exactly these four events, in this order. The other three
        // posted no order refresh.
        assertEquals(listOf(all, all, all, "5,6,7after_sale"), refreshes.types)
    }

    @Test
    fun aTappedPushOpensItsAddressOrItsOrderOrTheMessages() {
        /** The screens started once MainActivity has read the tapped push, or null when nothing opens. */
        fun landing(notification: OSNotification): List<String?>? {
            // The tapped push only starts MainActivity; what it opens next depends on Main reading
            // the push.
            NotificationOpenHandler(app).notificationOpened(Pushes.opened(notification))
            // No started intent means the tap opened nothing, and landing returns null.
            val main = nextStarted() ?: return null
            // Launching Main with the recorded intent lets it act on the push.
            launch(MainActivity::class.java, main)
            // Drains every later start, so the next landing call begins from an empty queue.
            return generateSequence { nextStarted() }.map { it.component?.className }.toList()
        }
        assertTrue(landing(Pushes.notification(5, jumpUrl = "https://app.foodorder.example/event"))!!.contains(WebActivity::class.java.name))
        assertTrue(landing(Pushes.notification(13, "EJ202612100001"))!!.contains(OrderDetailActivity::class.java.name))
        assertTrue(landing(Pushes.notification(1))!!.contains(MessageListActivity::class.java.name))
        // A plain push, with no message type, starts nothing at all.
        assertNull(landing(Pushes.plain()))
    }

    @Test
    fun aPushTappedWhileTheAppRunsReachesTheRunningMainScreen() {
        NotificationOpenHandler(app).notificationOpened(Pushes.opened(Pushes.notification(13, "EJ1")))
        // The flags must be exactly NEW_TASK, with nothing else set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, nextStarted()!!.flags)
        // Main is its task's root: a NEW_TASK start hands it the intent (onNewIntent) only as singleTask;
        // otherwise Android just brings the task forward.
        val main = app.packageManager.getActivityInfo(ComponentName(app, MainActivity::class.java), 0)
        // The launch mode is read from the manifest's entry for MainActivity.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, main.launchMode)
    }

    @Test
    fun theDevicesPlayerIdIsBoundOnLogin() {
        // The device's player id is registered before login, so login has one to bind.
        DeviceRegistration.registered("player-42")
        launch(MainActivity::class.java)
        val login = launch(LoginActivity::class.java)
        // The login page reaches the app through this JavaScript interface; calling it stands in
        // for the page.
        val page = shadowOf(login.webview_login).getJavascriptInterface("JsAppHandlers") as JsAppHandlers
        // A token issued by the test backend, so login succeeds against it.
        page.loginCallBack("{\"eatojoyToken\":\"${backend.token()}\",\"refreshToken\":\"r-1\"}")
        // The binding goes over the network, so the test waits for the backend to record it.
        waitUntil("the player binding") { backend.playerIds().contains("player-42") }
    }
}
