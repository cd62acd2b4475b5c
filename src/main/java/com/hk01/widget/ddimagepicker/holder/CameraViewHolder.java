/*
 * Grid cell that opens the camera when tapped, asking for the camera permission first if it has
 * not been granted. setActivity sizes the cell to a third of the screen width so it lines up with
 * the image cells.
 */
package com.hk01.widget.ddimagepicker.holder;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;

import com.hk01.widget.ddimagepicker.item.CameraItem;
import com.hk01.widget.ddimagepicker.util.CameraHelper;
import com.hk01.widget.ddimagepicker.util.DensityUtils;

public class CameraViewHolder extends BaseViewHolder<CameraItem> {

    public CameraViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(CameraItem cameraItem) {
        itemView.setOnClickListener(v -> {
            // Without the grant, the permission is requested with code 1 and this click does not
            // open the camera.
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                CameraHelper.openCamera(activity);
            } else {
                //没有权限，申请权限
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 1);
            }
        });
    }

    @Override
    public void setActivity(Activity activity) {
        super.setActivity(activity);

        // 每行三列，列间距 2dp
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        // Three columns with two 2dp gaps: on a 1080px screen where dp2px gives 6px, (1080 - 12) /
        // 3 = 356px, used as the row height.
        int itemWidth = (int) ((displayMetrics.widthPixels - DensityUtils.dp2px(activity, 2.0F) * 2) / 3.0f);
        itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemWidth));
    }

}
