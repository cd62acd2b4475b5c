/*
 * Scans text one UTF-16 char at a time and reports true at the first char outside a fixed set of
 * allowed ranges.
 */
package com.hk01.eatojoy.utils;

public class EmojiUtils {

    /**
     * True when the text holds a character outside the ranges ordinary text uses (emoji,
     * surrogate pairs and symbol blocks).
     */
    public static boolean containsEmoji(CharSequence source) {
        if (source == null) return false;
        for (int i = 0; i < source.length(); i++) {
            if (!isNotEmojiCharacter(source.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    private static boolean isNotEmojiCharacter(char c) {
        // Allowed are 0x0, tab, line feed, carriage return, 0x20 to 0xD7FF and 0xE000 to 0xFFFD;
        // each half of a surrogate pair lies in 0xD800 to 0xDFFF, so any supplementary-plane
        // character counts, as do the other control characters below 0x20.
        return (c == 0x0) || (c == 0x9) || (c == 0xA) || (c == 0xD)
                || ((c >= 0x20) && (c <= 0xD7FF))
                || ((c >= 0xE000) && (c <= 0xFFFD));
    }
}
