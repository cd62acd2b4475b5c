/*
 * Holds one list of images plus the subset the user has selected, matching entries by name and
 * path rather than by object. The constructor fills both lists with field-by-field copies, so
 * later changes to the caller's Image objects do not reach the bucket, while setImages stores the
 * given list itself. toggleImage reads the image's selected flag to add it to or drop it from
 * selectedImages, then writes a fresh copy into images, either replacing the entry with the same
 * name and path or appending one.
 */
package com.hk01.widget.ddimagepicker.cache;

import com.hk01.widget.ddimagepicker.bean.Image;

import java.util.ArrayList;
import java.util.List;

public class ImageBucket {

    /**
     * Every image known to this bucket; toggleImage replaces a matching entry at its index, so
     * list order is kept.
     */
    private List<Image> images;
    /**
     * Selected images in the order they were picked; the grid shows each one's index plus one as
     * its badge number.
     */
    private List<Image> selectedImages;

    public ImageBucket(List<Image> images, List<Image> selectedImages) {
        this.images = new ArrayList<>();
        this.selectedImages = new ArrayList<>();
        // Null or empty input leaves the list empty rather than null.
        if (images != null && images.size() > 0) {
            for (Image image : images) {
                this.images.add(copyImage(image));
            }
        }
        if (selectedImages != null && selectedImages.size() > 0) {
            for (Image image : selectedImages) {
                this.selectedImages.add(copyImage(image));
            }
        }
    }

    public List<Image> getImages() {
        return images;
    }

    public List<Image> getSelectedImages() {
        return selectedImages;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    /**
     * Callers flip image.selected before calling, and that flag alone decides whether this adds or
     * removes.
     */
    public void toggleImage(Image image) {
        if (image == null) {
            return;
        }
        if (image.selected) {
            if (selectedImages == null || selectedImages.size() == 0) {
                selectedImages.add(copyImage(image));
            } else {
                // Matched by name and path because stored entries are copies; a match means the
                // image is already selected, so no duplicate is added.
                boolean found = false;
                for (Image selectedImage : selectedImages) {
                    if (selectedImage.name.equals(image.name) && selectedImage.path.equals(image.path)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    selectedImages.add(copyImage(image));
                }
            }
        } else {
            if (selectedImages != null && selectedImages.size() > 0) {
                // Only the first entry with the same name and path is removed, so later entries
                // shift down one: removing the second of three makes the third index 1, badge 2.
                for (int i = 0; i < selectedImages.size(); i++) {
                    Image img = selectedImages.get(i);
                    if (img.name.equals(image.name) && img.path.equals(image.path)) {
                        selectedImages.remove(i);
                        break;
                    }
                }
            }
        }
        // Selected or not, the image's latest state is written into images, so the full list
        // carries the current selected flag.
        if (images == null || images.size() == 0) {
            if (images == null) {
                images = new ArrayList<>();
            }
            images.add(copyImage(image));
        } else {
            boolean found = false;
            for (int i = 0; i < images.size(); i++) {
                Image img = images.get(i);
                if (img.name.equals(image.name) && img.path.equals(image.path)) {
                    images.set(i, copyImage(image));
                    found = true;
                    break;
                }
            }
            if (!found) {
                images.add(copyImage(image));
            }
        }
    }

    /**
     * Copies each field into a new Image, so entries added here are separate objects from the
     * caller's; a field of Image not listed here is not carried over.
     */
    private Image copyImage(Image image) {
        Image newImage = new Image();
        newImage.name = image.name;
        newImage.path = image.path;
        newImage.size = image.size;
        newImage.width = image.width;
        newImage.height = image.height;
        newImage.mimeType = image.mimeType;
        newImage.addTime = image.addTime;
        newImage.modifiedTime = image.modifiedTime;
        newImage.dateAdded = image.dateAdded;
        newImage.folderName = image.folderName;
        newImage.selected = image.selected;
        return newImage;
    }
}
