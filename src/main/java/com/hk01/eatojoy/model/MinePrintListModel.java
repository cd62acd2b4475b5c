/*
 * Response model for a list of print entries. It extends BaseResponse with one list, and each
 * PrintModel row maps JSON keys to fields through @JSONField. The class holds data and accessors
 * only, with no parsing logic and no parcel support. Three named int constants sit beside the
 * status field.
 */
package com.hk01.eatojoy.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.hk01.eatojoy.net.BaseResponse;

import java.util.List;

public class MinePrintListModel extends BaseResponse {

    private List<PrintModel> list;

    public List<PrintModel> getList() {
        return list;
    }

    public void setList(List<PrintModel> list) {
        this.list = list;
    }

    public static class PrintModel {

        /**
         * The named values are 5, 2 and 3; no constant is declared for 1 or 4.
         */
        public final static int STATUS_PRIZE_FINISH = 5;

        public final static int STATUS_ACTION_DOING = 2;
        public final static int STATUS_ACTION_OVER = 3;

        private int id;

        private String title;

        @JSONField(name = "cover_image_path")
        private String coverImagePath;

        /**
         * The JSON key is status but the Java field is statusX, so the accessors are getStatusX
         * and setStatusX. The annotation is what keeps the key bound if the field is renamed.
         */
        @JSONField(name = "status")
        private int statusX;

        @JSONField(name = "printing_num")
        private int printingNum;

        /**
         * Separate from printingNum. Because the field name starts with "get", its getter is
         * getGetPrintingNum; the annotation ties it to get_printing_num.
         */
        @JSONField(name = "get_printing_num")
        private int getPrintingNum;

        @JSONField(name = "activity_link")
        private String activityLink;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCoverImagePath() {
            return coverImagePath;
        }

        public void setCoverImagePath(String coverImagePath) {
            this.coverImagePath = coverImagePath;
        }

        public int getStatusX() {
            return statusX;
        }

        public void setStatusX(int statusX) {
            this.statusX = statusX;
        }

        public int getPrintingNum() {
            return printingNum;
        }

        public void setPrintingNum(int printingNum) {
            this.printingNum = printingNum;
        }

        public int getGetPrintingNum() {
            return getPrintingNum;
        }

        public void setGetPrintingNum(int getPrintingNum) {
            this.getPrintingNum = getPrintingNum;
        }

        public String getActivityLink() {
            return activityLink;
        }

        public void setActivityLink(String activityLink) {
            this.activityLink = activityLink;
        }
    }

}
