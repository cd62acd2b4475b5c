/*
 * Shared base for Robolectric job tests, which drive real activities against a StandInBackend
 * reached over HTTP. The backend is started once through a lazy companion property and cleared by
 * resetBackend before every test, so state never carries from one test to the next. Tests log in,
 * launch screens, then let the main looper and the network threads run through waitUntil or pass,
 * and read what the app started through nextStarted. The helpers rows, latestToast and
 * confirmLatestDialog read or drive lists, toasts and dialogs. pickedPhotos, orderNoodlesElsewhere
 * and screenshot build inputs, change server state or record screens.
 */
package com.hk01.eatojoy

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.hk01.eatojoy.base.BaseContract
import com.hk01.eatojoy.standin.StandInBackend
import com.hk01.eatojoy.ui.login.LoginHelper
import com.hk01.widget.ddimagepicker.bean.Image
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/**
 * What every job test shares: the stand-in backend (one per JVM, its data reset before each test, so the
 * app's ApiClient keeps one base URL), the page's part of logging in, letting time pass, and reading lists,
 * dialogs and toasts.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class JobTest {
    companion object {
        /**
         * Lazy, so the server starts on the first access from any test and then lives for the rest
         * of the JVM; the argument is passed straight to StandInBackend.start.
         */
        val backend: StandInBackend by lazy { StandInBackend.start(0) }
    }

    /**
     * Read on every access rather than stored, because Robolectric creates a new application for
     * each test.
     */
    val app: App get() = RuntimeEnvironment.getApplication() as App

    @Before
    fun resetBackend() {
        // Runs before each test so every test sees the same server data, whatever earlier tests
        // changed.
        backend.reset()
        // the device's zone: the app and the stand-in keep Hong Kong time
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Hong_Kong"))
    }

    /** What the web login page does: hands the app the stand-in account's tokens. */
    fun logIn() = LoginHelper.saveTokens(backend.token(), "refresh-" + backend.token())

    /**
     * setClass forces the component, so an intent taken from nextStarted, or a default one, builds
     * this exact type; setup runs the create, start and resume steps before the activity is
     * returned.
     */
    fun <T : Activity> launch(type: Class<T>, intent: Intent = Intent(app, type)): T =
            Robolectric.buildActivity(type, intent.setClass(app, type)).setup().get()

    /** Runs the main looper, with real time for the network threads, until the condition holds. */
    fun waitUntil(what: String, timeoutMillis: Long = 10000, condition: () -> Boolean) {
        // The deadline is wall-clock time: the network calls run on real threads, which looper
        // idling alone does not advance.
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            // The check runs before each wait, so a condition that already holds returns at once,
            // and a false one fails only once the deadline has passed.
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            // The real sleep gives background threads time to answer; the looper then runs 100 ms
            // of posted work, such as callbacks that deliver responses to the UI.
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    /**
     * Advances only the main looper's clock, with no real sleep, so it suits timed UI work such as
     * delays and animations, but not network replies.
     */
    fun pass(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Pops the oldest intent the app started and not yet read, so each call sees the next one; it
     * returns null when none is left.
     */
    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    /** A caller for ApiRequests outside any screen. */
    val caller = object : BaseContract.BaseView {
        // These callbacks do nothing, so requests made with this caller show no loading or failure
        // UI; they only need the application as their context.
        override fun showLoadingWithMessage(message: String, cancelable: Boolean) {}
        override fun showLoading(cancelable: Boolean) {}
        override fun showFailed(message: String?) {}
        override fun dismissLoading() {}
        override fun getActivityContext(): Context = app
        override fun isFinish() = false
        override fun getName() = "test"
    }

    /** waitUntil, telling the last toast when it times out. */
    fun waitFor(what: String, condition: () -> Boolean) = try {
        // The same 10-second wait as waitUntil.
        waitUntil(what, 10000, condition)
    } catch (e: AssertionError) {
        // The original failure message is kept and the newest toast text is added, since the app
        // often reports errors in a toast.
        throw AssertionError(e.message + " (last toast: " + latestToast() + ")")
    }

    /** The text of the newest toast (ToastUtils shows it in its own custom_toast view). */
    fun latestToast(): String? =
            ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_message)?.text?.toString()

    fun rows(list: RecyclerView): List<View> {
        // Exact specs of 1080 by 5000 pixels force a full layout, so the RecyclerView attaches its
        // rows as children; rows that fall below 5000 pixels are not created and are missing from
        // the result.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 5000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** Clicks the right (confirm) button of the newest alert dialog. */
    fun confirmLatestDialog() {
        // Assumes a dialog with a tv_right view is showing; getLatestDialog returns the dialog
        // shown last.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_right).performClick()
    }

    /** Small JPEG files, as the image picker hands them back (extra "select.list.image"). */
    fun pickedPhotos(count: Int): Intent {
        // Each file is written to the cache directory and described by an Image with its path,
        // name and size, which is what the picker's result extra carries.
        val images = ArrayList<Image>()
        for (i in 1..count) {
            val file = File(app.cacheDir, "photo$i.jpg")
            val bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
            // The first photo gets a different colour from the rest, so the images can be told
            // apart in screenshots.
            bitmap.eraseColor(if (i == 1) 0xffcc3344.toInt() else 0xff3366cc.toInt())
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            images.add(Image().apply { path = file.path; name = file.name; size = file.length() })
        }
        return Intent().putParcelableArrayListExtra("select.list.image", images)
    }

    /** Another device of the same account orders wonton noodles, unpaid: returns the order's id. */
    fun orderNoodlesElsewhere(count: Int): String {
        // Adds the product to the account's cart directly on the server, outside the app's UI, so
        // the app only sees the change on its next load.
        call("user/cart/add?vendor_id=201&product_id=20101&product_num=$count")
        // The pick-up time is one hour from now in Hong Kong time, formatted as "yyyy-MM-dd
        // HH:mm", so it is always in the future for the server.
        val pickUp = java.time.LocalDateTime.now(java.time.ZoneId.of("Asia/Hong_Kong")).plusHours(1)
                .format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))
        // The space between date and time is encoded as %20, because the time goes into a URL
        // query.
        val answer = call("user/order/checkout?merchants_id=201&take_food_time=" + pickUp.replace(" ", "%20"))
        // The checkout answer carries the new order's id under data.order_id.
        return com.alibaba.fastjson.JSON.parseObject(answer).getJSONObject("data").getString("order_id")
    }

    private fun call(pathAndQuery: String): String = (java.net.URL(backend.baseUrl() + pathAndQuery).openConnection() as java.net.HttpURLConnection)
            .apply { setRequestProperty("token", backend.token()) }.inputStream.bufferedReader().readText()

    /** Writes what the activity shows to target/screens/<name>.png, to be looked at. */
    fun screenshot(activity: Activity, name: String) {
        // The decor view is measured and laid out at the display's size before drawing, because
        // Robolectric does not lay it out on its own.
        val root = activity.window.decorView
        val screen = activity.resources.displayMetrics
        root.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, screen.widthPixels, screen.heightPixels)
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(android.graphics.Canvas(bitmap))
        // Paths are relative to the working directory, and mkdirs creates target/screens if it is
        // missing; a file with the same name is overwritten.
        File("target/screens").mkdirs()
        File("target/screens/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
