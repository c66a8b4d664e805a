package com.talsaza.femas.common.api;

import retrofit2.Call;

/**
 * Callback for one Retrofit request; beforeRequest and onResponse default to no-ops, so
 * implementers only need onSuccess and onFailure.
 */
public interface FmFundCallBack<T> {

    /**
     * 请求前
     */
    default void beforeRequest() {

    }

    /**
     * 成功回调
     */
    void onSuccess(Call<T> call, T response);

    /**
     * 请求后
     */
    default void onResponse() {

    }

    /**
     * 失败回调
     */
    void onFailure(Call<T> call, Throwable t);

}
