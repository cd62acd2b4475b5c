/*
 * Receives the images unpacked by ImagePicker.handleResult, which never passes a null list.
 */
package com.hk01.widget.ddimagepicker.selection;

import com.hk01.widget.ddimagepicker.bean.Image;

import java.util.List;

public interface ResultListener {
	void update(List<Image> images);
}
