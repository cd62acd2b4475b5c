/*
 * Resolves strings, formatted strings, colors and drawables from the App singleton's Resources, so
 * callers need no Context. Results follow the application's configuration, not any Activity's.
 */
package com.hk01.eatojoy.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.hk01.eatojoy.App;

public class ResourceUtils {

    public static String getString(@StringRes int id) {
        Resources resources = App.getInstance().getResources();
        return resources.getString(id);
    }

    public static String getFormattedString(@StringRes int id, Object... var) {
        Resources resources = App.getInstance().getResources();
        // var supplies the format arguments for the string's placeholders.
        return resources.getString(id, var);
    }

    /**
     * Uses the getColor and getDrawable forms without a theme argument, so theme attributes inside
     * these resources are not resolved.
     */
    public static @ColorInt int getColor(@ColorRes int id) {
        Resources resources = App.getInstance().getResources();
        return resources.getColor(id);
    }

    public static Drawable getDrawable(@DrawableRes int id) {
        Resources resources = App.getInstance().getResources();
        return resources.getDrawable(id);
    }

}
