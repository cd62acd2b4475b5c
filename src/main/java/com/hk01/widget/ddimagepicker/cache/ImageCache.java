/*
 * Process-wide store of ImageBucket objects keyed by a string; the image grid uses its activity's
 * simple name as the key. getInstance creates the single instance lazily. Every method then looks
 * up the bucket by key: setImages and toggleImage create an empty bucket on first use, while the
 * getters return a new empty list for an unknown key. removeBucket drops a key, so the next use
 * starts from an empty bucket.
 */
package com.hk01.widget.ddimagepicker.cache;

import com.hk01.widget.ddimagepicker.bean.Image;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageCache {

    private static ImageCache instance;

    public static ImageCache getInstance() {
        if (instance == null) {
            synchronized (ImageCache.class) {
                if (instance == null) {
                    instance = new ImageCache();
                }
            }
        }
        return instance;
    }

    private Map<String, ImageBucket> buckets;

    private ImageCache() {
        buckets = new HashMap<>();
    }

    public void setImages(String bucket, List<Image> images) {
        ImageBucket imageBucket = buckets.get(bucket);
        if (imageBucket == null) {
            imageBucket = new ImageBucket(null, null);
            buckets.put(bucket, imageBucket);
        }
        imageBucket.setImages(images);
    }

    public List<Image> getSelectedImages(String bucket) {
        ImageBucket imageBucket = buckets.get(bucket);
        if (imageBucket != null) {
            return imageBucket.getSelectedImages();
        }
        // This empty list is not stored, so adding to it does not change the cache.
        return new ArrayList<>();
    }

    public List<Image> getImages(String bucket) {
        ImageBucket imageBucket = buckets.get(bucket);
        if (imageBucket != null) {
            return imageBucket.getImages();
        }
        return new ArrayList<>();
    }

    public void toggleImage(String bucket, Image image) {
        ImageBucket imageBucket = buckets.get(bucket);
        if (imageBucket == null) {
            imageBucket = new ImageBucket(null, null);
            buckets.put(bucket, imageBucket);
        }
        imageBucket.toggleImage(image);
    }

    /**
     * Applies toggleImage to each image in order; a null or empty list does nothing.
     */
    public void toggleImages(String bucket, List<Image> images) {
        if (images == null || images.size() <= 0) {
            return;
        }
        for (Image image : images) {
            toggleImage(bucket, image);
        }
    }

    public void removeBucket(String bucket) {
        buckets.remove(bucket);
    }
}
