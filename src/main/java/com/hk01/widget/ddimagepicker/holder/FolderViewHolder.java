/*
 * List row for one image folder, showing its cover, name, image count and a check mark when the
 * folder's selected flag is set. A tap sets that flag and reports a new FolderItem with the row's
 * adapter position to the listener, leaving any change to other rows to the listener.
 */
package com.hk01.widget.ddimagepicker.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hk01.widget.ddimagepicker.R;
import com.hk01.widget.ddimagepicker.bean.ImageFolder;
import com.hk01.widget.ddimagepicker.item.FolderItem;

public class FolderViewHolder extends BaseViewHolder<FolderItem> {

    private ImageView coverView;
    private TextView nameView;
    private TextView countView;
    private ImageView checkView;

    public FolderViewHolder(View itemView) {
        super(itemView);
        coverView = itemView.findViewById(R.id.cover_iv);
        nameView = itemView.findViewById(R.id.folder_name_tv);
        countView = itemView.findViewById(R.id.image_count_tv);
        checkView = itemView.findViewById(R.id.folder_check_iv);
    }

    @Override
    public void bind(FolderItem folderItem) {
        ImageFolder folder = folderItem.getWrapper();
        // The folder's cover and images must both be set before binding, as they are dereferenced
        // here.
        Glide.with(activity)
                .load(folder.cover.path)
                .into(coverView);
        nameView.setText(folder.name);
        countView.setText(folder.images.size() + "");

        if (folder.selected) {
            checkView.setVisibility(View.VISIBLE);
        } else {
            checkView.setVisibility(View.GONE);
        }

        itemView.setOnClickListener(view -> {
            folder.selected = true;
            listener.update(FolderItem.from(folder), getAdapterPosition());
        });
    }

}
