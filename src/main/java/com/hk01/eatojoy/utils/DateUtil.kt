/*
 * Converts between epoch seconds, epoch milliseconds and date text with SimpleDateFormat in the
 * device locale and time zone. String inputs go through toTimestamp, which accepts bare digits or
 * full date-time text, and then through formatTime or formatDateYMD, which multiply seconds by
 * 1000 to build a Date. Parse failures become 0 rather than exceptions, so unparsable text formats
 * as the epoch start.
 */
package com.hk01.eatojoy.utils

import android.text.TextUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Date helpers. Times given as Long are epoch seconds unless the name says millis. An empty
 * pattern means "HH:mm" (a time of day, parsed on 1970-01-01 in the device time zone).
 */
object DateUtil {

    private const val DEFAULT_PATTERN = "HH:mm"
    private const val DATE_PATTERN = "yyyy-MM-dd"
    private const val DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss"

    /**
     * Null and empty both fall back to DEFAULT_PATTERN, so formatter never receives an empty
     * pattern.
     */
    private fun pattern(pattern: String?): String = if (TextUtils.isEmpty(pattern)) DEFAULT_PATTERN else pattern!!

    /**
     * A new formatter is built on every call, so no SimpleDateFormat instance is shared between
     * calls or threads.
     */
    private fun formatter(pattern: String?) = SimpleDateFormat(pattern(pattern), Locale.getDefault())

    /** The current time as "yyyy-MM-dd HH:mm:ss". */
    @JvmStatic
    fun getCurrentTime(): String = SimpleDateFormat(DATE_TIME_PATTERN, Locale.getDefault()).format(Date())

    /** A time given as epoch seconds (digits) or as "yyyy-MM-dd HH:mm:ss" text, as "yyyy-MM-dd". */
    @JvmStatic
    fun formatDate(time: String?): String = if (TextUtils.isEmpty(time)) "" else formatDateYMD(toTimestamp(time))

    /** Epoch seconds as "yyyy-MM-dd". */
    @JvmStatic
    fun formatDateYMD(seconds: Long): String = SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).format(Date(seconds * 1000))

    @JvmStatic
    fun formatTime(seconds: Long, pattern: String?): String = formatter(pattern).format(Date(seconds * 1000))

    /** Epoch seconds as "yyyy-MM-dd HH:mm". */
    @JvmStatic
    fun formatTimestamp(seconds: Long): String = formatTime(seconds, "yyyy-MM-dd HH:mm")

    /** A time given as epoch seconds (digits) or "yyyy-MM-dd HH:mm:ss" text, in the given pattern. */
    @JvmStatic
    fun format(time: String?, pattern: String?): String = if (TextUtils.isEmpty(time)) "" else formatTime(toTimestamp(time), pattern)

    /** Parses the text with the pattern; returns epoch millis, or 0 when it cannot be parsed. */
    @JvmStatic
    fun parseMillis(text: String?, pattern: String?): Long {
        if (TextUtils.isEmpty(text)) return 0L
        return try {
            // A null result from parse also maps to 0L.
            formatter(pattern).parse(text)?.time ?: 0L
        } catch (e: ParseException) {
            0L
        }
    }

    @JvmStatic
    fun parseSeconds(text: String?, pattern: String?): Long = parseMillis(text, pattern) / 1000

    /** Epoch seconds from digits, or from "yyyy-MM-dd HH:mm:ss" text. */
    @JvmStatic
    fun toTimestamp(time: String?): Long {
        if (TextUtils.isEmpty(time)) return 0L
        // Digits win, so "  90 " trims to 90 seconds; anything else, such as date-time text, is
        // parsed with DATE_TIME_PATTERN and gives 0 when it does not match.
        return time!!.trim().toLongOrNull() ?: parseSeconds(time, DATE_TIME_PATTERN)
    }

    @JvmStatic
    fun toDate(seconds: Long): Date = Date(seconds * 1000)

    /** Day of the week, Monday = 1 ... Sunday = 7. */
    @JvmStatic
    fun getDayOfWeek(date: Date): Int {
        val calendar = Calendar.getInstance()
        calendar.time = date
        // Calendar counts Sunday = 1 to Saturday = 7; subtracting 1 gives Monday = 1 and Saturday
        // = 6 but Sunday = 0, which the next line turns into 7.
        val day = calendar.get(Calendar.DAY_OF_WEEK) - 1
        return if (day == 0) 7 else day
    }
}
