/*
 * Pages through images full-screen and lets the user toggle each one's selection up to a limit.
 * start() puts a list into the shared ImageCache under this class's bucket. readIntent then takes
 * either the bucket's images or its selected images, depending on the isSelected extra, and finds
 * the page to open on. A selection change flips the Image's flag and goes through toggleImage,
 * after which the page badge and OK label are redrawn from the selected list. OK hands that list
 * to PickerState and returns RESULT_OK; back returns RESULT_CANCELED; the bucket is dropped once
 * the activity finishes.
 */
package com.hk01.widget.ddimagepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hk01.widget.ddimagepicker.R;
import com.hk01.widget.ddimagepicker.adapter.ImagePagerAdapter;
import com.hk01.widget.ddimagepicker.bean.Image;
import com.hk01.widget.ddimagepicker.cache.ImageCache;
import com.hk01.widget.ddimagepicker.selection.PickerState;
import com.hk01.widget.ddimagepicker.widget.DDViewPager;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewActivity extends ImagePickBaseActivity {

    private LinearLayout backLayout;
    private TextView descView;
    private Button okButton;
    private DDViewPager pager;
    private TextView selectView;
    private LinearLayout selectLayout;
    private ImagePagerAdapter adapter;
    private List<Image> images;
    /**
     * Page opened first: the index of initialImage in images.
     */
    private int startIndex= 0;
    private int resultCode= Activity.RESULT_CANCELED;
    /**
     * The most images that may be selected at once. It is the PickerState limit when browsing all
     * images, or the size of the selected list when browsing only selected ones, so the count
     * cannot grow past where it started.
     */
    private int maxCount;
    private Image initialImage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ddimagepicker_activity_image_preview);

        readIntent();
        initViews();
    }

    private void readIntent(){
        Intent intent= getIntent();
        // Null when the grid's preview button opens this screen; the first image is then used as
        // the start.
        initialImage= intent.getParcelableExtra("select.image");
        images= new ArrayList<>();
        boolean isSelected= intent.getBooleanExtra("image.is.selected", false);
        if(!isSelected){
            images= ImageCache.getInstance()
                    .getImages(ImagePreviewActivity.class.getSimpleName());
            if(images != null) {
                maxCount = PickerState.getInstance().getMaxCount();
            } else{
                maxCount= 0;
            }
        } else{
            images= ImageCache.getInstance()
                    .getSelectedImages(ImagePreviewActivity.class.getSimpleName());
            maxCount= images.size();
        }
        if(images!= null && images.size()>0) {
            if(initialImage == null) {
                initialImage = images.get(0);
            }
            for(int i= 0; i< images.size(); i++){
                Image image= images.get(i);
                // Matched by name and path; if several match, the last one wins. E.g. initialImage
                // at index 2 of 5 gives startIndex 2.
                if(image.name.equals(initialImage.name) &&
                        image.path.equals(initialImage.path)){
                    startIndex= i;
                }
            }
        } else{
            // With nothing to show, an empty list still gives the pager adapter a non-null list
            // and leaves startIndex at 0.
            this.images= new ArrayList<>();
        }
    }

    private void initViews(){
        backLayout= findViewById(R.id.back_ll);
        descView= findViewById(R.id.desc_tv);
        okButton= findViewById(R.id.ok_btn);
        pager= findViewById(R.id.preview_vp);
        selectView= findViewById(R.id.select_tv);
        selectLayout= findViewById(R.id.select_ll);

        adapter= new ImagePagerAdapter(this, images);
        pager.setAdapter(adapter);

        int selectSize= ImageCache.getInstance().getSelectedImages(ImagePreviewActivity.class.getSimpleName()).size();
        // The label is formatted with the selected count and maxCount, e.g. 2 and 9.
        okButton.setText(getString(R.string.ddimagepicker_common_select_ok_2, selectSize,
                maxCount));

        if(initialImage!= null && !initialImage.selected) {
            selectView.setBackgroundResource(R.drawable.ddimagepicker_checkbox_normal);
        } else{
            selectView.setBackgroundResource(R.drawable.ddimagepicker_checkbox_checked);
        }

        // Posted, so setCurrentItem runs from the view's message queue after onCreate has set up
        // the pager; without smooth scrolling the start page appears directly.
        pager.post(() -> scrollToStartItem());

        updateSelectNumber(initialImage);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                List<Image> images= ImageCache.getInstance().getImages(ImagePreviewActivity.class.getSimpleName());
                // The title is the 1-based page over the bucket's size, e.g. page index 2 of 10
                // shows 3/10.
                descView.setText((position+1)+"/"+images.size());
                if(images.get(position).selected){
                    selectView.setBackgroundResource(R.drawable.ddimagepicker_checkbox_checked);
                } else{
                    selectView.setBackgroundResource(R.drawable.ddimagepicker_checkbox_normal);
                }
                updateSelectNumber(images.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        selectLayout.setOnClickListener(view -> onSelectClick(view));
        okButton.setOnClickListener(view -> onOkClick(view));
        backLayout.setOnClickListener(view -> onBackClick(view));
    }

    private void scrollToStartItem(){
        pager.setCurrentItem(startIndex, false);
    }

    private void onSelectClick(View view){
        int pos= pager.getCurrentItem();
        // The current page indexes the bucket's images (getImages), the same list onPageSelected
        // reads.
        Image image= ImageCache.getInstance().getImages(ImagePreviewActivity.class.getSimpleName()).get(pos);
        List<Image> selectedImages= ImageCache.getInstance().getSelectedImages(ImagePreviewActivity.class.getSimpleName());
        // Deselecting is always allowed, selecting only below the limit
        if(image.selected || (!image.selected && selectedImages.size()< maxCount)) {
            // The flag is flipped before toggleImage, and the badge and OK count are then read
            // from the selected list. With maxCount 9 and 9 selected, only a deselect reaches
            // here; a new pick shows the limit toast.
            image.selected = !image.selected;
            if (image.selected) {
                selectView.setBackgroundResource(R.drawable.ddimagepicker_checkbox_checked);
            } else {
                selectView.setBackgroundResource(R.drawable.ddimagepicker_checkbox_normal);
            }
            ImageCache.getInstance().toggleImage(ImagePreviewActivity.class.getSimpleName(), image);
            updateSelectNumber(image);
            okButton.setText(getString(R.string.ddimagepicker_common_select_ok_2,
                    ImageCache.getInstance().getSelectedImages(ImagePreviewActivity.class.getSimpleName()).size(),
                    maxCount));
        } else{
            Toast.makeText(this,
                    getString(R.string.ddimagepicker_toast_image_limit, maxCount),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void onOkClick(View view){
        resultCode= Activity.RESULT_OK;
        // The selection travels through PickerState. When opened by the grid's preview button, the
        // grid sees RESULT_OK for request 5 and finishes as well.
        PickerState.getInstance().setSelectedImages(ImageCache.getInstance().
                getSelectedImages(ImagePreviewActivity.class.getSimpleName()));
        setResult(resultCode, new Intent());
        finish();
    }

    private void onBackClick(View view){
        resultCode= Activity.RESULT_CANCELED;
        // Cancelling skips PickerState, so the selection stored there is left as it was.
        setResult(resultCode, new Intent());
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bucket is removed so the next start() begins fresh; a preview only recreated (e.g.
        // rotated) keeps it.
        if (isFinishing()) {
            ImageCache.getInstance().removeBucket(ImagePreviewActivity.class.getSimpleName());
        }
    }

    // Shows the 1-based position of the image in the selection, or nothing if not selected
    private void updateSelectNumber(Image image){
        List<Image> selectedImages= ImageCache.getInstance().getSelectedImages(ImagePreviewActivity.class.getSimpleName());
        // Matched by path and name; e.g. with selected [A, B, C], image B shows 2.
        if(selectedImages != null && selectedImages.size()> 0){
            for(int i= 0; i< selectedImages.size(); i++){
                Image selectedImage= selectedImages.get(i);
                if(image.path.equals(selectedImage.path) &&
                        image.name.equals(selectedImage.name)){
                    selectView.setText(""+(i+1));
                    return;
                }
            }
        }
        selectView.setText("");
    }

    public static void start(Activity activity, int requestCode, List<Image> images,
                             Image image, boolean isSelected){
        // isSelected decides which list readIntent opens: false pages through the bucket's images,
        // true through its selected ones. image sets the starting page, or the first page when
        // null.
        ImageCache.getInstance().toggleImages(ImagePreviewActivity.class.getSimpleName(), images);
        Intent intent= new Intent(activity, ImagePreviewActivity.class);
        intent.putExtra("image.is.selected", isSelected);
        intent.putExtra("select.image", image);
        activity.startActivityForResult(intent, requestCode);
    }

}
