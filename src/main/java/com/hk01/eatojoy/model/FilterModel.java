/*
 * Serializable, so whole entries can be put into an Intent or Bundle. The one-argument constructor
 * leaves id null and both flags false.
 */
package com.hk01.eatojoy.model;

import java.io.Serializable;

/**
 * description：首页筛选项；id 为空的项是分组标题。isSelect、isSpend 只在客户端使用
 */
public class FilterModel implements Serializable {

    private String id;

    private String name;

    private boolean isSelect;

    private boolean isSpend;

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

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public boolean isSpend() {
        return isSpend;
    }

    public void setSpend(boolean isSpend) {
        this.isSpend = isSpend;
    }

    /**
     * Used for ordinary entries and for JSON mapping; it leaves every field to the setters.
     */
    public FilterModel() {
    }

    /** 分组标题 */
    public FilterModel(String name) {
        this.name = name;
    }
}
