/*
 * Runs the whole app inside Robolectric as a single JUnit test, with no assertions. It starts
 * SplashActivity, lets looper time pass in 250 ms steps, and follows every activity the app starts
 * until the time given as start.seconds runs out. Each started intent with a component is launched
 * in the order it was started, and the screen being left is saved as a numbered PNG. The last
 * screen is saved at the end before the backend stops.
 */
package com.hk01.eatojoy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.hk01.eatojoy.standin.StandInBackend;
import com.hk01.eatojoy.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command, not a test: Robolectric is the app's host here. It boots App from the
 * manifest, starts the stand-in backend and points the app at it, starts SplashActivity (with the URI
 * given as -Dstart.uri, if any), lets time pass as a user would (-Dstart.seconds), follows each
 * activity the app starts, in the order started, and writes a screenshot of each screen to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * All screenshots go here, named by their order and the activity's class.
     */
    private final File screens = new File("target/screens");
    /**
     * Screenshot counter; it numbers the file names in the order the screens were captured.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        StandInBackend backend = StandInBackend.start(0); // also points the app at it
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Hong_Kong")); // the device's zone
        screens.mkdirs();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        // An empty value (the default) leaves the intent as a plain launch; otherwise it becomes
        // an ACTION_VIEW intent carrying the URI as its data.
        String uri = System.getProperty("start.uri", "");
        if (!uri.isEmpty()) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(uri));
        }
        Activity current = launch(intent);
        // Four steps of 250 ms per second; the default of 10 seconds gives 40 steps.
        long steps = Long.getLong("start.seconds", 10) * 4;
        for (long i = 0; i < steps; i++) {
            pass(250);
            // Robolectric hands the started intents back newest first; they are followed in the order started
            java.util.LinkedList<Intent> started = new java.util.LinkedList<>();
            // Drains all started intents; adding each at the front reverses Robolectric's
            // newest-first order.
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                started.addFirst(next);
            }
            for (Intent next : started) {
                // Intents without a component, such as share choosers or implicit views, cannot be
                // built here and are skipped.
                if (next.getComponent() != null) {
                    // The current screen is saved just before it is replaced, so every screen
                    // visited gets its own file.
                    screenshot(current);
                    current = launch(next);
                }
            }
        }
        // The screen showing when the time runs out is also saved.
        screenshot(current);
        backend.stop();
    }

    @SuppressWarnings("unchecked")
    private Activity launch(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component, so the intent must name an activity
        // explicitly; callers check getComponent before calling.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("start: " + type.getSimpleName() + " " + intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the main looper run for the given time, with real time for the network threads too. */
    private void pass(long millis) throws InterruptedException {
        // A fifth of the looper time as a real sleep: a 250 ms step sleeps 50 ms, which gives the
        // network threads time to answer.
        Thread.sleep(millis / 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void screenshot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Two-digit counter then the class name, e.g. "01-SplashActivity.png"; the counter is
        // incremented first, so numbering starts at 01.
        File file = new File(screens, String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
