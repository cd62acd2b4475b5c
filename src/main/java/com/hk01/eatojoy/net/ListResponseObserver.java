/*
 * Callback contract for list requests run by ApiListRequest: handleError turns a Throwable into
 * onError followed by onComplete.
 */
package com.hk01.eatojoy.net;

import com.hk01.eatojoy.App;
import com.hk01.eatojoy.R;

import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * class:列表响应观察者
 */
public abstract class ListResponseObserver<T> {

    /**
     * Passes on getMessage, which may be null; a null Throwable gives the generic
     * api_service_error text.
     */
    public final void handleError(Throwable e) {
        if (e != null) {
            e.printStackTrace();
            onError(e.getMessage());
        } else {
            onError(App.getInstance().getString(R.string.api_service_error));
        }
        onComplete();
    }

    protected abstract void onSuccess(List<T> t);

    protected abstract void onError(String error);

    protected abstract void onComplete();

    protected abstract void onSubscribe(Disposable d);
}
