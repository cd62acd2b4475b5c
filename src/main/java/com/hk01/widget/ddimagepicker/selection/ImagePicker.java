/*
 * Sets up a picker run through chained calls that write into the shared PickerState, then launches
 * TransitionActivity and unpacks what it returns. Each setter returns the singleton so that calls
 * chain. The settings last until PickerState is reset, which the router does when it finishes. A
 * caller calls start and later passes its own onActivityResult arguments to handleResult.
 */
package com.hk01.widget.ddimagepicker.selection;

import android.app.Activity;
import android.content.Intent;

import com.hk01.widget.ddimagepicker.activity.TransitionActivity;
import com.hk01.widget.ddimagepicker.bean.Image;

import java.util.ArrayList;
import java.util.List;

public class ImagePicker {
	private static ImagePicker instance;

	private ImagePicker() {}

	public static ImagePicker getInstance() {
		if (instance == null) {
			synchronized (ImagePicker.class) {
				if (instance == null) {
					instance = new ImagePicker();
				}
			}
		}
		return instance;
	}

	public ImagePicker singleMode() {
		// singleMode writes 1 and multiMode writes 2; PickerState also starts at 1.
		PickerState.getInstance().setMode(1);
		return instance;
	}

	public ImagePicker multiMode() {
		PickerState.getInstance().setMode(2);
		return instance;
	}

	public ImagePicker maxCount(int count) {
		PickerState.getInstance().setMaxCount(count);
		return instance;
	}

	public ImagePicker showCamera(boolean show) {
		PickerState.getInstance().setShowCamera(show);
		return instance;
	}

	public ImagePicker preview(boolean preview) {
		// Preview and photo exclude each other: setting either one while the other is set, even to
		// false, resets the shared state and throws.
		if (PickerState.getInstance().isPhoto()) {
			PickerState.getInstance().reset();
			throw new IllegalStateException("cannot set preview and photo at the same time!");
		}
		PickerState.getInstance().setPreview(preview);
		return instance;
	}

	public ImagePicker photo(boolean photo) {
		if (PickerState.getInstance().isPreview()) {
			PickerState.getInstance().reset();
			throw new IllegalStateException("cannot set preview and photo at the same time!");
		}
		PickerState.getInstance().setPhoto(photo);
		return instance;
	}

	public ImagePicker selected(List<Image> selected) {
		PickerState.getInstance().setSelectedImages(selected);
		return instance;
	}

	public ImagePicker selectedWithCrop(List<Image> selected, Image cropImage) {
		PickerState.getInstance().setSelectedImages(selected);
		PickerState.getInstance().setCropImage(cropImage);
		return instance;
	}

	public void start(Activity activity) {
		Intent intent = new Intent(activity, TransitionActivity.class);
		// Request code 3 is the code the caller receives in onActivityResult.
		activity.startActivityForResult(intent, 3);
	}

	public void handleResult(Activity activity, int requestCode, int resultCode, Intent data, ResultListener listener) {
		// The request and result codes are not checked, only the data. Null data calls nothing,
		// and data without the list gives the listener an empty one.
		if (data != null) {
			ArrayList<Image> images = data.getParcelableArrayListExtra("select.list.image");
			if (images == null) {
				images = new ArrayList<>();
			}
			if (listener != null) {
				listener.update(images);
			}
		}
	}

}
