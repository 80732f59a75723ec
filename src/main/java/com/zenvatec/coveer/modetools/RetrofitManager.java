/*
 * Provides one shared Retrofit instance whose API service proxies send requests through an OkHttp
 * client with fixed timeouts. The client's interceptor reads a url_base request header, picks the
 * matching base URL from the static strings, and rewrites the request's scheme, host, port and
 * first path segment before sending it. Requests without that header go out unchanged against
 * baseapiUrl.
 */
package com.zenvatec.coveer.modetools;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManager {
    private static Retrofit mRetrofitext;
    private Retrofit mRetrofit;
    private static RetrofitManager mRetrofitManager;
    /**
     * File.separator adds the trailing slash that Retrofit needs on a base URL so relative
     * endpoint paths resolve under it.
     */
    public static String baseUrl = Dataschme.URL_BASE + File.separator;
    public static String baseapiUrl =  Dataschme.API_PATH+ File.separator;
    public static String baseapaEXTUrl =  Dataschme.API_EXT_PATH+ File.separator;
    public static String baseapah5Url =  Dataschme.API_H5_PATH+ File.separator;

    /**
     * Base used when the url_base header is "www".
     */
    public static String URL_BASE_withdraw = "http://www.app.example/apiext" + File.separator;

    /**
     * 私有构造方法
     */
    private RetrofitManager() {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new BaseUrlInterceptor())
                .build();
        // Relative paths in service interfaces are resolved against baseapiUrl unless the
        // interceptor redirects them.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(baseapiUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
    }

    /**
     * 获取RetrofitManager
     */
    public static RetrofitManager getInstance() {
        // 双重锁定，保证一个jvm中只有一份RetrofitManager实例
        synchronized (RetrofitManager.class) {
            // The check runs inside the class lock, so concurrent callers cannot both see null,
            // and the instance is built at most once.
            if (mRetrofitManager == null) {
                synchronized (RetrofitManager.class) {
                    if (mRetrofitManager == null) {
                        mRetrofitManager = new RetrofitManager();
                    }
                }
            }
            return mRetrofitManager;
        }
    }

    /**
     * 获取对应的Service
     *
     * @param service Service 的 class
     */
    public <T> T create(Class<T> service) {
        // Builds a fresh proxy on each call, all sharing the same client and interceptor.
        return mRetrofit.create(service);
    }


    private static class BaseUrlInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request oldRequest = chain.request();
            HttpUrl oldHttpUrl = oldRequest.url();
            LogUtils.e("Url", "intercept:OLD-" + oldHttpUrl.toString());

            Request.Builder builder = oldRequest.newBuilder();
            List<String> urlnameList = oldRequest.headers("url_base");
            if (urlnameList != null && urlnameList.size() > 0) {
                try {
                    // The header only selects a target and is stripped so the server never
                    // receives it.
                    builder.removeHeader("url_base");
                    String baseUrlName = urlnameList.get(0);
                    LogUtils.e("Url", baseUrlName);
                    HttpUrl baseHttpUrl = oldHttpUrl;
                    // "unity" maps to the same base as "apiext", and an unrecognized name keeps
                    // the request's own URL as the base.
                    if ("www".equals(baseUrlName)) {
                        baseHttpUrl = HttpUrl.parse(URL_BASE_withdraw);
                    } else if ("api".equals(baseUrlName)) {
                        baseHttpUrl = HttpUrl.parse(baseapiUrl);
                    } else if ("apiext".equals(baseUrlName)) {
                        baseHttpUrl = HttpUrl.parse(baseapaEXTUrl);
                    } else if ("h5".equals(baseUrlName)) {
                        baseHttpUrl = HttpUrl.parse(baseapah5Url);
                    } else if ("unity".equals(baseUrlName)) {
                        baseHttpUrl = HttpUrl.parse(baseapaEXTUrl);
                    }

                    // Only scheme, host, port and the first path segment are swapped, and the rest
                    // of the path and the query are kept. With a base path of /apiext/, a request
                    // path /api/user/list becomes /apiext/user/list on the new host.
                    HttpUrl newHttpUrl = oldHttpUrl.newBuilder()
                            .scheme(baseHttpUrl.scheme())
                            .host(baseHttpUrl.host())
                            .port(baseHttpUrl.port())
                            .setPathSegment(0, baseHttpUrl.pathSegments().get(0))
                            .build();
                    LogUtils.e("Url", "intercept:NEW- " + newHttpUrl.toString());
                    Response response = chain.proceed(builder.url(newHttpUrl).build());
                    return response;
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Requests without a url_base header pass through unchanged.
            return chain.proceed(oldRequest);
        }
    }
}
