// Stand-in for Android-PickerView (com.bigkoo.pickerview, Bigkoo), which no registry serves. It is
// not the library: only the members this app calls, written from its callers.
package com.bigkoo.pickerview.adapter;

/**
 * The items a WheelView shows.
 */
public interface WheelAdapter<T> {

    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
