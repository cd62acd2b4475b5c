/*
 * Holds a list of log entries read from JSON under the key log_data. Each LogDataModel records one
 * step: a node id and name, the acting user's type code, type name, id and name, a comment, and
 * the action time as a string. The class has only getters and setters and does no sorting or
 * lookup, so entries keep the order they arrive in.
 */
package com.hk01.eatojoy.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.hk01.eatojoy.net.BaseResponse;

import java.util.List;

public class OrderLogModel extends BaseResponse {

    /**
     * Stays null when the key is absent, and getLogData returns this same list without copying or
     * sorting it.
     */
    @JSONField(name = "log_data")
    private List<LogDataModel> logData;

    public List<LogDataModel> getLogData() {
        return logData;
    }

    public void setLogData(List<LogDataModel> logData) {
        this.logData = logData;
    }

    public static class LogDataModel {

        /**
         * The id and its display name arrive as separate keys, node_id and node_name, and nothing
         * here checks that they match; the same goes for action_user_type and
         * action_user_type_name.
         */
        @JSONField(name = "node_id")
        private int nodeId;

        @JSONField(name = "action_user_type")
        private int actionUserType;

        /**
         * The user's id is read as an int, while the action_user key is kept as a separate string.
         */
        @JSONField(name = "action_user_id")
        private int actionUserId;

        private String comment;

        @JSONField(name = "action_time")
        private String actionTime;

        @JSONField(name = "node_name")
        private String nodeName;

        @JSONField(name = "action_user_type_name")
        private String actionUserTypeName;

        @JSONField(name = "action_user")
        private String actionUser;

        public int getNodeId() {
            return nodeId;
        }

        public void setNodeId(int nodeId) {
            this.nodeId = nodeId;
        }

        public int getActionUserType() {
            return actionUserType;
        }

        public void setActionUserType(int actionUserType) {
            this.actionUserType = actionUserType;
        }

        public int getActionUserId() {
            return actionUserId;
        }

        public void setActionUserId(int actionUserId) {
            this.actionUserId = actionUserId;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getActionTime() {
            return actionTime;
        }

        public void setActionTime(String actionTime) {
            this.actionTime = actionTime;
        }

        public String getNodeName() {
            return nodeName;
        }

        public void setNodeName(String nodeName) {
            this.nodeName = nodeName;
        }

        public String getActionUserTypeName() {
            return actionUserTypeName;
        }

        public void setActionUserTypeName(String actionUserTypeName) {
            this.actionUserTypeName = actionUserTypeName;
        }

        public String getActionUser() {
            return actionUser;
        }

        public void setActionUser(String actionUser) {
            this.actionUser = actionUser;
        }
    }
}
