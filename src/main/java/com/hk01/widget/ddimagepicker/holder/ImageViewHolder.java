/*
 * Grid cell for one image, working in two modes chosen by PickerState: in mode 1 a tap picks the
 * image at once, otherwise a corner checkbox toggles selection and a tap on the cell opens the
 * preview. Selection is kept in ImageCache under the grid activity's simple name, and the checkbox
 * shows the image's one-based position in that bucket's selected list. setActivity must run before
 * bind, since bind loads through Glide with the Activity; it also sets the cell height to a third
 * of the screen width.
 */
package com.hk01.widget.ddimagepicker.holder;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.hk01.widget.ddimagepicker.R;
import com.hk01.widget.ddimagepicker.activity.ImageCropActivity;
import com.hk01.widget.ddimagepicker.activity.ImageGridActivity;
import com.hk01.widget.ddimagepicker.activity.ImagePreviewActivity;
import com.hk01.widget.ddimagepicker.bean.Image;
import com.hk01.widget.ddimagepicker.cache.ImageCache;
import com.hk01.widget.ddimagepicker.item.ImageItem;
import com.hk01.widget.ddimagepicker.selection.PickerState;
import com.hk01.widget.ddimagepicker.util.DensityUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageViewHolder extends BaseViewHolder<ImageItem> {

    private ImageView imageView;
    private View maskView;
    private FrameLayout selectFrame;
    private TextView selectText;

    public ImageViewHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.image_iv);
        maskView = itemView.findViewById(R.id.mask_view);
        selectFrame = itemView.findViewById(R.id.select_fl);
        selectText = itemView.findViewById(R.id.select_tv);
    }

    @Override
    public void setActivity(Activity activity) {
        super.setActivity(activity);
        // 每行三列，列间距 2dp
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        int itemWidth = (int) ((displayMetrics.widthPixels - DensityUtils.dp2px(activity, 2.0F) * 2) / 3.0f);
        itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemWidth));
    }

    @Override
    public void bind(ImageItem imageItem) {
        Image image = imageItem.getImage();
        Glide.with(activity)
                .load(new File(image.path))
                .into(imageView);

        // Mode 1 hides the mask and checkbox and sends a tap anywhere on the cell to a single
        // pick.
        if (PickerState.getInstance().getMode() == 1) {
            //单选模式，不显示复选框
            maskView.setVisibility(View.GONE);
            selectFrame.setVisibility(View.GONE);

            itemView.setOnClickListener(v -> onSingleSelectClick(image, v));
        } else {
            if (image.selected) {
                maskView.setVisibility(View.VISIBLE);
                selectText.setBackgroundResource(R.drawable.ddimagepicker_checkbox_checked);
                List<Image> selected = ImageCache.getInstance().getSelectedImages(ImageGridActivity.class.getSimpleName());
                // The badge is the index in the selected list plus one: an image picked third
                // shows 3.
                for (int i = 0; i < selected.size(); i++) {
                    Image selectedImage = selected.get(i);
                    if (image.name.equals(selectedImage.name) && image.path.equals(selectedImage.path)) {
                        selectText.setText(i + 1 + "");
                        break;
                    }
                }
            } else {
                maskView.setVisibility(View.GONE);
                selectText.setBackgroundResource(R.drawable.ddimagepicker_checkbox_normal);
                selectText.setText("");
            }

            // The Image is kept as the tag so the click handler reads the object bound at that
            // time.
            selectFrame.setTag(image);
            selectFrame.setOnClickListener(v -> onSelectClick(imageItem, v));
            itemView.setOnClickListener(v -> onPreviewClick(image, v));
        }

    }

    private void onSingleSelectClick(Image image, View v) {
        // With the camera shown, the pick goes to the crop screen with request code 4 under the
        // key crop.image; otherwise the image is handed to PickerState as a one-item list and the
        // Activity closes.
        if (PickerState.getInstance().isShowCamera()) {
            Intent intent = new Intent(activity, ImageCropActivity.class);
            intent.putExtra("crop.image", image);
            activity.startActivityForResult(intent, 4);
        } else {
            image.selected = true;
            List<Image> selected = new ArrayList<>();
            selected.add(image);
            PickerState.getInstance().setSelectedImages(selected);
            activity.finish();
        }
    }

    /**
     * Adding is refused once the selected count reaches PickerState's max, e.g. a fourth pick with
     * max 3 shows the limit toast, while deselecting always goes through. The flag is flipped
     * before toggleImage because the cache reads it to choose add or remove, and the listener then
     * gets a fresh ImageItem for this position.
     */
    private void onSelectClick(ImageItem imageItem, View v) {
        Image image = (Image) v.getTag();
        // 检查是否超过最大选多种
        if (!image.selected &&
                ImageCache.getInstance().getSelectedImages(ImageGridActivity.class.getSimpleName()).size()
                        >= PickerState.getInstance().getMaxCount()
                ) {
            Toast.makeText(activity, activity.getString(R.string.ddimagepicker_toast_image_limit,
                    PickerState.getInstance().getMaxCount()), Toast.LENGTH_SHORT).show();
            return;
        }
        // 选择状态取反
        image.selected = !image.selected;
        // 根据选择状态更新缓存
        ImageCache.getInstance().toggleImage(ImageGridActivity.class.getSimpleName(), image);
        // 回调更新界面
        listener.update(ImageItem.from(image, imageItem.getParentName()), getAdapterPosition());
    }

    /**
     * Opens the preview with request code 5 on the grid bucket's whole cached image list, starting
     * at the tapped image.
     */
    private void onPreviewClick(Image image, View v) {
        ImagePreviewActivity.start(activity, 5,
                ImageCache.getInstance().getImages(ImageGridActivity.class.getSimpleName()),
                image, false);
    }

}
