/*
 * Adapts the chat log to a RecyclerView. The adapter acts as the view in the chat log
 * view–presenter–model contract. Item count, ids, view types and binding all come from the
 * presenter. The presenter calls back into insertItems, changeItems, refreshAll and scrollToBottom
 * after each model update. setPresenter must be called before the RecyclerView queries the
 * adapter, since every data method reads the presenter field.
 */
package com.hk01.eatojoy.ui.customer.activity.log;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hk01.eatojoy.R;
import com.hk01.eatojoy.ui.customer.activity.log.items.ItemType;

import java.util.List;

public class ChatLogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        ChatLogContract.ChatLogView {

    private ChatLogContract.ChatLogPresenter presenter;

    private final RecyclerView.LayoutManager layoutManager;

    public ChatLogAdapter(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        // Stable ids come from each item's getItemId, which lets the RecyclerView match rows
        // across notifyDataSetChanged.
        setHasStableIds(true);
    }


    public <E extends ChatLogContract.ChatLogPresenter> void setPresenter(E presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getItemViewType(int position) {
        return presenter.getItem(position).getType().getViewType();
    }

    @Override
    public long getItemId(int position) {
        return presenter.getItem(position).getItemId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Returns null for a view type that maps to no ItemType.
        ItemType itemType = ItemType.forViewType(viewType);
        if (itemType != null) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View holderView;

            // Agent and visitor rows get different wrapper layouts. The item-specific layout is
            // then inflated into the wrapper's placeholder group.
            if (itemType.isAgent()) {
                holderView = layoutInflater.inflate(R.layout.chat_log_agent_holder, parent, false);
            } else {
                holderView = layoutInflater.inflate(R.layout.chat_log_visitor_holder, parent,
                        false);
            }

            ViewGroup placeholderView = holderView.findViewById(R.id
                    .chat_log_holder_placeholder);
            layoutInflater.inflate(itemType.getLayout(), placeholderView, true);
            // An anonymous subclass, because the holder is needed only as a view container;
            // binding is done by the item itself.
            return new RecyclerView.ViewHolder(holderView) {
            };
        }
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        presenter.getItem(position).bind(viewHolder);
    }

    @Override
    public int getItemCount() {
        return presenter.getCount();
    }

    @Override
    public void insertItems(List<Integer> insertedIndices) {
        // One notification per index, in list order. The indices must be positions in the list
        // already updated by the model.
        for (Integer index : insertedIndices) {
            notifyItemInserted(index);
        }
    }

    @Override
    public void changeItems(List<Integer> changedIndices) {
        for (Integer index : changedIndices) {
            notifyItemChanged(index);
        }
    }

    @Override
    public void refreshAll() {
        notifyDataSetChanged();
    }

    @Override
    public void scrollToBottom() {
        // With an empty log this asks for position -1.
        layoutManager.scrollToPosition(getItemCount() - 1);
    }
}
