/*
 * Message list response. Each MessageModel carries an id, a numeric type, a title, content and a
 * creation time kept as the API's string, with message_type and created_at mapped through
 * @JSONField.
 */
package com.hk01.eatojoy.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.hk01.eatojoy.net.BaseResponse;

import java.util.List;

/**
 * description：我的消息列表；list 在返回中缺少时为 null
 */
public class MineMessageListModel extends BaseResponse {

    private List<MessageModel> list;

    public List<MessageModel> getList() {
        return list;
    }

    public void setList(List<MessageModel> list) {
        this.list = list;
    }

    /**
     * 单条消息；messageType 1 通知、2 对账单、3 新订单、4 售后、5 取消订单
     */
    public static class MessageModel {

        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * The annotation sits after the id accessors but still binds message_type to this field;
         * the type codes are listed on the class.
         */
        @JSONField(name = "message_type")
        private int messageType;

        private String title;

        private String content;

        /**
         * createdAt stays the raw API string; no date parsing happens in this model.
         */
        @JSONField(name = "created_at")
        private String createdAt;

        public int getMessageType() {
            return messageType;
        }

        public void setMessageType(int messageType) {
            this.messageType = messageType;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }
    }
}
