/*
 * Callback contract for single-object requests run by ApiRequest. handleError turns any Throwable
 * into a synthetic BaseResponse carrying a user-facing message, then calls onError, onResponse and
 * onComplete in that order. Subclasses override onResponse to see both server failures reported by
 * ApiRequest and these local ones.
 */
package com.hk01.eatojoy.net;

import com.hk01.eatojoy.App;
import com.hk01.eatojoy.R;
import com.hk01.eatojoy.utils.Logger;
import com.hk01.eatojoy.utils.ResourceUtils;

import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * class:BaseResponse 观察者
 */
public abstract class ResponseObserver<T extends BaseResponse> {

    public final void handleError(Throwable e) {
        BaseResponse response = new BaseResponse();
        // -10000 marks an envelope built here rather than parsed from the server, so onResponse
        // overrides can tell the two apart.
        response.code = -10000;
        if (e != null) {
            Logger.error(e.getMessage());
            onError(getErrorMessage(e));
            response.setMessage(getErrorMessage(e));
            onResponse(response);
        } else {
            onError(App.getInstance().getString(R.string.api_service_error));
            response.setMessage(App.getInstance().getString(R.string.api_service_error));
            onResponse(response);
        }
        onComplete();
    }

    /**
     * UnknownHostException gives api_service_error; connect, timeout and other socket errors give
     * net_error_try; any other RuntimeException keeps its own message, such as "json parse to T
     * error"; everything else gives api_service_error.
     */
    private String getErrorMessage(Throwable e) {
        String result;
        if (e instanceof UnknownHostException) {
            result = ResourceUtils.getString(R.string.api_service_error);
        } else if (e instanceof ConnectException || e instanceof SocketTimeoutException || e instanceof SocketException) {
            result = ResourceUtils.getString(R.string.net_error_try);
        } else if (e instanceof RuntimeException) {
            result = e.getMessage();
        } else {
            result = ResourceUtils.getString(R.string.api_service_error);
        }
        return result;
    }

    /** 请求成功 */
    protected abstract void onSuccess(T t);

    /** 请求失败 */
    protected abstract void onError(String error);

    /** 请求返回，不管是请求成功还是请求失败都会通知 */
    protected void onResponse(BaseResponse response) {
        //do nothing
    }

    /** 请求结束 */
    protected abstract void onComplete();

    /** 请求订阅后调用 */
    protected abstract void onSubscribe(Disposable d);
}
