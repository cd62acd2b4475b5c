/*
 * Runs a one-shot delay and delivers its tick on the main thread to a shared listener. timerTask
 * keeps the subscription's disposable in companion state through the onSubscribe callback. cancel
 * disposes it and clears both references. Because this state is shared, a second timerTask
 * overwrites the stored disposable, so cancel stops only the latest timer.
 */
package com.hk01.eatojoy.ui.cart

import android.app.Activity

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

class RxTimerUtil {

    /**
     * The activity is held weakly so a pending timer does not keep it alive.
     */
    abstract class IRxNext constructor(activity: Activity) {
        var mActivityRef: WeakReference<Activity>

        init {
            mActivityRef = WeakReference(activity)
        }

        abstract fun onNext(t: Long)

    }

    companion object {

        private var mDisposable: Disposable? = null

        var mListener: IRxNext? = null

        fun timerTask(delay: Long, unit: TimeUnit): Disposable {
            return Observable.timer(delay, unit)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // mListener is read when the timer fires, so a listener set or cleared
                        // after timerTask still applies.
                        it?.let { mListener?.onNext(it) }
                    }, {
                        /* onError */
                    }, {
                        /* onComplete */
                    }, { t ->
                        mDisposable = t
                    })
        }

        fun cancel() {
            if (null != mDisposable && !mDisposable!!.isDisposed) {
                mDisposable!!.dispose()
            }
            mDisposable = null
            // After this, a new timer fires with no receiver until mListener is assigned again.
            mListener = null
        }

    }
}
