/*
 * Logging helpers that prefix each message with the calling method and line and use the caller's
 * file name as the tag. logObject renders values that parse as JSON with indentation inside a
 * bordered block. logChunked splits long text into 4000-character log lines. Every public method
 * except logChunked first checks isEnabled, which returns false, so they return without logging.
 * Caller details pass through static fields: captureCaller sets them and formatMessage reads them
 * right after.
 */
package com.hk01.eatojoy.utils;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Logger {
    /**
     * Set by captureCaller and read by the log call that immediately follows it.
     */
    static String callerFile;
    static String callerMethod;
    static int callerLine;

    private static String formatMessage(String message) {
        return new StringBuffer().append("[").append(callerMethod).append(":").append(callerLine).append("]\n").append(message).toString();
    }

    /**
     * Index 1 is the frame that called error, info, debug, warn or logObject, since index 0 is the
     * method where the Throwable was created.
     */
    private static void captureCaller(StackTraceElement[] callers) {
        callerFile = callers[1].getFileName();
        callerMethod = callers[1].getMethodName();
        callerLine = callers[1].getLineNumber();
    }

    public static void error(String message) {
        if (!isEnabled()) return;
        captureCaller(new Throwable().getStackTrace());
        Log.e(callerFile, formatMessage(message));
    }

    public static void info(String message) {
        if (!isEnabled()) return;
        captureCaller(new Throwable().getStackTrace());
        Log.i(callerFile, formatMessage(message));
    }

    public static void debug(String message) {
        if (!isEnabled()) return;
        captureCaller(new Throwable().getStackTrace());
        Log.d(callerFile, formatMessage(message));
    }

    public static void warn(String message) {
        if (!isEnabled()) return;
        captureCaller(new Throwable().getStackTrace());
        Log.w(callerFile, formatMessage(message));
    }

    public static void logObject(String TAG, Object obj) {
        if (obj == null)
            return;
        if (!isEnabled()) return;

        captureCaller(new Throwable().getStackTrace());

        // A JSONObject or JSONArray is rendered with two-space indentation; anything else, or a
        // rendering failure, prints the object as given.
        Object msgObj = parseJson(obj);
        if (msgObj != null) {
            try {
                if (msgObj instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) msgObj;
                    String msg = jsonObject.toString(2);
                    printBox(TAG, msg);
                } else if (msgObj instanceof JSONArray) {
                    JSONArray jsonObject = (JSONArray) msgObj;
                    String msg = jsonObject.toString(2);
                    printBox(TAG, msg);
                } else {
                    printBox(TAG, obj);
                }
            } catch (JSONException e) {
                printBox(TAG, obj);
            }
        } else {
            printBox(TAG, obj);
        }
    }

    /**
     * First parses the object's toString as a JSON object. If that fails, on KitKat and later, it
     * wraps the object itself as a JSONArray, which succeeds only for Java arrays. Otherwise it
     * returns null.
     */
    private static Object parseJson(Object obj) {
        JSONObject json;
        JSONArray jsonArray;
        Object jsonObject = null;
        try {
            json = new JSONObject(obj.toString());
            jsonObject = json;
        } catch (JSONException e) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    jsonArray = new JSONArray(obj);
                    jsonObject = jsonArray;
                }
            } catch (JSONException e1) {
                jsonObject = null;
            }
        }
        return jsonObject;
    }

    /**
     * Emits five lines under the tag "Logger", because the single-space tag trims to empty. The
     * closing border is sized to match the header, which is 30 border characters on each side of
     * the padded TAG.
     */
    private static void printBox(String TAG, Object msg) {
        String msgBoxSplit = " " + TAG + " ";
        logChunked(" ", " ");
        logChunked(" ", buildBorder(30) + msgBoxSplit + buildBorder(30));
        logChunked(" ", "" + msg);
        logChunked(" ", buildBorder(msgBoxSplit.length() + 60));
        logChunked(" ", " ");
    }

    /**
     * Repeats character code 9552 size times.
     */
    private static String buildBorder(int size) {
        StringBuilder b = new StringBuilder();
        for (int j = 0; j < size; j++)
            b.append((char) 9552);
        return b.toString();
    }

    /**
     * Messages longer than 4000 characters are split, e.g. 9000 characters go out as 4000, 4000
     * and 1000. A blank tag becomes "Logger", and a null tag or message throws.
     */
    public static void logChunked(String tag, String msg) {
        if (msg.length() <= 4000) {
            Log.d(TextUtils.isEmpty(tag.trim()) ? "Logger" : tag, msg);
            return;
        }

        for (int i = 0; i < msg.length(); i += 4000) {
            int chunkSize = Math.min(msg.length() - i, 4000);
            Log.d(TextUtils.isEmpty(tag.trim()) ? "Logger" : tag, msg.substring(i, i + chunkSize));
        }
    }

    public static boolean isEnabled() {
        return false;
    }


}
