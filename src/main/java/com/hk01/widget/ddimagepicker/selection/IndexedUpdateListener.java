/*
 * Callback that receives one item together with an int position.
 */
package com.hk01.widget.ddimagepicker.selection;

public interface IndexedUpdateListener<T> {
	void update(T item, int position);
}
