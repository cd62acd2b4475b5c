/*
 * District list response: list holds District entries with an id and a name, and stays null when
 * the JSON lacks the key.
 */
package com.hk01.eatojoy.model;

import com.hk01.eatojoy.net.BaseResponse;

import java.util.List;

/**
 * description：加盟申请的地区列表
 */
public class DistrictModel extends BaseResponse {

    private List<District> list;

    public List<District> getList() {
        return list;
    }

    public void setList(List<District> list) {
        this.list = list;
    }

    /**
     * 单个地区；滚轮控件按 toString 显示，所以 toString 返回名称。
     */
    public static class District {

        private String id;

        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            // A null name shows as an empty string rather than the text null.
            return name == null ? "" : name;
        }
    }
}
