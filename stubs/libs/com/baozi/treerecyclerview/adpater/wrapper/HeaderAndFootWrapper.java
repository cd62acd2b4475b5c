// Stand-in for TreeRecyclerView (com.baozi.treerecyclerview), which no registry serves. It is not
// the library: only the members this app calls, written from its callers.
package com.baozi.treerecyclerview.adpater.wrapper;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.baozi.treerecyclerview.base.BaseRecyclerAdapter;
import com.baozi.treerecyclerview.base.ViewHolder;
import com.baozi.treerecyclerview.base.BaseRecyclerAdapter.CheckItem;

import android.view.View;

/**
 * Shows header views before and foot views after the wrapped adapter's items. Item clicks report
 * the position in the wrapped adapter's data (header rows subtracted).
 */
public class HeaderAndFootWrapper<T> extends BaseWrapper<T> {

    private static final int HEAD_ITEM = 100000;
    private static final int FOOT_ITEM = 200000;
    private final SparseArray<View> mHeaderViews = new SparseArray<>();
    private final SparseArray<View> mFootViews = new SparseArray<>();

    public HeaderAndFootWrapper(BaseRecyclerAdapter<T> adapter) {
        super(adapter);
        setCheckItem(new CheckItem() {
            @Override
            public int checkPosition(int position) {
                return position - getHeadersCount();
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mHeaderViews.get(viewType) != null) {
            return ViewHolder.createViewHolder(mHeaderViews.get(viewType));
        } else if (mFootViews.get(viewType) != null) {
            return ViewHolder.createViewHolder(mFootViews.get(viewType));
        }
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (isHeaderViewPos(position) || isFooterViewPos(position)) {
            return;
        }
        mAdapter.onBindViewHolder(holder, position - getHeadersCount());
    }

    @Override
    public int getItemCount() {
        return getHeadersCount() + getFootersCount() + mAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderViewPos(position)) {
            return mHeaderViews.keyAt(position);
        } else if (isFooterViewPos(position)) {
            return mFootViews.keyAt(position - getHeadersCount() - mAdapter.getItemCount());
        }
        return mAdapter.getItemViewType(position - getHeadersCount());
    }

    @Override
    public boolean isSpanSize(int position) {
        if (isHeaderViewPos(position) || isFooterViewPos(position)) {
            return true;
        }
        return mAdapter.isSpanSize(position - getHeadersCount());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            setNewSpanSizeLookup((GridLayoutManager) layoutManager);
        }
    }

    public void addHeaderView(View view) {
        mHeaderViews.put(HEAD_ITEM + mHeaderViews.size(), view);
        notifyDataSetChanged();
    }

    public void addFootView(View view) {
        mFootViews.put(FOOT_ITEM + mFootViews.size(), view);
        notifyDataSetChanged();
    }

    public boolean isHeaderViewPos(int position) {
        return position < getHeadersCount();
    }

    public boolean isFooterViewPos(int position) {
        return position >= getHeadersCount() + mAdapter.getItemCount();
    }

    public int getHeadersCount() {
        return mHeaderViews.size();
    }

    public int getFootersCount() {
        return mFootViews.size();
    }
}
