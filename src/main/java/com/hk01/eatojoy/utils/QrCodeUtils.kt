/*
 * Encodes strings as square QR-code bitmaps and delivers them either into an ImageView or to a
 * listener. syncEncodeQRCode encodes on the calling thread. The two loaders first look in
 * BitmapCache under the key identifier + "_" + size. On a miss they run the encode on the io
 * scheduler, cache the result and hand it back on the main thread. loadQrCode uses the view's tag
 * to drop results that arrive after the view has been rebound to another identifier.
 */
package com.hk01.eatojoy.utils

import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import android.widget.ImageView
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.EnumMap

object QrCodeUtils {
    /**
     * QR Code 同步編碼（白底黑點）
     */
    fun syncEncodeQRCode(
            content: String,
            size: Int,
            foregroundColor: Int = Color.BLACK,
            backgroundColor: Int = Color.WHITE
    ): Bitmap? {
        // 1. 設定 QR Code 的配置參數
        val hints = EnumMap<EncodeHintType, Any>(EncodeHintType::class.java).apply {
            put(EncodeHintType.CHARACTER_SET, "utf-8") // 字符編碼
            // Level H keeps the code readable with roughly 30% of it damaged, at the cost of
            // denser modules.
            put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H) // 高容錯
            // With zero margin the modules fill the whole size-by-size area, with no quiet zone
            // around them.
            put(EncodeHintType.MARGIN, 0) // 邊距
        }

        try {
            // 2. 生成 QR Code 矩陣
            val bitMatrix: BitMatrix = MultiFormatWriter().encode(
                    content,
                    BarcodeFormat.QR_CODE,
                    size,
                    size,
                    hints
            )
            // 3. 將 BitMatrix 轉換成 Bitmap
            val pixels = IntArray(size * size)
            // Pixels are stored row by row, so (x, y) lands at y * size + x; with size 120, (5, 2)
            // goes to index 245.
            for (y in 0 until size) {
                for (x in 0 until size) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * size + x] = foregroundColor
                    } else {
                        pixels[y * size + x] = backgroundColor
                    }
                }
            }
            // RGB_565 has no alpha channel, so any transparency in the two colors is lost.
            val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565)
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size)

            return bitmap
        } catch (e: Exception) {
            // Any exception from encoding or from building the bitmap ends here as null.
            return null
        }
    }

    fun loadQrCode(imageView: ImageView?, identifier: String?, size: Int = SystemBarUtils.dpToPx(120f)) {
        // The tag is set first so that a later call on the same view replaces the identifier the
        // async result is compared against.
        imageView?.setTag(identifier)
        // The old image is cleared up front, so an empty identifier or a pending encode leaves the
        // view blank.
        imageView?.setImageResource(0)
        if (TextUtils.isEmpty(identifier)) {
            return
        }
        // The size is part of the key, so one identifier drawn at two sizes is cached twice.
        val bitmap = BitmapCache.getInstance().getBitmap(identifier + "_" + size)
        if (bitmap != null) {
            imageView?.setImageBitmap(bitmap)
            return
        }
        // The source emits once and never completes, so the stream carries at most one bitmap.
        Observable.create(ObservableOnSubscribe<String> { emitter: ObservableEmitter<String> ->
            if (identifier != null) {
                emitter.onNext(identifier)
            }
        }).map { it: String ->
            syncEncodeQRCode(
                it,
                    size,
                Color.BLACK,
                Color.WHITE
            )
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            // A failed encode (null from the mapper) ends the stream in the error handler, which
            // leaves the view empty.
            .subscribe({ t: Bitmap? ->
                if (imageView != null && identifier != null && identifier == imageView.getTag()) {
                    // The result is cached only while the view still shows this identifier, so a
                    // stale result is neither shown nor stored.
                    BitmapCache.getInstance().putBitmap(identifier + "_" + size, t)
                    if (t != null) {
                        imageView.setImageBitmap(t)
                    }
                }
            }, { })
    }

    interface OnCompleteListener {
        fun onComplete(bitmap: Bitmap)
    }

    fun loadQrCodeForPhotoScaleHelper(
        identifier: String?,
        listener: OnCompleteListener?,
        size: Int = SystemBarUtils.getScreenWidth() - SystemBarUtils.dpToPx(140f)
    ) {
        // For an empty identifier the listener is never called.
        if (TextUtils.isEmpty(identifier)) {
            return
        }
        val bitmap =
            BitmapCache.getInstance().getBitmap(identifier + "_" + size)
        if (bitmap != null) {
            listener?.onComplete(bitmap)
            return
        }
        Observable.create(ObservableOnSubscribe<String> { emitter: ObservableEmitter<String> ->
            if (identifier != null) {
                emitter.onNext(identifier)
            }
        })
            .map { it: String ->
                syncEncodeQRCode(
                    it,
                    size,
                    Color.BLACK,
                    Color.WHITE
                )
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ t: Bitmap? ->
                BitmapCache.getInstance().putBitmap(identifier + "_" + size, t)
                // The listener is only called with a non-null bitmap; a failed encode (null from
                // the mapper) ends in the error handler and is never reported to it.
                t?.let { listener?.onComplete(t)
                }
            }, { })
    }

}
