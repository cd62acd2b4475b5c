package com.hk01.eatojoy

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.hk01.eatojoy.standin.StandInBackend
import com.hk01.eatojoy.ui.login.LoginHelper
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * What every job test shares: the stand-in backend (one per JVM, its data reset before each test, so the
 * app's ApiClient keeps one base URL), the page's part of logging in, and letting time pass.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class JobTest {
    companion object {
        val backend: StandInBackend by lazy { StandInBackend.start(0) }
    }

    val app: App get() = RuntimeEnvironment.getApplication() as App

    @Before
    fun resetBackend() {
        backend.reset()
        // the device's zone: the app and the stand-in keep Hong Kong time
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Hong_Kong"))
    }

    /** What the web login page does: hands the app the stand-in account's tokens. */
    fun logIn() = LoginHelper.saveTokens(backend.token(), "refresh-" + backend.token())

    fun <T : Activity> launch(type: Class<T>, intent: Intent = Intent(app, type)): T =
            Robolectric.buildActivity(type, intent.setClass(app, type)).setup().get()

    /** Runs the main looper, with real time for the network threads, until the condition holds. */
    fun waitUntil(what: String, timeoutMillis: Long = 10000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    fun pass(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    /** Writes what the activity shows to target/screens/<name>.png, to be looked at. */
    fun screenshot(activity: Activity, name: String) {
        val root = activity.window.decorView
        val screen = activity.resources.displayMetrics
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(screen.widthPixels, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(screen.heightPixels, android.view.View.MeasureSpec.EXACTLY))
        root.layout(0, 0, screen.widthPixels, screen.heightPixels)
        val bitmap = android.graphics.Bitmap.createBitmap(root.width, root.height, android.graphics.Bitmap.Config.ARGB_8888)
        root.draw(android.graphics.Canvas(bitmap))
        File("target/screens").mkdirs()
        File("target/screens/$name.png").outputStream().use { bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
    }
}
