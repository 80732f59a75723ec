package com.zenvatec.coveer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A Retrofit callback that also hears the upload's progress (through FileRequestBody): every
 * response goes to onSuccess.
 */
public abstract class RetrofitCallback<T> implements Callback<T> {
    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        onSuccess(call, response);
    }

    public abstract void onSuccess(Call<T> call, Response<T> response);

    /** Bytes written so far out of total. */
    public void onLoading(long total, long progress) {
    }
}
