package com.hk01.eatojoy.utils;

public class DensityUtils {

    public static int dp2px(float dp) {
        return SystemBarUtils.dpToPx(dp);
    }
}
