// Stand-in for TreeRecyclerView (com.baozi.treerecyclerview), which no registry serves. It is not
// the library: only the members this app calls, written from its callers.
package com.baozi.treerecyclerview.manager;

import com.baozi.treerecyclerview.base.BaseRecyclerAdapter;

import java.util.List;

/**
 * Changes the data list of an adapter and notifies it. After the adapter is wrapped, the wrapper
 * (which shares the wrapped adapter's data list) is the one notified.
 */
public class ItemManager<T> {

    private BaseRecyclerAdapter<T> mAdapter;

    public ItemManager(BaseRecyclerAdapter<T> adapter) {
        mAdapter = adapter;
    }

    public void setAdapter(BaseRecyclerAdapter<T> adapter) {
        mAdapter = adapter;
    }

    public List<T> getDatas() {
        return mAdapter.getDatas();
    }

    /**
     * Appends items (a null list adds nothing).
     */
    public void addItems(List<T> items) {
        if (items != null) {
            getDatas().addAll(items);
        }
        notifyDataChanged();
    }

    public void removeItem(int position) {
        getDatas().remove(position);
        notifyDataChanged();
    }

    /**
     * Replaces the whole list with items.
     */
    public void replaceAllItem(List<T> items) {
        getDatas().clear();
        addItems(items);
    }

    public T getItem(int position) {
        return getDatas().get(position);
    }

    /**
     * Removes every item.
     */
    public void clean() {
        getDatas().clear();
        notifyDataChanged();
    }

    public void notifyDataChanged() {
        mAdapter.notifyDataSetChanged();
    }
}
