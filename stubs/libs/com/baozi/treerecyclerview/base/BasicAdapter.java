// Stand-in for TreeRecyclerView (com.baozi.treerecyclerview), which no registry serves. It is not
// the library: only the members this app calls, written from its callers.
package com.baozi.treerecyclerview.base;

/**
 * A BaseRecyclerAdapter for subclasses that create and bind their holders themselves
 * (onCreateViewHolder / onBindViewHolder(holder, position)), so no layout id is needed.
 */
public abstract class BasicAdapter<T> extends BaseRecyclerAdapter<T> {

    @Override
    public int getLayoutId(int position) {
        return 0;
    }
}
