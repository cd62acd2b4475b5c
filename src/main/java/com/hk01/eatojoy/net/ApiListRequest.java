/*
 * Runs a list request and hands the observer a typed List. subscribeList checks the view, the
 * request and connectivity, subscribes on the IO scheduler and delivers on the main thread. Each
 * stream event goes to a null-tolerant handler, and onNext passes the body text to
 * parseListResponse. That parser unwraps the BaseResponse envelope and parses a JSON array in data
 * into elements of the observer's type argument. On a failed status it defers to
 * ApiRequest.handleStatusCode before reporting.
 */
package com.hk01.eatojoy.net;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.hk01.eatojoy.App;
import com.hk01.eatojoy.R;
import com.hk01.eatojoy.base.BaseContract;
import com.hk01.eatojoy.utils.Logger;
import com.hk01.eatojoy.utils.NetworkUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * class: api请求模板类
 */
public class ApiListRequest {


    /**
     * Returns null without subscribing when view or requester is null or the device is offline;
     * only the offline case notifies the observer, through handleError. view is only null-checked.
     */
    public static <T> Disposable subscribeList(Observable<ResponseBody> requester, BaseContract.BaseView view, ListResponseObserver<T> observer) {
        if (view == null) {
            return null;
        }

        if (requester == null) {
            return null;
        }

        if (!NetworkUtils.isNetworkConnected(App.getInstance())) {
            if (observer != null) {
                observer.handleError(new RuntimeException(App.getInstance()
                        .getString(R.string.net_error_try)));
            }
            return null;
        }
        return requester.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseBody -> {
                    onNext(observer, responseBody);
                }, throwable -> {
                    onError(observer, throwable);
                }, () -> {
                    onComplete(observer);
                }, disposable -> {
                    onSubscribe(observer, disposable);
                });
    }

    private static void onNext(ListResponseObserver observer, ResponseBody responseBody) {
        try {
            // string() reads the whole body, so a read failure is reported through handleError
            // just like a parse failure.
            String responseStr = responseBody.string();
            parseListResponse(responseStr, observer);
        } catch (Exception e) {
            if (observer != null) {
                observer.handleError(e);
            }
        }
    }

    private static void onError(ListResponseObserver observer, Throwable throwable) {
        if (observer != null) {
            observer.handleError(throwable);
        }
    }

    private static void onComplete(ListResponseObserver observer) {
        if (observer != null) {
            observer.onComplete();
        }
    }

    private static void onSubscribe(ListResponseObserver observer, Disposable disposable) {
        if (observer != null) {
            observer.onSubscribe(disposable);
        }
    }

    private static <T> void parseListResponse(String jsonStr, ListResponseObserver<T> observer) {
        if (TextUtils.isEmpty(jsonStr)) {
            if (observer != null) {
                observer.handleError(new RuntimeException("response content is null"));
            }
            return;
        }

        BaseResponse baseResponse;
        try {
            baseResponse = JSON.parseObject(jsonStr, BaseResponse.class);
        } catch (Exception e) {
            if (observer != null) {
                observer.handleError(new RuntimeException("json parse to BaseResponse error"));
            }
            return;
        }
        if (baseResponse == null) {
            if (observer != null) {
                observer.handleError(new RuntimeException("baseResponse is null"));
            }
            return;
        }

        // A null observer on the success path only logs; on the failure path handleStatusCode
        // still runs.
        if (baseResponse.getStatus()) {
            if (observer != null) {

                try {
                    // result keeps data as received, before the normalization below. The type
                    // argument read next requires the observer's class to extend
                    // ListResponseObserver directly with a concrete type, as an anonymous subclass
                    // does; otherwise the cast throws and the outer catch reports it.
                    String result = baseResponse.getData();

                    // 取观察者子类声明的泛型参数作为列表元素类型
                    Type clazz = ((ParameterizedType) observer.getClass().getGenericSuperclass())
                            .getActualTypeArguments()[0];
                    String data = baseResponse.getData();
                    // Empty, "[]" or literal true/null/false data is replaced by "{}" on the
                    // envelope, while the list below is still built from result.
                    if (TextUtils.isEmpty(data) || "[]".equals(data) || "true".equalsIgnoreCase(data) || "null".equalsIgnoreCase(data) || "false".equalsIgnoreCase(data)) {
                        baseResponse.setData("{}");
                    }
                    List<T> list = null;
                    try {
                        // Example: data "[{...},{...}]" gives a two-element list, while "{}" or
                        // null data gives an empty list rather than an error. A parameterised
                        // element type fails the Class cast and is reported as "json parse to T
                        // error".
                        if (result != null && result.startsWith("[")) {// 判断baseResponse.getData()的开头是不是[,即判断是不是json数组
                            list = JSON.parseArray(result, (Class) clazz);
                        } else {
                            list = new ArrayList<>();
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        observer.handleError(new RuntimeException("json parse to T error"));
                        return;
                    }

                    try {
                        // Exceptions from the observer's own onSuccess get their own message,
                        // separate from parse failures.
                        observer.onSuccess(list);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        observer.handleError(new RuntimeException("business logic deal error"));
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    observer.handleError(new RuntimeException("json parse error or json is error"));
                    return;
                }
            } else {
                Logger.debug("observer is null");
            }
        } else {
            // Session and update codes get app-wide handling first. Code 4002 is then delivered as
            // success with a null list, and any other code goes to onError with the server
            // message.
            ApiRequest.handleStatusCode(baseResponse);
            if (observer != null) {
                if (baseResponse.getCode() == 4002) {
                    observer.onSuccess(null);
                } else {
                    observer.onError(baseResponse.getMessage());
                }
            }
        }
    }
}
