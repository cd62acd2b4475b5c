/*
 * Carries no data; from() builds a fresh instance whose cell always uses the camera layout.
 */
package com.hk01.widget.ddimagepicker.item;

import com.hk01.widget.ddimagepicker.R;

/**
 * The camera cell at the start of the grid.
 */
public class CameraItem extends AdapterItem {

    public static CameraItem from() {
        return new CameraItem();
    }

    @Override
    public int getItemViewId() {
        return R.layout.ddimagepicker_vh_camera;
    }
}
