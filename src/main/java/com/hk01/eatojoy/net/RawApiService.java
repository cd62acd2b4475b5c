package com.hk01.eatojoy.net;

import io.reactivex.q;

import java.util.Map;

import okhttp3.ac;
import okhttp3.w;

import retrofit2.a.l;
import retrofit2.a.o;
import retrofit2.a.s;
import retrofit2.a.u;

/**
 * raw service
 *
 * 直接返回的原始数据流
 */
public interface RawApiService {

    /**
     *
     * 封装了GET方法请求
     *
     * @param path 对应后缀名
     * @param maps keys-values
     * @return 返回的是原始的Observable
     */
    @retrofit2.a.f(a = "{path}")
    q<ac> getByPath(@s(a = "path", b = true) String path, @u Map<String, Object> maps);

    /**
     * 封装了multipart的POST请求
     *
     * @param obj 向服务器传入的obj
     *
     * @param path 对应的后缀名
     *
     * @return ac
     */
    @l
    @o(a = "{path}")
    q<ac> uploadMultipart(@s(a = "path", b = true) String path,
            @retrofit2.a.q w.b obj, @retrofit2.a.q w.b obj2);

    /**
     * 封装了表单POST的通用请求
     *
     * @param path 对应的后缀名
     * @param fields
     * @return
     */
    @retrofit2.a.e
    @o(a = "{path}")
    q<ac> postForm(@s(a = "path", b = true) String path,
            @retrofit2.a.d Map<String, Object> fields);

}
