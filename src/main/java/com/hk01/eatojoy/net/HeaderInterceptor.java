package com.hk01.eatojoy.net;

import android.support.annotation.NonNull;

import com.hk01.eatojoy.utils.UserSessionStore;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.aa;
import okhttp3.ab;
import okhttp3.u;
import okhttp3.z;

/**
 *
 * 自定义拦截器，用于在header中添加部分默认字段
 *
 */
public class HeaderInterceptor implements u {

    /** 附加在header中的数据 */
    private static Map<String, String> commonHeaders = Collections.synchronizedMap(new HashMap<String, String>());

    /** 自定义拦截器 */
    @Override
    public ab a(@NonNull u.a chain) {
        /** 在header中添加数据 */
        z request = chain.a();
        String method = request.b();
        aa requestBody = request.d();

        /* 设置默认请求头，并保留原请求方法与请求体 */
        z.a builder = request.e()
                .a("content-type", "application/json")
                .a("charset", "utf-8")
                .a(method, requestBody);

        /* 设置 token 请求头 */
        builder.b("token", UserSessionStore.getToken());

        /* keys & values Set拼接出来的键值对 */
        if (commonHeaders.size() > 0) {
            // Common headers are applied after token, so an entry keyed token comes later in the
            // builder than the session token.
            Set<Map.Entry<String, String>> keys = commonHeaders.entrySet();
            for (Map.Entry<String, String> entry : keys) {
                builder.b(entry.getKey(), entry.getValue());
            }
        }

        z effectiveRequestWithHeader = builder.a();

        // Only the rebuilt request goes down the chain; the original from chain.a() is not sent.
        return chain.a(effectiveRequestWithHeader);
    }
}
