/*
 * Converts dp to pixels with rounding: 10dp at density 2.625 is 26.25 + 0.5, cut to 26.
 */
package com.hk01.widget.ddimagepicker.util;

import android.content.Context;

public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
