/*
 * Shows the device's images in a three-column grid, headed by a camera tile, and lets the user
 * mark images before returning. Images and selection live in the shared ImageCache under the
 * bucket named after this class. start() seeds that bucket, the loader callback fills it from the
 * first folder, switchFolder rebuilds the adapter from it, and onOkClick hands its selection to
 * PickerState. Loading begins only once read access is granted, either at once or in
 * onRequestPermissionsResult. Exits go through finish(), which reports the resultCode field, so
 * each path sets that field first; preview, camera and crop results each finish this grid in turn.
 */
package com.hk01.widget.ddimagepicker.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hk01.widget.ddimagepicker.R;
import com.hk01.widget.ddimagepicker.adapter.ImagePickAdapter;
import com.hk01.widget.ddimagepicker.bean.Image;
import com.hk01.widget.ddimagepicker.bean.ImageFolder;
import com.hk01.widget.ddimagepicker.cache.ImageCache;
import com.hk01.widget.ddimagepicker.item.AdapterItem;
import com.hk01.widget.ddimagepicker.item.CameraItem;
import com.hk01.widget.ddimagepicker.item.FolderItem;
import com.hk01.widget.ddimagepicker.item.ImageItem;
import com.hk01.widget.ddimagepicker.selection.ImageLoader;
import com.hk01.widget.ddimagepicker.selection.PickerState;
import com.hk01.widget.ddimagepicker.util.CameraHelper;
import com.hk01.widget.ddimagepicker.util.DensityUtils;
import com.hk01.widget.ddimagepicker.widget.GridSpacingDecoration;

import java.util.ArrayList;
import java.util.List;

public class ImageGridActivity extends ImagePickBaseActivity {

    private LinearLayout backLayout;
    private TextView descView;
    private Button okButton;
    private RecyclerView gridView;
    private TextView previewView;
    /**
     * Name of the folder last shown; the loader callback looks for it to reselect that folder,
     * falling back to the first.
     */
    private String selectedFolderId;
    private ImagePickAdapter adapter;
    private ImageLoader loader;
    /**
     * Reported by finish(); it stays RESULT_CANCELED when the grid is left by a path that never
     * sets it, e.g. the system back key.
     */
    private int resultCode = Activity.RESULT_CANCELED;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ddimagepicker_activity_image_grid);

        initViews();
        checkPermissionAndLoad();
    }

    private void initViews() {
        backLayout = findViewById(R.id.back_ll);
        descView = findViewById(R.id.desc_tv);
        okButton = findViewById(R.id.ok_btn);
        gridView = findViewById(R.id.ip_grid_rv);
        previewView = findViewById(R.id.preview_tv);
        PickerState pickerState = PickerState.getInstance();
        int mode = pickerState.getMode();
        // Single selection mode has no preview
        if (1 == mode) {
            previewView.setVisibility(View.GONE);
        }
        descView.setText(getString(R.string.ddimagepicker_grid_title));
        adapter = new ImagePickAdapter(this);
        // Three columns with 2dp spacing; the decoration's column count must match the layout
        // manager's span count.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        gridView.setLayoutManager(layoutManager);
        gridView.addItemDecoration(new GridSpacingDecoration(3,
                DensityUtils.dp2px(this, 2.0F), false));
        gridView.setAdapter(adapter);

        // An image tap updates flags and the button labels, and a folder tap switches the grid to
        // that folder.
        adapter.setListener((item, position) -> onGridItemClick(item, position));
        backLayout.setOnClickListener(view -> onBackClick(view));
        previewView.setOnClickListener(view -> onPreviewClick(view));
        okButton.setOnClickListener(view -> onOkClick(view));
    }

    private void onGridItemClick(Object item, int pos) {
        if (item instanceof AdapterItem) {
            // For an image, stale flags are cleared and rows redrawn before the OK and preview
            // buttons are refreshed.
            if (item instanceof ImageItem) {
                updateSelection(pos);
                onItemSelected(item);
            } else if (item instanceof FolderItem) {
                onItemSelected(item);
            }
        }
    }

    private void onBackClick(View view) {
        resultCode = Activity.RESULT_CANCELED;
        finish();
    }

    private void onPreviewClick(View view) {
        // Uses request code 5 and passes the whole bucket with no start image and isSelected
        // false, so the preview pages through every image from the first. Its RESULT_OK makes
        // onActivityResult finish this grid too.
        ImagePreviewActivity.start(this, 5,
                ImageCache.getInstance().getImages(ImageGridActivity.class.getSimpleName()), null, false);
    }

    private void onOkClick(View view) {
        resultCode = Activity.RESULT_OK;
        // The selection is handed to PickerState before finish(); the bucket itself is removed in
        // onDestroy once the grid is finishing.
        PickerState.getInstance().setSelectedImages(ImageCache.getInstance().
                getSelectedImages(ImageGridActivity.class.getSimpleName()));
        finish();
    }

    @Override
    public void finish() {
        // Only an empty Intent is returned; the selection reaches the caller through PickerState,
        // not through extras.
        setResult(resultCode, new Intent());
        super.finish();
    }

    // Collects the adapter positions whose selection state changed and refreshes them
    private void updateSelection(int position) {
        // Compares against all images in the bucket (getImages), not only the selected list. It
        // never sets a flag to true: it only clears flags and collects positions to redraw.
        List<Image> selectedImages = ImageCache.getInstance().getImages(ImageGridActivity.class.getSimpleName());
        List<AdapterItem> items = adapter.getItems();
        List<Integer> positionList = new ArrayList<>();

        // With an empty bucket, every selected flag is cleared and redrawn, along with the tapped
        // position. E.g. flags set at 2 and 5 with a tap on 7 redraw 2, 5 and 7, all now
        // unselected.
        if (selectedImages == null || selectedImages.size() == 0) {
            for (int i = 0; i < items.size(); i++) {
                AdapterItem item = items.get(i);
                if (item instanceof ImageItem) {
                    ImageItem imageItem = (ImageItem) item;
                    if (imageItem.getImage().selected) {
                        imageItem.getImage().selected = false;
                        positionList.add(i);
                    } else if (!imageItem.getImage().selected && i == position) {
                        positionList.add(i);
                    }
                }
            }
        } else {
            // An image matched in the bucket by name and path is redrawn unchanged. An unmatched
            // one has its flag cleared if set, and the tapped position is redrawn either way.
            for (int i = 0; i < items.size(); i++) {
                AdapterItem item = items.get(i);
                if (item instanceof ImageItem) {
                    ImageItem imageItem = (ImageItem) item;
                    Boolean isChanged = false;
                    for (int j = 0; j < selectedImages.size(); j++) {
                        Image selectedImage = selectedImages.get(j);
                        if (imageItem.getImage().name.equals(selectedImage.name)
                                && imageItem.getImage().path.equals(selectedImage.path)
                                && imageItem.getImage().selected == imageItem.getImage().selected) {
                            isChanged = true;
                            positionList.add(i);
                            // The break keeps each position in the list at most once.
                            break;
                        }
                    }
                    if (!isChanged) {
                        if (imageItem.getImage().selected) {
                            imageItem.getImage().selected = false;
                            positionList.add(i);
                        } else if (!imageItem.getImage().selected && i == position) {
                            positionList.add(i);
                        }
                    }
                }
            }
        }

        // Only the collected rows are refreshed, not the whole adapter.
        if (positionList.size() > 0) {
            for (int i = 0; i < positionList.size(); i++) {
                adapter.refreshItem(positionList.get(i));
            }
        }
    }

    private void checkPermissionAndLoad() {
        // Above Jelly Bean the permission is checked first; on older versions the loader starts
        // straight away.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            int hasReadExternalPermission = ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            if (hasReadExternalPermission == PackageManager.PERMISSION_GRANTED) {
                // The loader is only constructed here, and its folders come back through
                // callback.onFoldersLoaded.
                loader = new ImageLoader(this, callback);
            } else {
                // Request code 2 is answered in onRequestPermissionsResult, which creates the
                // loader when access is granted.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            loader = new ImageLoader(this, callback);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so a cancelled preview or crop leaves the grid
        // open.
        if (resultCode == Activity.RESULT_OK) {
            // 5 comes from onPreviewClick, 3 is the camera request and 4 the crop.
            switch (requestCode) {
                case 5:
                    // The preview's RESULT_OK comes only from its OK button, which has already
                    // stored the selection in PickerState.
                    this.resultCode = Activity.RESULT_OK;
                    finish();
                    break;
                case CameraHelper.REQUEST_CODE_CAMERA:
                    // A photo was taken with the camera
                    this.resultCode = 18;
                    finish();
                    break;
                case 4:
                    // The crop started by a single-mode pick comes back here; it is handed on as
                    // the one selected image.
                    List<Image> cropped = new ArrayList<>();
                    // data must carry the "select.crop.image" extra that ImageCropActivity's save
                    // listener sets. The single-element list is passed as the whole selection.
                    cropped.add(data.getParcelableExtra("select.crop.image"));
                    PickerState.getInstance().setSelectedImages(cropped);
                    this.resultCode = Activity.RESULT_OK;
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 2 is the storage request from checkPermissionAndLoad. A denial leaves loader null,
        // so no images are listed and onDestroy skips destroy().
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loader = new ImageLoader(this, callback);
            } else {
                Toast.makeText(this, getString(R.string.ddimagepicker_toast_cannot_select), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 1) {
            // Code 1 opens the camera once it is granted.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                CameraHelper.openCamera(this);
            } else {
                Toast.makeText(this, getString(R.string.ddimagepicker_toast_cannot_open), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // loader is null when storage access was never granted.
        if (loader != null) {
            loader.destroy();
        }
        // The bucket is dropped so that the next start() begins from the images it is given; a
        // grid only recreated (e.g. rotated) keeps it.
        if (isFinishing()) {
            ImageCache.getInstance().removeBucket(ImageGridActivity.class.getSimpleName());
        }
    }

    public static void start(Activity activity, int requestCode, List<Image> images) {
        // toggleImages applies the caller's list to this class's bucket before launch, and the
        // grid reads that bucket rather than intent extras.
        ImageCache.getInstance().toggleImages(ImageGridActivity.class.getSimpleName(), images);
        Intent intent = new Intent(activity, ImageGridActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    private void switchFolder(ImageFolder folder){
        List<Image> cachedItems= ImageCache.getInstance().getImages(ImageGridActivity.class.getSimpleName());
        // Only the folder's name is used and passed to each ImageItem. The images themselves come
        // from the bucket, which the loader callback filled from the first folder.
        selectedFolderId= folder.name;
        adapter.clearItems();
        List<AdapterItem> items= new ArrayList<>();
        // The camera tile sits at position 0, so each image's adapter position is its bucket index
        // plus one.
        items.add(CameraItem.from());
        if(cachedItems!= null && cachedItems.size()> 0){
            for(int i= 0; i< cachedItems.size(); i++){
                items.add(ImageItem.from(cachedItems.get(i), selectedFolderId));
            }
        }
        adapter.setItems(items);
        updateOkButton();
        updatePreviewButton();
    }

    private void updateOkButton(){
        int selectSize= ImageCache.getInstance().getSelectedImages(ImageGridActivity.class.getSimpleName()).size();
        PickerState pickState= PickerState.getInstance();
        // Mode 1 shows a plain OK. Other modes format the count into the label, e.g. 3 selected
        // images fill the placeholder with 3.
        if(1 == pickState.getMode()){
            okButton.setText(getString(R.string.ddimagepicker_common_ok));
        } else{
            okButton.setText(getString(R.string.ddimagepicker_common_select_ok, selectSize));
        }
    }

    private void updatePreviewButton(){
        int selectSize= ImageCache.getInstance().getSelectedImages(ImageGridActivity.class.getSimpleName()).size();
        // Preview is disabled while nothing is selected.
        if(selectSize== 0){
            previewView.setEnabled(false);
        } else{
            previewView.setEnabled(true);
        }
    }

    @Override
    public void onItemSelected(Object item) {
        super.onItemSelected(item);
        // A folder tap marks that folder selected and rebuilds the grid through switchFolder.
        if(item instanceof FolderItem){
            ImageFolder folder= ((FolderItem)item).getWrapper();
            folder.selected= true;
            switchFolder(folder);
        } else if(item instanceof ImageItem){
            updateOkButton();
            updatePreviewButton();
        }
    }

    private ImageLoader.FolderListener callback= new ImageLoader.FolderListener() {
        @Override
        public void onFoldersLoaded(List<ImageFolder> folders) {
            // With no folders the grid shows only the camera tile.
            if(folders== null || folders.size()== 0){
                List<AdapterItem> items= new ArrayList<>();
                items.add(CameraItem.from());
                adapter.setItems(items);
                updateOkButton();
                updatePreviewButton();
            } else{
                // The selection is captured before setImages is called and then passed back
                // through toggleImages. The bucket's images come from folders.get(0), whichever
                // folder is switched to next.
                List<Image> selectedImages= ImageCache.getInstance().getSelectedImages(ImageGridActivity.class.getSimpleName());
                ImageCache.getInstance().setImages(ImageGridActivity.class.getSimpleName(), folders.get(0).images);
                ImageCache.getInstance().toggleImages(ImageGridActivity.class.getSimpleName(), selectedImages);
                // Restore the previously chosen folder, falling back to the first one
                if(!TextUtils.isEmpty(selectedFolderId)){
                    boolean isExist= false;
                    for(ImageFolder folder: folders){
                        if(folder.name.equals(selectedFolderId)){
                            isExist= true;
                            folder.selected= true;
                            switchFolder(folder);
                            break;
                        }
                    }
                    if(!isExist){
                        folders.get(0).selected= true;
                        switchFolder(folders.get(0));
                    }
                } else{
                    folders.get(0).selected= true;
                    switchFolder(folders.get(0));
                }
                // The loader is destroyed after the first non-empty result is handled; an empty
                // result does not destroy it here.
                loader.destroy ();
            }
        }
    };

}
