/*
 * Retrofit interface that GETs the full URL passed in, ignoring the base URL, and streams the raw
 * response body.
 */
package com.zenvatec.coveer.download2;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Description：下载的接口
 */
public interface RetrofitDownloadService {

    @GET
    @Streaming /*大文件*/
    Call<ResponseBody> retrofitDownload(@Url String url);

}
