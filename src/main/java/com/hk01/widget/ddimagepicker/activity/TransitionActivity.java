/*
 * Routes a picker run to the right screen and relays what comes back. It reads the mode from the
 * PickerState singleton and opens the preview, the camera or the gallery grid, asking for the
 * needed permission first. The outcome reaches the caller as a list of images under the
 * "select.list.image" extra, sent either to a stored fragment or through setResult. Request codes
 * 1, 2 and 4 belong to permission requests, while 4, 5, 6 and the camera helper's code belong to
 * started screens, so the two switches read the same number differently. Finishing the router
 * resets the shared PickerState.
 */
package com.hk01.widget.ddimagepicker.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.hk01.widget.ddimagepicker.R;
import com.hk01.widget.ddimagepicker.bean.Image;
import com.hk01.widget.ddimagepicker.selection.PickerState;
import com.hk01.widget.ddimagepicker.util.CameraHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TransitionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A router only recreated (e.g. rotated) waits for the result of the screen it opened.
        if (savedInstanceState == null) {
            dispatch();
        }
    }

    private void dispatch() {

        // Preview is checked first; ImagePicker throws rather than let both the preview and photo
        // flags be set.
        if (PickerState.getInstance().isPreview()) {// 预览
            // With nothing selected there is nothing to preview, so the router closes without
            // setting a result and the caller sees RESULT_CANCELED.
            if (PickerState.getInstance().getSelectedImages() != null && PickerState.getInstance().getSelectedImages().size() > 0) {
                // Its result comes back under code 5, which returns the shared selection.
                ImagePreviewActivity.start(this, 5, PickerState.getInstance().getSelectedImages(), PickerState.getInstance().getCropImage(), true);
            } else {
                finish();
            }
        } else if (PickerState.getInstance().isPhoto()) {// 拍照
            boolean hasPermission = (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED);
            if (hasPermission) {
                CameraHelper.openCamera(this);
            } else {
                // The answer arrives in onRequestPermissionsResult under code 1, which opens the
                // camera once access is granted.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        1);
            }
        } else {// 相册
            // 判断是否拥有权限
            boolean hasPermission = (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED);
            if (hasPermission) {
                // Its result comes back under code 6, which returns the shared selection.
                ImageGridActivity.start(this, 6, PickerState.getInstance().getSelectedImages());
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        2);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each grant resumes the step that asked for it. A denial, or an empty grant array from a
        // dismissed dialog, shows a toast and closes the router without a result.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    CameraHelper.openCamera(this);
                } else {
                    Toast.makeText(this, getString(R.string.ddimagepicker_toast_cannot_open), Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ImageGridActivity.start(this, 6, PickerState.getInstance().getSelectedImages());
                } else {
                    Toast.makeText(this, getString(R.string.ddimagepicker_toast_cannot_select), Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            // Code 4 comes from handleCameraReturn, which needs write access before it saves the
            // photo.
            case 4:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveCapturedImage();
                } else {
                    Toast.makeText(this, getString(R.string.ddimagepicker_toast_cannot_write), Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // On OK, the camera hands off to saving, the preview (5) and the grid (6) return the
            // shared selection, and code 4 delivers a crop image.
            switch (requestCode) {
                case CameraHelper.REQUEST_CODE_CAMERA:
                    handleCameraReturn();
                    break;
                case 6:
                    returnSelectedImages();
                    break;
                case 5:
                    returnSelectedImages();
                    break;
                case 4:
                    handleCropResult(data);
                    break;
            }
        } else if (resultCode == 18) {
            handleCameraReturn();
        } else {
            // Any other result, including a cancel, still finishes with RESULT_OK and whatever the
            // shared selection holds at that point.
            returnSelectedImages();
        }
    }

    /**
     * A null list, as when no selection was ever set, reaches ImagePicker.handleResult as a
     * missing extra and becomes an empty list there.
     */
    private void finishWithImages(List<Image> images) {
        Fragment fragment = PickerState.getInstance().getFragment();
        final Intent intent = new Intent();
        // Every caller here passes an ArrayList or null, which this cast requires.
        intent.putParcelableArrayListExtra("select.list.image", (ArrayList<Image>) images);

        if (fragment != null) {
            // A stored fragment gets the result directly, under request code 5, instead of through
            // the activity result.
            fragment.onActivityResult(5, Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_OK, intent);
        }
        // The images are packed before this call because onDestroy then resets the shared state.
        finish();
    }

    private void handleCropResult(Intent data) {
        if (data == null) {
            return;
        }
        // The crop screen's image becomes a one-item result list.
        Image cropImage = data.getParcelableExtra("select.crop.image");
        List<Image> images = new ArrayList<>();
        images.add(cropImage);
        finishWithImages(images);
    }

    private void handleCameraReturn() {
        // Only an existing photo file goes on to be saved, and saving needs write access, which is
        // requested under code 4.
        File file = new File(CameraHelper.getPhotoPath(this));    //获取路径
        if (file.exists()) {
            boolean hasPermission = (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED);
            if (hasPermission) {
                saveCapturedImage();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        4);
            }
        }
    }

    private void saveCapturedImage() {
        // An empty path is treated as a failed save, so the router closes with a toast and no
        // result.
        String path = CameraHelper.savePhoto(CameraHelper.getTempPhoto(this));
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(this, getString(R.string.ddimagepicker_toast_cannot_write), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            Image result = new Image();
            result.path = file.getAbsolutePath();
            result.name = file.getName();
            List<Image> images = new ArrayList<>();
            images.add(result);
            finishWithImages(images);
            // finish only schedules the close, so the gallery is still told about the new file
            // after the result is set.
            CameraHelper.notifyGallery(file, this);
        }
    }

    private void returnSelectedImages() {
        finishWithImages(PickerState.getInstance().getSelectedImages());
    }

    @Override
    protected void onDestroy() {
        // Finishing clears the shared state so the next picker run starts from defaults; a router
        // only recreated keeps it.
        super.onDestroy();
        // 重置数据
        if (isFinishing()) {
            PickerState.getInstance().reset();
        }
    }
}
