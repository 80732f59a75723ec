package com.ksyun.ts.shortvideo.common.util;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.ksyun.ts.shortvideo.common.model.RequestData;
import com.ksyun.ts.shortvideo.common.model.ResponseError;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The kit's server: where it is, and how a call to it is made and answered. Every answer is a
 * RequestData envelope; its Data is the result and its Error, when present, the failure. The
 * address comes from the system property "ksvs.server".
 */
public final class KSVSServer {
    public static final String SERVER_PROPERTY = "ksvs.server";
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8322";
    /** Header that carries the token the server gave out at authorization. */
    public static final String TOKEN_HEADER = "X-Ksvs-Token";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Gson GSON = new Gson();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static OkHttpClient sClient;

    private KSVSServer() {
    }

    /** How an enqueued call ends; called on the main thread. */
    public interface Callback<T> {
        void onSuccess(T data);

        void onFailed(ResponseError error);
    }

    /** A call that ended without a result: the server's error, or a NetworkError made here. */
    public static class Failure extends Exception {
        public final ResponseError error;

        public Failure(ResponseError error) {
            super(error.getMessage());
            this.error = error;
        }
    }

    public static String baseUrl() {
        String url = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    public static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return sClient;
    }

    public static Gson gson() {
        return GSON;
    }

    public static Request get(String path, Map<String, ?> query, String token) {
        HttpUrl.Builder url = HttpUrl.get(baseUrl() + path).newBuilder();
        if (query != null) {
            for (Map.Entry<String, ?> entry : query.entrySet()) {
                if (entry.getValue() != null) {
                    url.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return withToken(new Request.Builder().url(url.build()).get(), token).build();
    }

    public static Request post(String path, Object body, String token) {
        RequestBody requestBody = RequestBody.create(JSON, GSON.toJson(body));
        return withToken(new Request.Builder().url(baseUrl() + path).post(requestBody), token).build();
    }

    private static Request.Builder withToken(Request.Builder builder, String token) {
        if (token != null) {
            builder.header(TOKEN_HEADER, token);
        }
        return builder;
    }

    /**
     * Sends the request and reports its Data (as dataType) or its failure on the main thread. A
     * call cancelled through the returned Call reports nothing.
     */
    public static <T> Call enqueue(Request request, final Type dataType, final Callback<T> callback) {
        Call call = client().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) {
                    postFailed(callback, networkError(e));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    final T data = parse(response, dataType);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(data);
                        }
                    });
                } catch (Failure failure) {
                    if (!call.isCanceled()) {
                        postFailed(callback, failure.error);
                    }
                }
            }
        });
        return call;
    }

    /** Runs the call on the calling thread and returns its Data. */
    public static <T> T execute(Call call, Type dataType) throws Failure {
        Response response;
        try {
            response = call.execute();
        } catch (IOException e) {
            throw new Failure(networkError(e));
        }
        return parse(response, dataType);
    }

    private static <T> T parse(Response response, Type dataType) throws Failure {
        String text;
        try (ResponseBody body = response.body()) {
            text = body == null ? "" : body.string();
        } catch (IOException e) {
            throw new Failure(networkError(e));
        }
        RequestData<T> data;
        try {
            data = GSON.fromJson(text, TypeToken.getParameterized(RequestData.class, dataType).getType());
        } catch (JsonParseException e) {
            data = null;
        }
        if (data == null) {
            throw new Failure(error("InternalError", "Unreadable answer (HTTP " + response.code() + ")"));
        }
        if (data.getError() != null) {
            throw new Failure(data.getError());
        }
        return data.getData();
    }

    private static <T> void postFailed(final Callback<T> callback, final ResponseError error) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(error);
            }
        });
    }

    public static ResponseError error(String code, String message) {
        ResponseError error = new ResponseError();
        error.setType("Client");
        error.setCode(code);
        error.setMessage(message);
        return error;
    }

    public static ResponseError networkError(IOException e) {
        return error("NetworkError", String.valueOf(e.getMessage()));
    }
}
