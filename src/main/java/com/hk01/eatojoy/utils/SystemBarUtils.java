/*
 * Screen and system bar measurements: screen width from the application's metrics, dp-to-pixel
 * conversion using system density, and status and navigation bar sizes looked up from framework
 * resources. The lookups that use reflection or resource names print the exception and fall back
 * to 0, or to the resource flag, instead of throwing.
 */
package com.hk01.eatojoy.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.hk01.eatojoy.App;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SystemBarUtils {

    public static int getScreenWidth() {
        DisplayMetrics displayMetrics = App.getInstance().getResources().getDisplayMetrics();
        return displayMetrics.widthPixels;
    }

    @SuppressLint("PrivateApi")
    public static int getStatusBarHeight(Context context) {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0;
        int statusBarHeight = 0;
        try {
            // Reads the framework's internal dimen id by reflection, then resolves it through the
            // caller's resources. Any failure on the way leaves the result at 0.
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;
    }

    public static int dpToPx(float dp) {
        // Uses system resources rather than the app's, so density overrides applied to the app's
        // metrics are not seen. Example: 10 dp at density 2.75 gives 27.5 + 0.5, truncated to 28.
        final float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static float dpToPxExact(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static int getNavigationBarHeight(Activity activity) {
        int navigationHeight = 0;
        try {
            Resources resources = activity.getResources();
            // getIdentifier returns 0 for an unknown name. getDimensionPixelSize then throws, and
            // the catch turns that into 0.
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            navigationHeight = resources.getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.info("Navi height:" + navigationHeight);
        return navigationHeight;
    }

    public static boolean hasNavigationBar(Context context) {
        boolean hasMenuKey = false;
        boolean hasBackKey = false;
        int id;
        Resources resources = context.getResources();
        // Starts from the framework config flag. Both booleans always hold the same value, so the
        // result is this flag unless the property below overrides it.
        id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasMenuKey = hasBackKey = resources.getBoolean(id);
        }

        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // The system property qemu.hw.mainkeys overrides the flag: "1" forces false, "0"
            // forces true, and any other value or a reflection failure keeps the config result.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasBackKey = false;
                hasMenuKey = false;
            } else if ("0".equals(navBarOverride)) {
                hasBackKey = true;
                hasMenuKey = true;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        return hasMenuKey || hasBackKey;
    }
}
