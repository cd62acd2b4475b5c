/*
 * Starts an ACTION_SEND intent of type text/plain wrapped in a chooser titled by the caller, so
 * the user picks the receiving app each time; a null activity does nothing.
 */
package com.hk01.eatojoy.utils;

import android.app.Activity;
import android.content.Intent;

public class ShareUtils {

    /**
     * Opens the system share chooser for plain text.
     */
    public static void shareText(Activity activity, String title, String text) {
        if (activity == null) return;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
