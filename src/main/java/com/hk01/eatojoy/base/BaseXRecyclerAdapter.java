/*
 * Generic RecyclerView adapter over a list of T. RecyclerView's create and bind calls go through
 * inflateViewHolder and bindViewHolder to the subclass's layout and binding hooks. Rows are added
 * with addItems, addItem or insertItem, and each of these posts the matching insert notification.
 * An optional item-click listener is handed to each holder when it is inflated and is called with
 * the row's adapter position. Holders cache the child views they look up.
 */
package com.hk01.eatojoy.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply a layout id through getConvertViewRes and bind rows in getItemView; the count always
 * comes from data.
 */
public abstract class BaseXRecyclerAdapter<T> extends RecyclerView.Adapter {
    protected List<T> items = new ArrayList<>();

	protected Context context;
	/**
	 * Starts as an empty list. When a subclass has set it to null, addItems adopts the caller's
	 * list, so later additions change that list too.
	 */
	protected List<T> data;

	public interface OnItemClickListener {
		void onItemClick(View view, int pos);
	}

	private OnItemClickListener listener;

	public BaseXRecyclerAdapter(Context context) {
		this.context = context;
		this.data = new ArrayList<>();
	}

	public abstract int getConvertViewRes(int viewType);

	public abstract void getItemView(BaseXViewHolder holder, int position);

	@NonNull
	public BaseXViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(getConvertViewRes(viewType), parent, false);
		// Each holder keeps the listener present when it was inflated.
		return new BaseXViewHolder(listener, view);
	}

	public void bindViewHolder(@NonNull BaseXViewHolder holder, int position) {
		getItemView(holder, position);
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		return data == null ? 0 : data.size();
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return inflateViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		// The cast holds because onCreateViewHolder hands out the BaseXViewHolder made by
		// inflateViewHolder, unless a subclass overrides it.
		bindViewHolder((BaseXViewHolder) holder, position);
	}

	public void addItems(List<T> items) {
		if (items == null)
			return;
		// The old count is read before appending so the notified range starts at the first new
		// row, e.g. 3 rows plus 2 new gives range start 3, count 2.
		int oldCount = getItemCount();
		if (data == null) {
			// With no list yet, the caller's list itself becomes the backing list.
			data = items;
		} else
			this.data.addAll(items);
		notifyItemRangeInserted(oldCount, items.size());
	}

	public void addItem(T item) {
		// Appends by inserting at the current count, e.g. at 5 on a 5-row list; insertItem drops a
		// null item.
		insertItem(item, getItemCount());
	}

	public void insertItem(T item, int pos) {
		if (item == null)
			return;
		// pos may equal the count, which appends; any other out-of-range position is ignored.
		if (pos < 0 || pos > getItemCount()) {
			return;
		}
		if (data == null)
			data = new ArrayList<>();
        // Rows from pos onward move down by one, and notifyItemInserted(pos) reports the same
        // change, e.g. inserting at 2 in a list of 4 turns the old row 2 into row 3.
        data.add(pos, item);
		notifyItemInserted(pos);
	}

	public static class BaseXViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		/**
		 * Child views keyed by view id, filled lazily by findView.
		 */
		private SparseArray<View> views = new SparseArray<>();
		private OnItemClickListener listener;

		public BaseXViewHolder(OnItemClickListener listener, View itemView) {
			super(itemView);
			if (listener != null) {
				// Clicks are only wired when a listener exists, so rows without one stay
				// unclickable.
				itemView.setOnClickListener(BaseXViewHolder.this);
			}
			this.listener = listener;
		}

		/**
		 * Views are cached per id; an id that is not found is looked up again on every call. The
		 * cast is unchecked, so asking for the wrong type fails at the caller.
		 */
		public <T extends View> T findView(int viewId) {
			View view = views.get(viewId);
			if (view == null) {
				view = itemView.findViewById(viewId);
				views.put(viewId, view);
			}
			return (T) view;
		}

		@Override
		public void onClick(View v) {
			if (listener != null) {
				// getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the item is being
				// removed.
				listener.onItemClick(v, getAdapterPosition());
			}
		}
	}
}
