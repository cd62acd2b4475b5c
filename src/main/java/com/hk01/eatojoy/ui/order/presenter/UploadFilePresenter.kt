/*
 * Uploads one image. Compression and the request form a single Observable chain, which is
 * subscribed through ApiRequest together with the view. The result then reaches the view either as
 * success with the returned model or as failure with a message.
 */
package com.hk01.eatojoy.ui.order.presenter

import android.content.Context
import com.hk01.eatojoy.base.BasePresenter
import com.hk01.eatojoy.model.UploadFileModel
import com.hk01.eatojoy.net.ApiClient
import com.hk01.eatojoy.net.ApiRequest
import com.hk01.eatojoy.net.ResponseObserver
import com.hk01.eatojoy.ui.order.contract.UploadFileContract
import com.hk01.eatojoy.utils.ImageCompressor
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.io.File

/**
 * Uploads one picked image to user/fileupload. Created and attached by hand by the screens that
 * upload photos, so it is not tied to their own presenter.
 */
class UploadFilePresenter : BasePresenter<UploadFileContract.View>() {

    /**
     * The image is compressed into the cache folder first (small images are sent as they are),
     * then posted with file_type = type. The view gets the server path back.
     */
    fun uploadFile(context: Context, path: String, type: Int) {
        // Each call gets a new timestamped name, so two uploads do not write to the same cache
        // file.
        val targetPath = File(context.cacheDir, "upload_" + System.currentTimeMillis() + ".jpg").path
        // fromCallable defers compression until subscription, so it runs where ApiRequest
        // subscribes, and an error thrown there travels down the stream instead of to the caller.
        val requester = Observable.fromCallable { ImageCompressor.compressImage(path, targetPath) }
                .flatMap { ApiClient.uploadFile(it, type.toString()) }
        addDisposable(ApiRequest.subscribeWithLifecycle(requester, getView(), object : ResponseObserver<UploadFileModel>() {
            override fun onSubscribe(d: Disposable?) {
            }

            override fun onSuccess(model: UploadFileModel?) {
                // getView() may be null once the screen is gone, in which case the result is
                // dropped.
                getView()?.uploadFileSuccess(model)
            }

            override fun onError(message: String?) {
                getView()?.uploadFileFail(message)
            }

            override fun onComplete() {
            }
        }))
    }
}
