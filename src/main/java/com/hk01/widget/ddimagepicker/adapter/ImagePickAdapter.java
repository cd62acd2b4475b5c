/*
 * Drives a RecyclerView of mixed image, folder and camera rows, using each AdapterItem's layout id
 * as the view type that picks the holder class. Every bind attaches the shared listener. When a
 * holder reports an ImageItem, the item is written back at its index and redrawn before the
 * activity is told. A FolderItem only goes to the activity. setItems keeps the caller's list
 * rather than copying it, so getItems returns that same list.
 */
package com.hk01.widget.ddimagepicker.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hk01.widget.ddimagepicker.R;
import com.hk01.widget.ddimagepicker.activity.ImagePickBaseActivity;
import com.hk01.widget.ddimagepicker.holder.BaseViewHolder;
import com.hk01.widget.ddimagepicker.holder.CameraViewHolder;
import com.hk01.widget.ddimagepicker.holder.FolderViewHolder;
import com.hk01.widget.ddimagepicker.holder.ImageViewHolder;
import com.hk01.widget.ddimagepicker.item.AdapterItem;
import com.hk01.widget.ddimagepicker.item.FolderItem;
import com.hk01.widget.ddimagepicker.item.ImageItem;
import com.hk01.widget.ddimagepicker.selection.IndexedUpdateListener;

import java.util.ArrayList;
import java.util.List;

public class ImagePickAdapter extends RecyclerView.Adapter {
    private ImagePickBaseActivity activity;
    private List<AdapterItem> items;
    /**
     * Objects that are not AdapterItems are ignored; for an ImageItem the list already holds the
     * updated item by the time onItemSelected runs.
     */
    private IndexedUpdateListener listener = new IndexedUpdateListener() {
        @Override
        public void update(Object object, int index) {
            if (object instanceof AdapterItem) {
                if (object instanceof ImageItem) {
                    ImagePickAdapter.this.updateItem((AdapterItem) object, index);
                    ImagePickAdapter.this.activity.onItemSelected(object);
                } else if (object instanceof FolderItem) {
                    ImagePickAdapter.this.activity.onItemSelected(object);
                }
            }
        }
    };
    private LayoutInflater inflater;

    public ImagePickAdapter(ImagePickBaseActivity activity) {
        this.activity = activity;
        this.items = new ArrayList<>();
        this.inflater = LayoutInflater.from(this.activity);
    }

    public void setItems(List<AdapterItem> items) {
        // The given list is stored by reference, so a later clearItems or updateItem changes the
        // caller's list too.
        this.items = items;
        notifyDataSetChanged();
    }

    public void updateItem(AdapterItem item, int position) {
        this.items.set(position, item);
        notifyItemChanged(position);
    }

    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    @NonNull
    public BaseViewHolder inflateHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        // Layout ids double as view types, matching what getItemViewType returns; an id that
        // matches none of the three layouts leaves holder null, and null is returned as is.
        if (viewType == R.layout.ddimagepicker_vh_image) {
            View view = this.inflater.inflate(R.layout.ddimagepicker_vh_image, parent, false);
            holder = new ImageViewHolder(view);
        } else if (viewType == R.layout.ddimagepicker_vh_folder) {
            View view = this.inflater.inflate(R.layout.ddimagepicker_vh_folder, parent, false);
            holder = new FolderViewHolder(view);
        } else if (viewType == R.layout.ddimagepicker_vh_camera) {
            View view = this.inflater.inflate(R.layout.ddimagepicker_vh_camera, parent, false);
            holder = new CameraViewHolder(view);
        }
        if (holder != null) {
            holder.setActivity(this.activity);
        }
        return holder;
    }

    public void bindHolder(@NonNull BaseViewHolder<AdapterItem> holder, int position) {
        holder.bind(this.items.get(position));
        // The listener is set again on every bind, so a holder rebound after setListener picks up
        // the replacement.
        holder.setListener(this.listener);
    }

    public void setListener(IndexedUpdateListener listener) {
        // Replacing the default listener means image updates no longer reach updateItem or the
        // activity unless the new listener does that itself.
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        AdapterItem item = this.items.get(position);
        // For example, an item whose getItemViewId returns R.layout.ddimagepicker_vh_folder leads
        // inflateHolder to build a FolderViewHolder.
        return item.getItemViewId();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public List<AdapterItem> getItems() {
        return this.items;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The raw cast holds because onCreateViewHolder only returns holders built by
        // inflateHolder, each a BaseViewHolder.
        bindHolder((BaseViewHolder) viewHolder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return inflateHolder(viewGroup, viewType);
    }
}
