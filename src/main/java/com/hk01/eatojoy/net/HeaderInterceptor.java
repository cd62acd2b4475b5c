/*
 * Rewrites every outgoing OkHttp request before it is sent. It keeps the original method and body,
 * adds JSON content-type and charset headers, sets token from UserSessionStore, and then applies
 * each entry of the static commonHeaders map. Only the rebuilt request proceeds down the chain.
 */
package com.hk01.eatojoy.net;

import android.support.annotation.NonNull;

import com.hk01.eatojoy.utils.UserSessionStore;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 *
 * 自定义拦截器，用于在header中添加部分默认字段
 *
 */
public class HeaderInterceptor implements Interceptor {

    /** 附加在header中的数据 */
    private static Map<String, String> commonHeaders = Collections.synchronizedMap(new HashMap<String, String>());

    /** 自定义拦截器 */
    @Override
    public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
        /** 在header中添加数据 */
        Request request = chain.request();
        String method = request.method();
        RequestBody requestBody = request.body();

        /* 设置默认请求头，并保留原请求方法与请求体 */
        Request.Builder builder = request.newBuilder()
                .addHeader("content-type", "application/json")
                .addHeader("charset", "utf-8")
                .method(method, requestBody);

        /* 设置 token 请求头 */
        builder.header("token", UserSessionStore.getToken());

        /* keys & values Set拼接出来的键值对 */
        if (commonHeaders.size() > 0) {
            Set<Map.Entry<String, String>> keys = commonHeaders.entrySet();
            for (Map.Entry<String, String> entry : keys) {
                // header() replaces any existing value of the same name, and these run after the
                // token line, so an entry keyed token would override the stored token. addHeader
                // above appends instead.
                builder.header(entry.getKey(), entry.getValue());
            }
        }

        Request effectiveRequestWithHeader = builder.build();

        // Only the rebuilt request goes down the chain; the original from chain.request() is not sent.
        return chain.proceed(effectiveRequestWithHeader);
    }
}
