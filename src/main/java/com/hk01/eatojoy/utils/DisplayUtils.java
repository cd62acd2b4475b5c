package com.hk01.eatojoy.utils;

public class DisplayUtils {

    /** Exact (unrounded) pixels for dp. */
    public static float dpToPx(float dp) {
        return SystemBarUtils.dpToPxExact(dp);
    }
}
