package com.hk01.eatojoy.utils;

import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;

/**
 * ResourceUtils under the name some callers use.
 */
public class ResourceHelpler {

    public static String getString(@StringRes int id) {
        return ResourceUtils.getString(id);
    }

    public static String getString(@StringRes int id, Object... args) {
        return ResourceUtils.getFormattedString(id, args);
    }

    public static @ColorInt int getColor(@ColorRes int id) {
        return ResourceUtils.getColor(id);
    }
}
