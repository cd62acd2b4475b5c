/*
 * A grid of picked images that ends in an "add" placeholder, recognised by its path equal to
 * addPhotoFlag, up to maxImageNum entries. Tapping the placeholder opens SelectPhotoDialogFragment
 * when the context is an AppCompatActivity; its camera and album choices request a permission
 * through RxPermissions and start ImagePicker. Picker results come back only when the host
 * Activity forwards its onActivityResult here; onImagesSelected then rebuilds the adapter list.
 * The isMergePics flag, set on the camera path, makes that rebuild add the new photo to the
 * current list instead of replacing it. Several casts require the view's context to be an
 * Activity.
 */
package com.hk01.eatojoy.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.hk01.eatojoy.App;
import com.hk01.eatojoy.R;
import com.hk01.eatojoy.base.ImageSelectedAdapter;
import com.hk01.eatojoy.ui.setting.fragment.SelectPhotoDialogFragment;
import com.hk01.eatojoy.utils.ResourceUtils;
import com.hk01.eatojoy.utils.ToastUtils;
import com.hk01.widget.ddimagepicker.bean.Image;
import com.hk01.widget.ddimagepicker.selection.ImagePicker;

import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.List;

public class ImageSelectView extends LinearLayout {

    /**
     * Sentinel path that marks the placeholder; every filter in this class compares image paths
     * against it.
     */
    public static String addPhotoFlag = "addPhotoFlag";

    private RecyclerView recyclerView;
    private ImageSelectedAdapter adapter;

    private SelectPhotoDialogFragment sourceDialog;

    private int columnsNum = 4;
    //最大图片数
    private int maxImageNum = 3;
    //添加按钮图片
    private int addIcon = R.mipmap.ico_uploadpictures;
    //水平内边距
    private float horizontalPadding = 0;
    //项之间的间距
    private float itemSpace = 0;
    /**
     * Set just before the camera picker starts and cleared once its result has been merged.
     */
    private boolean isMergePics;

    public ImageSelectView(Context context) {
        super(context);
        initView(context, null);
    }

    public ImageSelectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ImageSelectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Without attrs the field defaults stay, so itemSpace remains 0 instead of 15dp.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageSelectView);
            columnsNum = a.getInt(R.styleable.ImageSelectView_isv_columns, 4); //列数
            maxImageNum = a.getInt(R.styleable.ImageSelectView_isv_max_count, 3);  //最大图片个数
            // Default spacing is 15dp converted to pixels by dpToPx.
            itemSpace = a.getDimension(R.styleable.ImageSelectView_isv_item_space, dpToPx(15));
            horizontalPadding = a.getDimension(R.styleable.ImageSelectView_isv_horizontal_padding, 0);
            addIcon = a.getResourceId(R.styleable.ImageSelectView_isv_add_icon, R.mipmap.ico_uploadpictures);
            a.recycle();
        }

        View rootView = inflate(context, R.layout.layout_image_selected, this);
        recyclerView = rootView.findViewById(R.id.rv_selected);

        recyclerView.setLayoutManager(new GridLayoutManager(context, columnsNum));
        // Item width is (screen width - horizontal padding - spacing between columns) / columns.
        // Example: 1080 px screen, padding 0, 4 columns, 45 px spacing gives (1080 - 135) / 4 =
        // 236.25, truncated to 236.
        adapter = new ImageSelectedAdapter(
                (int) ((getScreenWidth() - horizontalPadding - itemSpace * (columnsNum - 1)) / columnsNum), addIcon);
        recyclerView.setAdapter(adapter);
        // Starts with the "add photo" placeholder alone.
        adapter.setDatas(java.util.Collections.singletonList(getAddPhotoImage()));
        adapter.setOnItemTouchListener(new ImageSelectedAdapter.OnItemTouchListener() {
            @Override
            public void onScale(Image image) {
                ArrayList<Image> images = new ArrayList<>();
                for (Image i : adapter.getImages()) {
                    if (!addPhotoFlag.equals(i.path)) {
                        images.add(i);
                    }
                }
                ImagePicker.getInstance()
                        .preview(true)
                        .selectedWithCrop(images, image)
                        .maxCount(maxImageNum)
                        .start((Activity) context);
            }

            @Override
            public void onDelete(int position) {
                // Positions past the end are ignored.
                if (position < adapter.getImages().size()) {
                    adapter.getImages().remove(position);
                    adapter.notifyItemRemoved(position);

                    int count = adapter.getImages().size();
                    // A full list has no trailing placeholder, so one is appended after a delete,
                    // also when the delete emptied it.
                    if (count == 0 || !addPhotoFlag.equals(adapter.getImages().get(count - 1).path)) {
                        adapter.getImages().add(getAddPhotoImage());//添加添加按钮
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onAddPhoto() {
                // sourceDialog is assigned further down in initView, but this callback runs only
                // on a tap, after initView has finished.
                sourceDialog.setShowsDialog(true);
                if (context instanceof AppCompatActivity) {
                    sourceDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), context.getPackageName());
                } else {
                    // Contexts other than an AppCompatActivity skip the dialog and go straight to
                    // the album permission.
                    requestStoragePermission(context);
                }
            }
        });

        sourceDialog = new SelectPhotoDialogFragment();
        sourceDialog.setOnClickListener(new SelectPhotoDialogFragment.OnClickListener() {
            @Override
            public void onClickTakePhoto() {
                //相机权限
                new RxPermissions((Activity) context).requestEach(new String[]{Manifest.permission.CAMERA}).subscribe(permission -> {
                    if (permission.granted) {
                        isMergePics = true;
                        ImagePicker.getInstance()
                                .photo(true)
                                .showCamera(false)
                                .start((Activity) context);
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        ToastUtils.show(context.getString(R.string.camera_request, ResourceUtils.getString(R.string.app_name)));
                    } else {
                        ToastUtils.show(context.getString(R.string.camera_request_setting, ResourceUtils.getString(R.string.app_name)));
                    }
                });
            }

            @Override
            public void onClickAlbumPhoto() {
                requestStoragePermission(context);
            }
        });

    }

    private void requestStoragePermission(Context context) {
        //读写权限
        new RxPermissions((Activity) context).requestEach(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}).subscribe(permission -> {
            if (permission.granted) {
                ArrayList<Image> images = new ArrayList<>();
                for (Image i : adapter.getImages()) {
                    if (!addPhotoFlag.equals(i.path)) {
                        images.add(i);
                    }
                }
                ImagePicker.getInstance()
                        .multiMode()
                        .selected(images)
                        .showCamera(false)
                        .maxCount(maxImageNum)
                        .start((Activity) context);
            } else if (permission.shouldShowRequestPermissionRationale) {
                ToastUtils.show(context.getString(R.string.gallery_request, ResourceUtils.getString(R.string.app_name)));
            } else {
                ToastUtils.show(context.getString(R.string.gallery_request_setting, ResourceUtils.getString(R.string.app_name)));
            }
        });
    }

    /**
     * Returns a new list each call, holding every adapter entry except the placeholder.
     */
    public List<Image> getSelectImages() {
        ArrayList<Image> images = new ArrayList<>();
        for (Image image : adapter.getImages()) {
            if (!addPhotoFlag.equals(image.path)) {
                images.add(image);
            }
        }
        return images;
    }

    /**
     * Builds a fresh placeholder on each call; the contains and remove calls in onImagesSelected
     * therefore match through Image.equals.
     */
    private Image getAddPhotoImage() {
        Image image = new Image();
        image.path = addPhotoFlag;
        image.size = 0;
        return image;
    }

    /**
     * The host Activity has to call this from its own onActivityResult; results are read through
     * ImagePicker and passed to onImagesSelected.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ImagePicker.getInstance()
                .handleResult((Activity) getContext(), requestCode, resultCode, data, (images) -> {
                    onImagesSelected(images);
                });
    }

    private void onImagesSelected(List<Image> selectedImages) {
        List<Image> images = new ArrayList<>();
        // A null selection is treated as an empty one.
        if (selectedImages != null) {
            images = selectedImages;
        }
        List<Image> images_t = new ArrayList<>(images);
        // On the camera path the new photo goes first, followed by the current adapter entries
        // including any placeholder.
        if (isMergePics) {
            images_t.addAll(adapter.getImages());
            isMergePics = false;
        }
        // 数据结构，添加"+"按钮到图片数据
        if (!images_t.contains(getAddPhotoImage()) && images_t.size() < maxImageNum) {
            images_t.add(getAddPhotoImage());
        } else if (images_t.contains(getAddPhotoImage()) && images_t.size() > maxImageNum) {
            images_t.remove(getAddPhotoImage());
        }

        adapter.setDatas(images_t);
        adapter.notifyDataSetChanged();
    }

    private int dpToPx(float dp) {
        // Adds 0.5 before truncating to round to the nearest pixel, e.g. 15dp at density 2.75
        // gives 41.25 + 0.5, so 41.
        return ((int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f));
    }


    /**
     * Uses the application's full display width, not this view's measured width.
     */
    public int getScreenWidth() {
        return App.getInstance().getResources().getDisplayMetrics().widthPixels;
    }
}
