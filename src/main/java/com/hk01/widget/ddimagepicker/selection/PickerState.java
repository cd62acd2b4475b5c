/*
 * Holds the settings and selection of one picker run as a process-wide singleton, written by
 * ImagePicker and read by TransitionActivity. reset clears part of the state and also drops the
 * singleton, so the next getInstance starts from the field defaults.
 */
package com.hk01.widget.ddimagepicker.selection;

import android.support.v4.app.Fragment;

import com.hk01.widget.ddimagepicker.bean.Image;

import java.util.ArrayList;
import java.util.List;

public class PickerState {
	private static PickerState instance;

	private Fragment fragment;
	private Image cropImage;

	private int mode = 1;
	private boolean multiSelect = true;
	private int maxCount = 9;
	/**
	 * Stays null until setSelectedImages runs, so readers must handle a null list.
	 */
	private List<Image> selectedImages;
	private boolean showCamera = true;
	private boolean preview = false;
	private boolean photo = false;

	private PickerState() {}

	public static PickerState getInstance() {
		if (instance == null) {
			synchronized (PickerState.class) {
				if (instance == null) {
					instance = new PickerState();
				}
			}
		}
		return instance;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getMaxCount() {
		return maxCount;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public boolean isShowCamera() {
		return showCamera;
	}

	public void setShowCamera(boolean show) {
		showCamera = show;
	}

	public boolean isPreview() {
		return preview;
	}

	public void setPreview(boolean preview) {
		this.preview = preview;
	}

	public List<Image> getSelectedImages() {
		return selectedImages;
	}

	public void setSelectedImages(List<Image> selected) {
		// Copies into a new list, so later changes to the caller's list do not show here, but each
		// Image is marked as selected in place. Null or empty input leaves an empty list.
		selectedImages = new ArrayList<>();
		if (selected != null && selected.size() > 0) {
			for (Image image : selected) {
				image.selected = true;
				selectedImages.add(image);
			}
		}
	}

	public Image getCropImage() {
		return cropImage;
	}

	public void setCropImage(Image cropImage) {
		this.cropImage = cropImage;
	}

	public boolean isPhoto() {
		return photo;
	}

	public void setPhoto(boolean photo) {
		this.photo = photo;
	}

	public Fragment getFragment() {
		return fragment;
	}

	public void reset() {
		multiSelect = true;
		mode = 1;
		maxCount = 9;
		showCamera = true;
		if (selectedImages != null) {
			selectedImages.clear();
		}
		cropImage = null;
		// With the singleton dropped, the next getInstance builds a new object, so fields not
		// cleared here, such as preview and photo, go back to their defaults there.
		instance = null;
		fragment = null;
	}

}
