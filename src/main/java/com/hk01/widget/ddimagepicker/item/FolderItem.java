/*
 * Grid cell for a folder. It is built only through from(), keeps the given ImageFolder unchanged
 * and returns it from getWrapper for binding.
 */
package com.hk01.widget.ddimagepicker.item;

import com.hk01.widget.ddimagepicker.R;
import com.hk01.widget.ddimagepicker.bean.ImageFolder;

/**
 * A folder cell wrapping an ImageFolder.
 */
public class FolderItem extends AdapterItem {

    private final ImageFolder wrapper;

    private FolderItem(ImageFolder wrapper) {
        this.wrapper = wrapper;
    }

    public static FolderItem from(ImageFolder folder) {
        return new FolderItem(folder);
    }

    public ImageFolder getWrapper() {
        return wrapper;
    }

    @Override
    public int getItemViewId() {
        return R.layout.ddimagepicker_vh_folder;
    }
}
