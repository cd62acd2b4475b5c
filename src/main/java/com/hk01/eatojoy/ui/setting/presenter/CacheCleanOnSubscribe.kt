/*
 * Deletes the disk cache directory from StorageUtils and the image_manager_disk_cache folder under
 * the app's cacheDir, then emits one empty string. SettingPresenter.cleanCache runs it on the io
 * scheduler and ignores the emitted value, using it only as the success signal.
 */
package com.hk01.eatojoy.ui.setting.presenter

import com.hk01.eatojoy.App
import com.hk01.eatojoy.utils.FileUtils
import com.hk01.eatojoy.utils.StorageUtils
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.io.File

object CacheCleanOnSubscribe : ObservableOnSubscribe<String> {

    override fun subscribe(it: ObservableEmitter<String>) {

        val cachePath = StorageUtils.getDiskCacheDir(App.getInstance())
        val imageCacheFile = File(cachePath)

        val imageCachePath = App.getInstance().cacheDir.path + "/image_manager_disk_cache"
        val glideCacheFile = File(imageCachePath)

        FileUtils.deleteFile(imageCacheFile.path)
        FileUtils.deleteFile(glideCacheFile.path)

        // The value is empty because the subscriber only needs to know the deletes returned.
        it.onNext("")
    }

}
