/*
 * Rescales density values so the screen width measures 375 dp, for both the application's and the
 * given activity's display metrics. The first call records the system density and scaled density.
 * It also registers a callback that refreshes the scaled density on configuration changes. Every
 * call then overwrites density, scaledDensity and densityDpi, so it has to run before the activity
 * inflates views that rely on those values.
 */
package com.hk01.eatojoy.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public class ScreenAdapter {
    private static float baseDensity;

    private static float baseScaledDensity;

    public static void adaptScreen(Activity activity, Application application) {
        final DisplayMetrics systemMetrics = application.getResources().getDisplayMetrics();
        // Zero means no baseline yet. The baseline is captured once so later calls never read
        // metrics that were already rescaled.
        if (baseDensity == 0) {
            baseDensity = systemMetrics.density;
            baseScaledDensity = systemMetrics.scaledDensity;
            application.registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration config) {
                    if (config != null && config.fontScale > 0) {
                        final DisplayMetrics displayMetrics = application.getResources().getDisplayMetrics();
                        baseScaledDensity = displayMetrics.scaledDensity;
                    }
                }

                @Override
                public void onLowMemory() {
                }
            });
        }

        // Example: a 1080-pixel-wide screen gives density 2.88 and densityDpi (int) (160 × 2.88) =
        // 460. With a system density of 3 and scaledDensity of 3.3, scaledDensity becomes 1.1 ×
        // 2.88 = 3.168, which keeps the user's font scale.
        float targetDensity = systemMetrics.widthPixels * 1.0f / 375;
        float targetScaledDensity = baseScaledDensity / baseDensity * targetDensity;
        int targetDensityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * targetDensity);

        systemMetrics.density = targetDensity;
        systemMetrics.scaledDensity = targetScaledDensity;
        systemMetrics.densityDpi = targetDensityDpi;

        final DisplayMetrics activityMetrics = activity.getResources().getDisplayMetrics();
        activityMetrics.density = targetDensity;
        activityMetrics.scaledDensity = targetScaledDensity;
        activityMetrics.densityDpi = targetDensityDpi;
    }
}
