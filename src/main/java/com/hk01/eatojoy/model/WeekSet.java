/*
 * Gives one weekday's opening periods, and a vendor holds a list of these. It implements
 * Serializable, as does WeekTime, because VendorDetailModel holds them and that model is
 * serialized through BaseResponse. Without either interface, serializing the vendor would fail.
 */
package com.hk01.eatojoy.model;

import java.io.Serializable;
import java.util.List;

/**
 * description：按星期设置的营业时间；day 为星期几（1 周一 ... 7 周日），time 为当天的时段
 */
public class WeekSet implements Serializable {

    /**
     * Defaults to 0 when absent, outside the 1 to 7 range.
     */
    private int day;

    /**
     * Can hold several periods for one day. Stays null when the key is missing, so it is not an
     * empty list.
     */
    private List<WeekTime> time;

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public List<WeekTime> getTime() {
        return time;
    }

    public void setTime(List<WeekTime> time) {
        this.time = time;
    }

    /** 一个时段，start、end 为 "HH:mm" */
    public static class WeekTime implements Serializable {

        /**
         * Kept as text, so "09:00" and "21:30" compare correctly as strings only while both use
         * two-digit hours.
         */
        private String start;

        private String end;

        public String getStart() {
            return start;
        }

        public void setStart(String start) {
            this.start = start;
        }

        public String getEnd() {
            return end;
        }

        public void setEnd(String end) {
            this.end = end;
        }
    }
}
