/*
 * A process-wide in-memory bitmap cache keyed by string. It is capped at one tenth of the VM's
 * maximum heap, and each bitmap is weighted by its byte count, so the least recently used bitmaps
 * are evicted once that budget is exceeded.
 */
package com.hk01.eatojoy.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

public class BitmapCache {
    private static BitmapCache instance=new BitmapCache();
    private static LruCache<String, Bitmap> memoryCache;

    public static BitmapCache getInstance(){
        return instance;
    }

    private BitmapCache(){
        long memory=Runtime.getRuntime().maxMemory();
        // Example: a 256 MB max heap gives about 25.6 MB. The unit is bytes because sizeOf returns
        // getByteCount.
        long cacheSize = memory / 10;
        memoryCache=new LruCache<String,Bitmap>((int)cacheSize){
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return bitmapSize(key,value);
            }

            protected int bitmapSize(String key,Bitmap bitmap){
                return bitmap.getByteCount();
            }
        };
    }

    public Bitmap getBitmap(String key){
        return memoryCache.get(key);
    }

    public void putBitmap(String key,Bitmap bitmap){
        memoryCache.put(key,bitmap);
    }
}
