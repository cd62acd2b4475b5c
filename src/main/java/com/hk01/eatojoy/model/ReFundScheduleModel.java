/*
 * Holds a parsed refund-progress response: one AfterSalseInfoBean with the refund record and a
 * list of LogDataBean entries, one per logged action. No JSONField names are used, so each JSON
 * key must match a field's name as written, including the underscores and the spelling of
 * afterSalseInfo. Both nested beans implement Serializable and keep every field as received, with
 * ids as ints or strings, times as longs, ints or strings, and prices as strings. No getter or
 * setter converts or validates a value.
 */
package com.hk01.eatojoy.model;

import com.hk01.eatojoy.net.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class ReFundScheduleModel extends BaseResponse {

    /**
     * Null when the response lacks this key, and getAfterSalseInfo then returns null, so callers
     * check before reading fields.
     */
    private AfterSalseInfoBean afterSalseInfo;
    /**
     * Element order follows the JSON array; the getter returns this same list, so changes made
     * through it affect this model.
     */
    private List<LogDataBean> log_data;

    public AfterSalseInfoBean getAfterSalseInfo() {
        return afterSalseInfo;
    }

    public void setAfterSalseInfo(AfterSalseInfoBean afterSalseInfo) {
        this.afterSalseInfo = afterSalseInfo;
    }

    public List<LogDataBean> getLog_data() {
        return log_data;
    }

    public void setLog_data(List<LogDataBean> log_data) {
        this.log_data = log_data;
    }

    /**
     * Each field is a primitive, a String or an Object, so Java serialization succeeds only while
     * the two Object fields hold serializable values or null.
     */
    public static class AfterSalseInfoBean implements Serializable {

        private int id;
        /**
         * order_id is a String while id, user_id and merchants_id are ints, so order_id values are
         * compared with equals and the others with ==.
         */
        private String order_id;
        private String after_sales_id;
        private int user_id;
        private String cellphone_number;
        private int merchants_id;
        private int pay_type;
        private int refund_status;
        /**
         * Prices stay strings as sent; any arithmetic needs parsing first, and a non-numeric value
         * fails only at that point.
         */
        private String actual_pay_price;
        private String refund_price;
        /**
         * Declared Object, so it stores whatever JSON value the parser produces for this key, such
         * as a number, a string or null.
         */
        private Object actual_refund_price;
        private String refund_serial_number;
        private int refund_pay_type;
        /**
         * Untyped in the same way as actual_refund_price.
         */
        private Object refund_pay_time;
        private String refund_reason;
        private int refund_type;
        private String comment;
        private String refuse_reason;
        private int responsibility;
        /**
         * Raw numbers with no conversion in this class; any formatting for display is left to
         * callers.
         */
        private long created_at;
        private long updated_at;
        /**
         * Stored as one String; the class does no splitting or checking of it.
         */
        private String refund_picture;
        private long refund_complete_time;
        private String merchants_name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getAfter_sales_id() {
            return after_sales_id;
        }

        public void setAfter_sales_id(String after_sales_id) {
            this.after_sales_id = after_sales_id;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public String getCellphone_number() {
            return cellphone_number;
        }

        public void setCellphone_number(String cellphone_number) {
            this.cellphone_number = cellphone_number;
        }

        public int getMerchants_id() {
            return merchants_id;
        }

        public void setMerchants_id(int merchants_id) {
            this.merchants_id = merchants_id;
        }

        public int getPay_type() {
            return pay_type;
        }

        public void setPay_type(int pay_type) {
            this.pay_type = pay_type;
        }

        public int getRefund_status() {
            return refund_status;
        }

        public void setRefund_status(int refund_status) {
            this.refund_status = refund_status;
        }

        public String getActual_pay_price() {
            return actual_pay_price;
        }

        public void setActual_pay_price(String actual_pay_price) {
            this.actual_pay_price = actual_pay_price;
        }

        public String getRefund_price() {
            return refund_price;
        }

        public void setRefund_price(String refund_price) {
            this.refund_price = refund_price;
        }

        /**
         * Returns the stored Object unconverted; casting it to the wrong type throws
         * ClassCastException at the caller.
         */
        public Object getActual_refund_price() {
            return actual_refund_price;
        }

        public void setActual_refund_price(Object actual_refund_price) {
            this.actual_refund_price = actual_refund_price;
        }

        public String getRefund_serial_number() {
            return refund_serial_number;
        }

        public void setRefund_serial_number(String refund_serial_number) {
            this.refund_serial_number = refund_serial_number;
        }

        public int getRefund_pay_type() {
            return refund_pay_type;
        }

        public void setRefund_pay_type(int refund_pay_type) {
            this.refund_pay_type = refund_pay_type;
        }

        /**
         * Untyped like getActual_refund_price, and null when the key was missing or null.
         */
        public Object getRefund_pay_time() {
            return refund_pay_time;
        }

        public void setRefund_pay_time(Object refund_pay_time) {
            this.refund_pay_time = refund_pay_time;
        }

        public String getRefund_reason() {
            return refund_reason;
        }

        public void setRefund_reason(String refund_reason) {
            this.refund_reason = refund_reason;
        }

        public int getRefund_type() {
            return refund_type;
        }

        public void setRefund_type(int refund_type) {
            this.refund_type = refund_type;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getRefuse_reason() {
            return refuse_reason;
        }

        public void setRefuse_reason(String refuse_reason) {
            this.refuse_reason = refuse_reason;
        }

        public int getResponsibility() {
            return responsibility;
        }

        public void setResponsibility(int responsibility) {
            this.responsibility = responsibility;
        }

        public long getCreated_at() {
            return created_at;
        }

        public void setCreated_at(long created_at) {
            this.created_at = created_at;
        }

        public long getUpdated_at() {
            return updated_at;
        }

        public void setUpdated_at(long updated_at) {
            this.updated_at = updated_at;
        }

        public String getRefund_picture() {
            return refund_picture;
        }

        public void setRefund_picture(String refund_picture) {
            this.refund_picture = refund_picture;
        }

        public long getRefund_complete_time() {
            return refund_complete_time;
        }

        public void setRefund_complete_time(long refund_complete_time) {
            this.refund_complete_time = refund_complete_time;
        }

        public String getMerchants_name() {
            return merchants_name;
        }

        public void setMerchants_name(String merchants_name) {
            this.merchants_name = merchants_name;
        }
    }

    /**
     * Serializable like AfterSalseInfoBean; every field here is a primitive or a String, so
     * serialization adds no further rule.
     */
    public static class LogDataBean  implements Serializable{

        private int id;
        private String order_id;
        private int vendor_id;
        private int user_id;
        private int node_id;
        private int action_type;
        private int action_user_id;
        private String comment;
        /**
         * action_time is kept as a String, while created_at is a long and updated_at an int; each
         * getter returns its value in that declared type.
         */
        private String action_time;
        private long created_at;
        private int updated_at;
        private String node_name;
        private String action_user_type_name;
        private String action_user;
        /**
         * Declared last but with its accessors first; member order does not affect parsing, which
         * matches by name.
         */
        private String reason;

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public int getVendor_id() {
            return vendor_id;
        }

        public void setVendor_id(int vendor_id) {
            this.vendor_id = vendor_id;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public int getNode_id() {
            return node_id;
        }

        public void setNode_id(int node_id) {
            this.node_id = node_id;
        }

        public int getAction_type() {
            return action_type;
        }

        public void setAction_type(int action_type) {
            this.action_type = action_type;
        }

        public int getAction_user_id() {
            return action_user_id;
        }

        public void setAction_user_id(int action_user_id) {
            this.action_user_id = action_user_id;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getAction_time() {
            return action_time;
        }

        public void setAction_time(String action_time) {
            this.action_time = action_time;
        }

        public long getCreated_at() {
            return created_at;
        }

        public void setCreated_at(long created_at) {
            this.created_at = created_at;
        }

        /**
         * Returns an int, unlike created_at here and AfterSalseInfoBean's updated_at, which are
         * longs.
         */
        public int getUpdated_at() {
            return updated_at;
        }

        public void setUpdated_at(int updated_at) {
            this.updated_at = updated_at;
        }

        public String getNode_name() {
            return node_name;
        }

        public void setNode_name(String node_name) {
            this.node_name = node_name;
        }

        public String getAction_user_type_name() {
            return action_user_type_name;
        }

        public void setAction_user_type_name(String action_user_type_name) {
            this.action_user_type_name = action_user_type_name;
        }

        public String getAction_user() {
            return action_user;
        }

        public void setAction_user(String action_user) {
            this.action_user = action_user;
        }
    }
}
