/*
 * Base for the picker's list rows; setActivity and setListener need to be called before bind,
 * since subclasses use the Activity to load images and start screens and report changes through
 * the listener.
 */
package com.hk01.widget.ddimagepicker.holder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.hk01.widget.ddimagepicker.selection.IndexedUpdateListener;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    protected Activity activity;
    protected IndexedUpdateListener<T> listener;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setListener(IndexedUpdateListener<T> listener) {
        this.listener = listener;
    }

    public abstract void bind(T t);
}
