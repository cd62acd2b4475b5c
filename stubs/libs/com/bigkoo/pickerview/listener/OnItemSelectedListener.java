// Stand-in for Android-PickerView (com.bigkoo.pickerview, Bigkoo), which no registry serves. It is
// not the library: only the members this app calls, written from its callers.
package com.bigkoo.pickerview.listener;

/**
 * Told the index a WheelView settled on after the user scrolled it.
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
