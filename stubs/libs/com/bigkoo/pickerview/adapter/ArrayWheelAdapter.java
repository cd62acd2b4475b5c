// Stand-in for Android-PickerView (com.bigkoo.pickerview, Bigkoo), which no registry serves. It is
// not the library: only the members this app calls, written from its callers.
package com.bigkoo.pickerview.adapter;

import java.util.List;

/**
 * A WheelAdapter over a list.
 */
public class ArrayWheelAdapter<T> implements WheelAdapter<T> {

    private final List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public T getItem(int index) {
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public int indexOf(T o) {
        return items.indexOf(o);
    }
}
