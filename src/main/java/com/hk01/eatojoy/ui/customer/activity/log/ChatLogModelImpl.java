/*
 * Keeps the chat log as a list of items and rebuilds it from each incoming map of keyed rows. The
 * list is reordered to follow the map's iteration order. Rows already held are kept when unchanged
 * and recreated when changed. New keys are created and appended. Rows missing from the map are
 * dropped. The returned update lists positions in the new list, or asks for a full reset when the
 * row count shrank or a changed row could not be rebuilt.
 */
package com.hk01.eatojoy.ui.customer.activity.log;

import com.hk01.eatojoy.ui.customer.activity.log.items.ChatLogItem;
import com.hk01.eatojoy.ui.customer.activity.log.items.ChatLogItemFactory;
import com.zopim.android.sdk.data.DataSource;
import com.zopim.android.sdk.model.items.RowItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatLogModelImpl implements ChatLogContract.ChatLogModel {

    private final List<ChatLogItem> items = new ArrayList<>();
    private final DataSource dataSource;
    public ChatLogModelImpl(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public ChatLogItem getItem(int index) {
        return items.get(index);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ChatLogUpdate update(Map<String, RowItem> rowItems) {
        // A copy, so the shrink check can discard old items without touching the live list before
        // the rebuild ends.
        List<ChatLogItem> oldItems = new ArrayList<>(items);
        List<ChatLogItem> newItems = new ArrayList<>();
        List<Integer> insertedIndices = new ArrayList<>();
        List<Integer> changedIndices = new ArrayList<>();
        boolean resetRequired = false;
        // Fewer countable rows than held items means rows were removed. Every item is then
        // recreated and the view is told to redraw everything, because positional notices cannot
        // express removals.
        if (ChatLogItemFactory.countItems(rowItems.values()) < oldItems.size()) {
            oldItems.clear();
            resetRequired = true;
        }

        for (Map.Entry<String, RowItem> rowItem : rowItems.entrySet()) {
            String key = rowItem.getKey();
            ChatLogItem oldItem = findItem(oldItems, key);
            // Example: held [a, b], incoming {a, b changed, c}. The new list is [a, b', c] with
            // changed [1] and inserted [2].
            if (oldItem != null && oldItem.hasChanged(rowItem.getValue())) {
                ChatLogItem newItem = ChatLogItemFactory.create(rowItem.getKey(),
                        rowItem.getValue(),
                        dataSource.getAgents());
                if (newItem != null) {
                    newItems.add(newItem);
                    changedIndices.add(newItems.size() - 1);
                } else {
                    // A changed row that the factory cannot rebuild is dropped, which shifts later
                    // positions, so a full reset is reported instead.
                    resetRequired = true;
                }
            } else if (oldItem != null) {
                newItems.add(oldItem);
            } else {
                ChatLogItem newItem = ChatLogItemFactory.create(rowItem.getKey(),
                        rowItem.getValue(),
                        dataSource.getAgents());
                if (newItem != null) {
                    newItems.add(newItem);
                    // A new row the factory returns null for is skipped without a reset.
                    insertedIndices.add(newItems.size() - 1);
                }
            }
        }
        // The live list is swapped only after the whole map is processed, so getItem stays
        // consistent with the returned indices.
        items.clear();
        items.addAll(newItems);
        if (resetRequired) {
            return ChatLogUpdate.resetAll();
        } else {
            return ChatLogUpdate.of(changedIndices, insertedIndices);
        }
    }

    /**
     * A linear search per row, so one update costs time proportional to the square of the log
     * length.
     */
    private ChatLogItem findItem(List<ChatLogItem> items, String key) {
        for (ChatLogItem item : items) {
            if (item.getKey().equals(key)) {
                return item;
            }
        }
        return null;
    }

}
