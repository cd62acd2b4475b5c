package com.hk01.eatojoy.net;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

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
    @GET("{path}")
    Observable<ResponseBody> getByPath(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, Object> maps);

    /**
     * 封装了multipart的POST请求
     *
     * @param obj 向服务器传入的obj
     *
     * @param path 对应的后缀名
     *
     * @return 返回的是原始的Observable
     */
    @Multipart
    @POST("{path}")
    Observable<ResponseBody> uploadMultipart(@Path(value = "path", encoded = true) String path,
            @Part MultipartBody.Part obj, @Part MultipartBody.Part obj2);

    /**
     * 封装了表单POST的通用请求
     *
     * @param path 对应的后缀名
     * @param fields
     * @return
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ResponseBody> postForm(@Path(value = "path", encoded = true) String path,
            @FieldMap Map<String, Object> fields);

}
