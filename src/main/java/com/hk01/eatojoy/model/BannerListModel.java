/*
 * Response model for banner lists: seven lists of BannerModel, each tied by @JSONField or by name
 * to its own JSON key, plus a cache_flag string. Every list has the same BannerModel shape of
 * name, type, jump_url and image_path, so the lists differ only in the key they come from. Any
 * list is null when its key is missing from the response.
 */
package com.hk01.eatojoy.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.hk01.eatojoy.net.BaseResponse;

import java.util.List;

public class BannerListModel extends BaseResponse {

    /**
     * cache_flag :
     * list_ad_f3 : [{"name":"","type":0,"jump_url":"",'image_path':''}]
     * list_ad_f2 : [{"name":"","type":0,"jump_url":"",'image_path':''}]
     * list_ad_f1 : [{"name":"","type":0,"jump_url":"",'image_path':''}]
     * list_ad_order_detail : [{"name":"","type":0,"jump_url":"",'image_path':''}]
     * list_ad_new_user : [{"name":"","type":0,"jump_url":"",'image_path':''}]
     * list : [{"name":"","type":0,"jump_url":"",'image_path':''}]
     * list_ad : [{"name":"","type":0,"jump_url":"",'image_path':''}]
     */

    @JSONField(name = "cache_flag")
    private String cacheFlag;
    /**
     * Field names differ from the keys: adFloorThird reads list_ad_f3, adFloorSecond reads
     * list_ad_f2 and adFloorFirst reads list_ad_f1. Renaming a field therefore leaves the JSON
     * binding alone as long as the annotation stays.
     */
    @JSONField(name = "list_ad_f3")
    private List<BannerModel> adFloorThird;
    @JSONField(name = "list_ad_f2")
    private List<BannerModel> adFloorSecond;
    @JSONField(name = "list_ad_f1")
    private List<BannerModel> adFloorFirst;
    @JSONField(name = "list_ad_order_detail")
    private List<BannerModel> listAdOrderDetail;
    @JSONField(name = "list_ad_new_user")
    private List<BannerModel> adNewUserList;
    /**
     * No annotation, so it matches the key list through its name and its getList/setList pair.
     */
    private List<BannerModel> list;
    @JSONField(name = "list_ad")
    private List<BannerModel> adList;

    public String getCacheFlag() {
        return cacheFlag;
    }

    public void setCacheFlag(String cacheFlag) {
        this.cacheFlag = cacheFlag;
    }

    public List<BannerModel> getList() {
        return list;
    }

    public void setList(List<BannerModel> list) {
        this.list = list;
    }

    public List<BannerModel> getAdNewUserList() {
        return adNewUserList;
    }

    public void setAdNewUserList(List<BannerModel> adNewUserList) {
        this.adNewUserList = adNewUserList;
    }

    public List<BannerModel> getAdList() {
        return adList;
    }

    public void setAdList(List<BannerModel> adList) {
        this.adList = adList;
    }

    public List<BannerModel> getAdFloorFirst() {
        return adFloorFirst;
    }

    public void setAdFloorFirst(List<BannerModel> adFloorFirst) {
        this.adFloorFirst = adFloorFirst;
    }

    public List<BannerModel> getAdFloorSecond() {
        return adFloorSecond;
    }

    public void setAdFloorSecond(List<BannerModel> adFloorSecond) {
        this.adFloorSecond = adFloorSecond;
    }

    public List<BannerModel> getAdFloorThird() {
        return adFloorThird;
    }

    public void setAdFloorThird(List<BannerModel> adFloorThird) {
        this.adFloorThird = adFloorThird;
    }

    public List<BannerModel> getListAdOrderDetail() {
        return listAdOrderDetail;
    }

    public void setListAdOrderDetail(List<BannerModel> listAdOrderDetail) {
        this.listAdOrderDetail = listAdOrderDetail;
    }

    /**
     * Static, so entries can be made without an enclosing BannerListModel; unlike WordModel, it
     * has no Parcelable support.
     */
    public static class BannerModel {
        /**
         * name :
         * type : 0
         * jump_url :
         * image_path :
         */
        private String name;
        /**
         * Defaults to 0 when the type key is absent, the same as an explicit 0.
         */
        private int type;

        /**
         * jumpUrl and imagePath need annotations because their keys are snake_case, while name and
         * type match their keys directly.
         */
        @JSONField(name = "jump_url")
        private String jumpUrl;
        @JSONField(name = "image_path")
        private String imagePath;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }
    }
}
