/*
 * Holds the outcome of one chat log model update: the positions of changed rows, the positions of
 * inserted rows, or a flag saying the whole list must be redrawn.
 */
package com.hk01.eatojoy.ui.customer.activity.log;

import java.util.Collections;
import java.util.List;

class ChatLogUpdate {

    private final List<Integer> changedIndices;
    private final List<Integer> insertedIndices;
    private final boolean reset;

    /**
     * Stores the given lists as they are, without copying them.
     */
    static ChatLogUpdate of(List<Integer> changedIndices, List<Integer> insertedIndices) {
        return new ChatLogUpdate(changedIndices, insertedIndices, false);
    }

    /**
     * Both lists are empty here, so a reset never carries per-row work alongside it.
     */
    static ChatLogUpdate resetAll() {
        return new ChatLogUpdate(Collections.<Integer>emptyList(),
                Collections.<Integer>emptyList(),
                true);
    }

    private ChatLogUpdate(List<Integer> changedIndices, List<Integer> insertedIndices, boolean
            reset) {
        this.changedIndices = changedIndices;
        this.insertedIndices = insertedIndices;
        this.reset = reset;
    }

    List<Integer> getChangedIndices() {
        return changedIndices;
    }

    List<Integer> getInsertedIndices() {
        return insertedIndices;
    }

    boolean isReset() {
        return reset;
    }
}
