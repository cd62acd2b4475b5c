/*
 * Measures the same two cache folders that CacheCleanOnSubscribe deletes and emits their combined
 * size as one formatted string. SettingPresenter.calculateCacheSize runs it on the io scheduler
 * and passes the string to the view.
 */
package com.hk01.eatojoy.ui.setting.presenter

import com.hk01.eatojoy.App
import com.hk01.eatojoy.utils.FileUtils
import com.hk01.eatojoy.utils.StorageUtils
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.io.File

object CacheSizeOnSubscribe : ObservableOnSubscribe<String> {

    override fun subscribe(it: ObservableEmitter<String>) {

        val cachePath = StorageUtils.getDiskCacheDir(App.getInstance())
        val imageCacheFile = File(cachePath)

        val imageCachePath = App.getInstance().cacheDir.path + "/image_manager_disk_cache"
        val glideCacheFile = File(imageCachePath)

        // The byte counts are added before formatting, so a single readable string covers both
        // folders.
        val size = FileUtils.getFolderSize(imageCacheFile) + FileUtils.getFolderSize(glideCacheFile)
        it.onNext(FileUtils.formatFileSize(size))
    }
}
