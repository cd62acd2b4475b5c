/*
 * Static helpers that wrap a string in a SpannableString with size, colour or strikethrough spans
 * over given character ranges. setSizeSpans and concatSizeSpans give sizes in dip, while
 * applyTwoSizes passes plain pixel sizes.
 */
package com.hk01.eatojoy.utils;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;

public class SpanUtils {

    /**
     * Splits source into three size ranges: outsideSize before insideStart, insideSize up to
     * insideEnd, and outsideSize after that. Example: "$128.00" with 1, 4, 20, 14 shows "128" at
     * 20 and "$" and ".00" at 14.
     */
    public static SpannableString setSizeSpans(String source, int insideStart, int insideEnd, int insideSize, int outsideSize) {
        if (source == null) source = "";
        SpannableString spannableString = new SpannableString(source);

        // Only the start and the ordering are checked. An insideEnd past the text length makes
        // setSpan throw. A null source becomes empty text, so any positive insideStart then fails
        // too.
        if (insideStart < 0 || insideStart > insideEnd) {
            throw new IllegalArgumentException("please check your params");
        }
        spannableString.setSpan(new AbsoluteSizeSpan(outsideSize, true), 0, insideStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(insideSize, true), insideStart, insideEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(outsideSize, true), insideEnd, source.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    public static SpannableString concatSizeSpans(CharSequence prefix, String suffix, int prefixSize, int suffixSize) {
        // Joining to a String drops any spans already on prefix. A null suffix is appended as the
        // four characters null.
        String content = prefix + suffix;
        SpannableString spannableString = new SpannableString(content);
        // The prefix size covers exactly the prefix's length and the suffix size covers the rest.
        spannableString.setSpan(new AbsoluteSizeSpan(prefixSize, true), 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(suffixSize, true), prefix.length(), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static SpannableString strikethrough(@NonNull CharSequence content) {
        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(new StrikethroughSpan(), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static SpannableString colorText(String source, int start, int end, @ColorInt int color) {
        SpannableString builder = new SpannableString(source);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        // start and end must lie within source, or setSpan throws.
        builder.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Applies before to the first length characters and after to the rest. These sizes are in
     * pixels because the dip flag is not passed.
     */
    public static SpannableString applyTwoSizes(@NonNull CharSequence content, int before, int after, int length) {
        SpannableString spannable = new SpannableString(content);
        spannable.setSpan(new AbsoluteSizeSpan(before), 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(after), length, spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannable;
    }


}
