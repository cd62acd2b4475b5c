/*
 * Shows one picked image for cropping and returns the cropped copy to the caller. The image
 * arrives as the "crop.image" parcelable extra. It is decoded at a size scaled to the screen,
 * rotated by its EXIF orientation and given to the crop view. The OK button asks the crop view to
 * save into a new camera path. The save listener then wraps the saved file in a new Image that
 * keeps the original name, sets it as the RESULT_OK extra and finishes. The back icon finishes
 * without setting a result.
 */
package com.hk01.widget.ddimagepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk01.widget.ddimagepicker.R;
import com.hk01.widget.ddimagepicker.bean.Image;
import com.hk01.widget.ddimagepicker.util.CameraHelper;
import com.hk01.widget.ddimagepicker.util.ExifUtils;
import com.hk01.widget.ddimagepicker.widget.CropImageView;

import java.io.File;

public class ImageCropActivity extends ImagePickBaseActivity {

    private ImageView backView;
    private TextView descView;
    private Button okButton;
    private CropImageView cropView;
    private Image image;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ddimagepicker_activity_image_crop);

        // readIntent must run before initViews, because initViews decodes image.path and would
        // fail without the extra.
        readIntent();
        initViews();
    }

    private void readIntent() {
        Intent intent = getIntent();
        image = intent.getParcelableExtra("crop.image");
    }

    private void initViews() {
        backView = findViewById(R.id.back_iv);
        descView = findViewById(R.id.desc_tv);
        okButton = findViewById(R.id.ok_btn);
        cropView = findViewById(R.id.crop_iv);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        descView.setText(getString(R.string.ddimagepicker_crop_title));
        okButton.setText(getString(R.string.ddimagepicker_common_ok));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The outcome comes back through the listener registered below, and only that
                // listener sets the result and finishes.
                cropView.saveBitmapToFile(new File(CameraHelper.createImagePath()),
                        800, 800, true);
            }
        });

        // First pass only reads the bounds so the sample size can be chosen
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image.path, options);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The screen's pixel size is the bound, so a large photo is decoded at roughly screen
        // resolution rather than at full size.
        options.inSampleSize = calculateSampleSize(options, displayMetrics.widthPixels,
                displayMetrics.heightPixels);
        options.inJustDecodeBounds = false;
        Bitmap originalBitmap = BitmapFactory.decodeFile(image.path, options);
        // The rotation angle is read from the file's EXIF data, so an image stored sideways is
        // shown upright before cropping.
        cropView.setImageBitmap(cropView.rotateBitmapByDegree(originalBitmap,
                ExifUtils.readPictureDegree(image.path)));
        cropView.setOnBitmapSaveCompleteListener(new CropImageView.OnBitmapSaveCompleteListener() {
            @Override
            public void onBitmapSaveSuccess(File file) {
                Image destImage = new Image();
                destImage.name = ImageCropActivity.this.image.name;
                destImage.path = file.getAbsolutePath();
                Intent intent = new Intent();
                // "select.crop.image" is the key ImageGridActivity reads when request code 4
                // returns.
                intent.putExtra("select.crop.image", destImage);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onBitmapSaveError(File file) {

            }
        });
    }

    /**
     * Returns the integer ratio of the longer side to its bound, or 1 when the image fits.
     * Example: a 4000x3000 photo on a 1080x1920 screen is taller than 1920, its width is the
     * longer side, and 4000/1080 gives 3 by integer division. The result can be 0 when only the
     * shorter side exceeds its bound, and BitmapFactory treats values below 1 as 1.
     */
    public int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Scale by the longer side when the image exceeds the requested size
        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                inSampleSize = width / reqWidth;
            } else {
                inSampleSize = height / reqHeight;
            }
        }
        return inSampleSize;
    }

}
