/*
 * Builds the Retrofit clients for the app's API calls and turns a RequestParams into a raw GET or
 * POST Observable. getInstance creates the single ApiClient, and its constructor stores the
 * general Retrofit in a static field that request then reads. uploadFile does not need that
 * instance: it builds its own Retrofit with a smaller connection pool on first use and keeps it.
 * Both clients point at the same base URL, which a system property can override.
 */
package com.hk01.eatojoy.net;

import io.reactivex.Observable;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * class: 提供网络相关服务
 */

public class ApiClient {

    /**
     * volatile makes a thread that sees a non-null instance in the unlocked check also see it
     * fully constructed.
     */
    private static volatile ApiClient instance;
    /**
     * Assigned by the constructor, not at declaration, so it stays null until getInstance first
     * builds the ApiClient.
     */
    private static Retrofit retrofit;
    /**
     * Built by the first uploadFile call and reused by later ones, independently of getInstance.
     */
    private static Retrofit uploadRetrofit;
    private final HeaderInterceptor interceptor = new HeaderInterceptor();


    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    private ApiClient() {
        OkHttpClient httpClient;
        // Each phase of a call gives up after 10 seconds, and up to 20 idle connections are kept
        // for 60 seconds. OkHttp does not retry a failed connection here, so such failures reach
        // the subscriber as errors.
        httpClient = new OkHttpClient.Builder().addInterceptor(interceptor)
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .connectionPool(new ConnectionPool(20, 60L, TimeUnit.SECONDS))
                .retryOnConnectionFailure(false).build();

        // Paths from RequestParams are resolved against this base, and RxJava2CallAdapterFactory
        // is what lets the service methods return Observable.
        retrofit = new Retrofit.Builder().client(httpClient)
                .baseUrl(baseUrl("https://api.service.example/api/1.0/android/0.9.7/"))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
    }

    /**
     * The system property eatojoy.api.baseUrl, when set, replaces the given default base URL.
     */
    private static String baseUrl(String defaultUrl) {
        String url = System.getProperty("eatojoy.api.baseUrl");
        // An empty property value falls back to the default as well.
        return url == null || url.isEmpty() ? defaultUrl : url;
    }

    public Observable<ResponseBody> getRequest(RequestParams params) {
        return request("GET", params);
    }

    public Observable<ResponseBody> postRequest(RequestParams params) {
        return request("POST", params);
    }

    public Observable<ResponseBody> request(String requestMethod, RequestParams params) {
        // A new service proxy is created on every call rather than cached.
        RawApiService rawApiService = retrofit.create(RawApiService.class);
        // Only the exact strings "GET" and "POST" are accepted; any other value, null included,
        // ends in IllegalArgumentException.
        if ("GET".equals(requestMethod)) {
            return rawApiService.getByPath(params.getPath(), params.getParams());
        } else if ("POST".equals(requestMethod)) {
            return rawApiService.postForm(params.getPath(),params.getParams());
        }else {
            throw new IllegalArgumentException("RequestMethod cannot be null");
        }
    }

    public static Observable<ResponseBody> uploadFile(File file,String type) {
        if (uploadRetrofit == null) {
            // Its own client, with a separate HeaderInterceptor instance and at most 3 idle
            // connections kept for 10 seconds; timeouts match the main client.
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder().addInterceptor(new HeaderInterceptor())
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .connectionPool(new ConnectionPool(3, 10, TimeUnit.SECONDS))
                    .retryOnConnectionFailure(false);
            uploadRetrofit = new Retrofit.Builder().client(httpClient.build())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .baseUrl(baseUrl("https://api.service.example/api/1.0/android/0.9.7/")).build();
        }

        // The file is always sent as image/jpg under the form field "file", with its path as the
        // filename; type travels alongside as the plain field "file_type".
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpg"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getPath(), requestFile);
        MultipartBody.Part req=MultipartBody.Part.createFormData("file_type",type);
        // Posted to user/fileupload relative to the base URL; nothing is sent until the returned
        // Observable is subscribed.
        return uploadRetrofit.create(RawApiService.class).uploadMultipart("user/fileupload", body,req);
    }

}
