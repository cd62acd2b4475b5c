package com.hk01.widget.ddimagepicker.bean;

import java.util.List;

public class ImageFolder {
    public String name; //当前文件夹的名字
    public String path; //当前文件夹的路径
    public Image cover; //第一张图片的对象
    public List<Image> images; //当前文件夹下的所有图片集合

    public boolean selected = false;//用户某次是否选择了当前文件夹

    /**
     * Two folders are equal when their path and name match, ignoring case. An argument of any
     * other type falls back to identity comparison.
     */
    @Override
    public boolean equals(Object o) {
        try {
            ImageFolder other = (ImageFolder) o;
            return this.path.equalsIgnoreCase(other.path) && this.name.equalsIgnoreCase(other.name);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Follows equals: folders whose paths differ only in case hash alike.
        return path == null ? 0 : path.toLowerCase(java.util.Locale.ROOT).hashCode();
    }
}
