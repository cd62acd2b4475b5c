package com.hk01.eatojoy.utils;

import android.text.SpannableString;

/**
 * SpanUtils under the name some callers use.
 */
public class TextSpanUtil {

    public static SpannableString concatSizeSpans(CharSequence prefix, String suffix, int prefixSize, int suffixSize) {
        return SpanUtils.concatSizeSpans(prefix, suffix, prefixSize, suffixSize);
    }
}
