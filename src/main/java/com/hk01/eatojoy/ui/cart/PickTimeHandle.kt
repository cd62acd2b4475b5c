/*
 * Turns a comma-separated list of "start~end" pickup windows into pickup times grouped under
 * today's and tomorrow's formatted dates. Each window is parsed to seconds and walked in
 * 600-second steps. Each step is formatted and appended in input order. A window with a positive
 * start and a negative end is split at midnight between the two lists.
 */
package com.hk01.eatojoy.ui.cart

import android.text.TextUtils
import com.hk01.eatojoy.utils.DateUtil
import java.util.LinkedHashMap

/**
 * 获取范围提货时间
 */
object PickTimeHandle {

    /**
     * Empty input gives an empty map. Otherwise today's entry is always present, even if its list
     * is empty, and tomorrow's entry appears only when something was added to it.
     */
    fun getPickTimeArray(rangeTime: String): Map<String, List<String>> {
        if (TextUtils.isEmpty(rangeTime)) {
            return emptyMap()
        }
        val timeRanges = rangeTime.split(",")
        val todayPickTime = ArrayList<String>()
        val nextDayPickTime = ArrayList<String>()
        val todayDate = DateUtil.formatDateYMD(System.currentTimeMillis() / 1000)
        val nextDayDate = DateUtil.formatDateYMD(System.currentTimeMillis() / 1000 + 24 * 3600)
        for (index in timeRanges.indices) {
            val range = timeRanges[index]
            val ranges = range.split("~")
            // Each item must contain "~" with both sides parseable by DateUtil.parseMillis. The
            // values are cut down to seconds before the 600-second arithmetic.
            val startTime = DateUtil.parseMillis(ranges[0], "") / 1000
            val endTime = DateUtil.parseMillis(ranges[1], "") / 1000
            // the range runs past midnight: today's times go up to 23:59:59, the rest belongs to the next day
            if (startTime > 0 && endTime < 0) {
                val minLeftTime = (startTime % 600 / 60).toInt()
                // The first window lists its exact start, then one next slot. That slot is 10
                // minutes on if the start is aligned, the next 10-minute mark if the start is
                // under 5 minutes past one, or else the mark after that. For example, start 36420
                // gives 36420 % 600 / 60 = 7, so the list reads 36420, then 37200, skipping 36600.
                if (index == 0) {
                    todayPickTime.add(DateUtil.formatTime(startTime, ""))
                    if (minLeftTime == 0) {//刚好是10的倍数
                        (startTime + 600..57599L step 600)
                            .forEach { i -> todayPickTime.add(DateUtil.formatTime(i, "")) }
                    } else if (minLeftTime < 5) {
                        (startTime / 600 * 600 + 600..57599L step 600)
                            .forEach { i -> todayPickTime.add(DateUtil.formatTime(i, "")) }
                    } else {
                        (startTime / 600 * 600 + 20 * 60..57599L step 600)
                            .forEach { i -> todayPickTime.add(DateUtil.formatTime(i, "")) }
                    }
                } else {
                    // Later windows do not list an unaligned start; they begin at the next
                    // 10-minute mark, so 36420 becomes 36600.
                    var addTimeStamp = startTime
                    if (minLeftTime != 0) {
                        addTimeStamp = startTime / 600 * 600 + 600
                    }
                    (addTimeStamp..57599L step 600)
                        .forEach { i -> todayPickTime.add(DateUtil.formatTime(i, "")) }
                }
                // Tomorrow's list steps from this value up to endTime inclusive. Today's cap of
                // 57599 lies 86399 seconds above it.
                val pickUpStartTime = -8 * 3600//凌晨0点
                (pickUpStartTime..endTime step 600)
                    .forEach { i -> nextDayPickTime.add(DateUtil.formatTime(i, "")) }
            } else {

                val minLeftTime = (startTime % 600 / 60).toInt()
                if (index == 0) {
                    todayPickTime.add(DateUtil.formatTime(startTime, ""))
                    if (minLeftTime == 0) {//刚好是10的倍数
                        (startTime + 600..endTime step 600)
                            .forEach { i -> todayPickTime.add(DateUtil.formatTime(i, "")) }
                    } else if (minLeftTime < 5) {
                        (startTime / 600 * 600 + 600..endTime step 600)
                            .forEach { i -> todayPickTime.add(DateUtil.formatTime(i, "")) }
                    } else {
                        (startTime / 600 * 600 + 20 * 60..endTime step 600)
                            .forEach { i -> todayPickTime.add(DateUtil.formatTime(i, "")) }
                    }
                } else {
                    var addTimeStamp = startTime
                    if (minLeftTime != 0) {
                        addTimeStamp = startTime / 600 * 600 + 600
                    }
                    (addTimeStamp..endTime step 600)
                        .forEach { i -> todayPickTime.add(DateUtil.formatTime(i, "")) }
                }

            }
        }
        // LinkedHashMap keeps today's date ahead of tomorrow's when the map is iterated.
        val map = LinkedHashMap<String, List<String>>()
        map[todayDate] = todayPickTime
        if (!nextDayPickTime.isEmpty()) {
            map[nextDayDate] = nextDayPickTime
        }
        return map
    }
}
