/*
 * Grid cell for one image, built only through from() and unchanged afterwards. getImage and
 * getParentName return what was passed in, and every instance uses the image layout.
 */
package com.hk01.widget.ddimagepicker.item;

import com.hk01.widget.ddimagepicker.R;
import com.hk01.widget.ddimagepicker.bean.Image;

/**
 * An image cell, with the name of the folder it is listed under.
 */
public class ImageItem extends AdapterItem {

    private final Image image;
    private final String parentName;

    private ImageItem(Image image, String parentName) {
        this.image = image;
        this.parentName = parentName;
    }

    public static ImageItem from(Image image, String parentName) {
        return new ImageItem(image, parentName);
    }

    public Image getImage() {
        return image;
    }

    public String getParentName() {
        return parentName;
    }

    @Override
    public int getItemViewId() {
        return R.layout.ddimagepicker_vh_image;
    }
}
