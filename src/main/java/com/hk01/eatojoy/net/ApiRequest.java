/*
 * Runs single-object API requests and turns the JSON envelope into the observer's BaseResponse
 * subtype. subscribeWithLifecycle and subscribe both run the call on the IO scheduler, deliver on
 * the main thread and forward each event to ResponseObserver. The first also needs a view and
 * refuses to run in production builds behind a proxy. parseResponse parses the envelope and builds
 * T, and on a failed status it runs handleStatusCode, the app-wide handling of session, login and
 * forced-update codes that ApiListRequest also uses.
 */
package com.hk01.eatojoy.net;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.hk01.eatojoy.App;
import com.hk01.eatojoy.BuildConfig;
import com.hk01.eatojoy.R;
import com.hk01.eatojoy.base.BaseContract;
import com.hk01.eatojoy.utils.ActivityStack;
import com.hk01.eatojoy.model.UpdateModel;
import com.hk01.eatojoy.ui.login.LoginHelper;
import com.hk01.eatojoy.utils.Logger;
import com.hk01.eatojoy.utils.NetworkUtils;
import com.hk01.eatojoy.utils.RequestCodeStatusHelper;
import com.hk01.eatojoy.utils.UserSessionStore;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

/**
 * class:api请求模板类
 */
public class ApiRequest {

    /**
     * Returns null without subscribing when view or requester is null, when offline, or in a
     * production build behind a proxy. The last two report net_error_try through handleError, so
     * proxy use looks like a network failure to the observer.
     */
    public static <T extends BaseResponse> Disposable subscribeWithLifecycle(Observable<ResponseBody> requester, BaseContract.BaseView view, ResponseObserver<T> observer) {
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

        // 正式环境下，禁止代理情况下访问
        if (BuildConfig.isProduction && NetworkUtils.isProxyEnabled(App.getInstance())) {
            if (observer != null) {
                observer.handleError(new RuntimeException(App.getInstance().getString(R.string.net_error_try)));
            }
            return null;
        }

        // Stream events arrive on the main thread, so observer callbacks and handleStatusCode
        // reached from here may touch UI.
        return requester.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseBody -> {
                    onNextWithLifecycle(observer, responseBody);
                }, throwable -> {
                    onErrorWithLifecycle(observer, throwable);
                }, () -> {
                    onCompleteWithLifecycle(observer);
                }, disposable -> {
                    onSubscribeWithLifecycle(observer, disposable);
                });
    }

    /**
     * Same body as onNext below; the two subscribe paths differ only in their pre-checks.
     */
    private static void onNextWithLifecycle(ResponseObserver observer, ResponseBody responseBody) {
        try {
            String responseStr = responseBody.string();
            parseResponse(responseStr, observer);
        } catch (Exception e) {
            if (observer != null) {
                observer.handleError(e);
            }
        }
    }

    private static void onErrorWithLifecycle(ResponseObserver observer, Throwable throwable) {
        if (observer != null) {
            observer.handleError(throwable);
        }
    }

    private static void onCompleteWithLifecycle(ResponseObserver observer) {
        if (observer != null) {
            observer.onComplete();
        }
    }

    private static void onSubscribeWithLifecycle(ResponseObserver observer, Disposable disposable) {
        if (observer != null) {
            observer.onSubscribe(disposable);
        }
    }

    /**
     * Has no view requirement and no proxy check; otherwise it behaves like
     * subscribeWithLifecycle.
     */
    public static <T extends BaseResponse> Disposable subscribe(Observable<ResponseBody> requester, ResponseObserver<T> observer) {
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

    private static void onNext(ResponseObserver observer, ResponseBody responseBody) {
        try {
            String responseStr = responseBody.string();
            parseResponse(responseStr, observer);
        } catch (Exception e) {
            if (observer != null) {
                observer.handleError(e);
            }
        }
    }

    private static void onError(ResponseObserver observer, Throwable throwable) {
        if (observer != null) {
            observer.handleError(throwable);
        }
    }

    private static void onComplete(ResponseObserver observer) {
        if (observer != null) {
            observer.onComplete();
        }
    }

    private static void onSubscribe(ResponseObserver observer, Disposable disposable) {
        if (observer != null) {
            observer.onSubscribe(disposable);
        }
    }

    /**
     * Each failure raises a RuntimeException whose message names the stage, and
     * ResponseObserver.handleError passes that text unchanged to onError, for example "json parse
     * to T error".
     */
    private static <T extends BaseResponse> void parseResponse(String jsonStr, ResponseObserver<T> observer) {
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

        if (baseResponse.getStatus()) {
            if (observer != null) {

                try {

                    // result holds data as received, before the normalization below, and it
                    // decides which text T is parsed from.
                    String result = baseResponse.getData();

                    // 取观察者子类声明的泛型参数作为解析目标类型
                    Type clazz = ((ParameterizedType) observer.getClass().getGenericSuperclass())
                            .getActualTypeArguments()[0];
                    // Empty, "[]" or literal true/null/false data becomes "{}"; this changes only
                    // what is later copied into t's data, not which branch parses.
                    String data = baseResponse.getData();
                    if (TextUtils.isEmpty(data) || "[]".equals(data) || "true".equalsIgnoreCase(data) || "null".equalsIgnoreCase(data) || "false".equalsIgnoreCase(data)) {
                        baseResponse.setData("{}");
                    }

                    T t = null;
                    try {
                        if (result != null && result.startsWith("{")) {// 判断baseResponse.getData()的开头是不是{,即判断是不是json数据
                            t = JSON.parseObject(baseResponse.getData(), clazz);
                        } else {
                            // Data that is not a JSON object (an array, a scalar or missing) makes
                            // T read from the whole response, so its fields map to top-level keys.
                            // Example: for data "true", T is parsed from the full text, then its
                            // data becomes "{}" through the copy below.
                            t = JSON.parseObject(jsonStr, clazz);
                        }
                        // 解决如果服务器返回的data字段中有status等保留字断，解析的时会覆盖掉baseresponse.status等数据，解析完后，在把数据给复制回去
                        if (t != null) {
                            // Example: data {"status":false,...} under an envelope with status
                            // true still leaves t.getStatus() true, and t's data holds the data
                            // text.
                            t.setStatus(baseResponse.getStatus());
                            t.setCode(baseResponse.getCode());
                            t.setData(baseResponse.getData());
                            t.setMessage(baseResponse.getMessage());
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        observer.handleError(new RuntimeException("json parse to T error"));
                        return;
                    }

                    try {
                        // Exceptions from the observer's own onSuccess are reported separately
                        // from parse failures.
                        observer.onSuccess(t);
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
            // handleStatusCode acts first and may open login or the update dialog. Then 4002
            // counts as success with a null T, any other code goes to onError with the server
            // message, and onResponse receives the envelope afterwards. The success path above
            // does not call onResponse.
            handleStatusCode(baseResponse);
            if (observer != null) {
                if (baseResponse.getCode() == 4002) {
                    observer.onSuccess(null);
                } else {
                    observer.onError(baseResponse.getMessage());
                }
                observer.onResponse(baseResponse);
            }
        }
    }

    /** 处理返回后的状态码 */
    public static void handleStatusCode(BaseResponse response) {
        // Used for failed envelopes from both request helpers; codes not listed, 4002 included,
        // have no app-wide effect.
        switch (response.getCode()) {
            case 4001://token失效
            case 4004:
            case 4005:
            case 4006:
                {
                // These four codes end the session. Tokens are cleared even with no activity on
                // screen, but the login screen opens and all notifications are cancelled only when
                // a top activity exists.
                UserSessionStore.clearTokens();//清除token
                // Declared inside braces because case labels share one scope, so case 4100 below
                // can declare its own topActivity.
                Activity topActivity = ActivityStack.getInstance().getTopActivity();
                if (topActivity != null) {
                    LoginHelper.startLogin(topActivity);
                    NotificationManager manager = (NotificationManager) topActivity.getSystemService(Context.NOTIFICATION_SERVICE);
                    if(manager != null) {
                        manager.cancelAll();
                    }
                }
                }
                break;
            case 4100:
                // 4100 asks for login without clearing the stored tokens.
                Activity topActivity = ActivityStack.getInstance().getTopActivity();
                if (topActivity != null) {
                    LoginHelper.promptLogin(topActivity);
                }
                break;
            case 4003://客户端版本过低需要更新
                String data = response.getData();
                // Only a JSON-object data payload can describe the update; any other data skips
                // the dialog.
                if (!TextUtils.isEmpty(data) && data.startsWith("{")) {// 判断baseResponse.getData()的开头是不是{,即判断是不是json数据
                    try {
                        UpdateModel t = JSON.parseObject(response.getData(), UpdateModel.class);

                        if (t != null) {
                            // Envelope fields are copied onto the model, as in parseResponse, so
                            // the dialog sees the original status, code and message.
                            t.setStatus(response.getStatus());
                            t.setCode(response.getCode());
                            t.setMessage(response.getMessage());
                            t.setData(response.getData());
                            Activity topActivity1 = ActivityStack.getInstance().getTopActivity();
                            // The helper's flag for this activity is checked before showing and
                            // set after, so later 4003 responses show nothing while that flag
                            // stays set.
                            if(topActivity1!=null&& !RequestCodeStatusHelper.hasShowDialog(topActivity1)){
                                RequestCodeStatusHelper helper =  new RequestCodeStatusHelper(topActivity1);
                                helper.showUpdateDialog(t);
                                RequestCodeStatusHelper.setHasShowDialog(topActivity1);
                            }
                        }

                    } catch (Exception e2) {
                        // Parse or dialog failures are only printed, and the caller's onError
                        // handling still follows.
                        e2.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }
}
