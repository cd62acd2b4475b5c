// Stand-in for TreeRecyclerView (com.baozi.treerecyclerview, Jlanglang/TreeRecyclerView), which no
// registry serves. It is not the library: only the members this app calls, written from its callers.
package com.baozi.treerecyclerview.base;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.baozi.treerecyclerview.manager.ItemManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of T. The view type of a position is its layout id
 * (getLayoutId), and the whole item view reports clicks and long clicks to the listeners.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    protected ItemManager<T> mItemManager;
    protected OnItemClickListener mOnItemClickListener;
    protected OnItemLongClickListener mOnItemLongClickListener;
    private List<T> mDatas;
    private CheckItem mCheckItem;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = ViewHolder.createViewHolder(parent, viewType);
        onBindViewHolderClick(holder, holder.itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        onBindViewHolder(holder, getData(position), position);
    }

    /**
     * Makes view report clicks and long clicks of the holder's item to the listeners, with the
     * position in the data list (a wrapper's header rows are subtracted by its CheckItem).
     */
    public void onBindViewHolderClick(final ViewHolder viewHolder, View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getCheckItem().checkPosition(viewHolder.getLayoutPosition());
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(viewHolder, position);
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = getCheckItem().checkPosition(viewHolder.getLayoutPosition());
                if (mOnItemLongClickListener != null) {
                    return mOnItemLongClickListener.onItemLongClick(viewHolder, position);
                }
                return false;
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return getLayoutId(position);
    }

    @Override
    public int getItemCount() {
        return getDatas().size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            setNewSpanSizeLookup((GridLayoutManager) layoutManager);
        }
    }

    /**
     * Whether the item at position takes a whole row of a grid.
     */
    public boolean isSpanSize(int position) {
        return false;
    }

    /**
     * Called when the adapter is attached to a RecyclerView with a GridLayoutManager: items for
     * which isSpanSize is true take the whole row, the others one span.
     */
    public void setNewSpanSizeLookup(final GridLayoutManager gridLayoutManager) {
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return isSpanSize(position) ? gridLayoutManager.getSpanCount() : 1;
            }
        });
    }

    public CheckItem getCheckItem() {
        if (mCheckItem == null) {
            mCheckItem = new CheckItem();
        }
        return mCheckItem;
    }

    public void setCheckItem(CheckItem checkItem) {
        mCheckItem = checkItem;
    }

    public List<T> getDatas() {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        return mDatas;
    }

    public void setDatas(List<T> datas) {
        if (datas != null) {
            getDatas().clear();
            getDatas().addAll(datas);
        }
    }

    /**
     * The item at position, or null when position is outside the list.
     */
    public T getData(int position) {
        if (position >= 0 && position < getDatas().size()) {
            return getDatas().get(position);
        }
        return null;
    }

    /**
     * Adds, removes and replaces items and notifies the adapter (or the wrapper around it).
     */
    public ItemManager<T> getItemManager() {
        if (mItemManager == null) {
            mItemManager = new ItemManager<>(this);
        }
        return mItemManager;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        mOnItemLongClickListener = onItemLongClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(ViewHolder viewHolder, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(ViewHolder viewHolder, int position);
    }

    /**
     * Turns a holder's layout position into the position in the data list.
     */
    public static class CheckItem {
        public int checkPosition(int position) {
            return position;
        }
    }

    /**
     * The layout id of the item at position; it is also the view type.
     */
    public abstract int getLayoutId(int position);

    /**
     * Binds item t at position to holder.
     */
    public void onBindViewHolder(ViewHolder holder, T t, int position) {
    }
}
