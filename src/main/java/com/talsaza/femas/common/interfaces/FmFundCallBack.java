package com.talsaza.femas.common.interfaces;

import com.talsaza.femas.common.bean.UploadBean;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Callback for a typed network call; onResponse runs after every completed request, whether the
 * result reports success or failure. beforeRequest and onResponse default to no-ops, so
 * implementers only need onSuccess and onFailure.
 */
public interface FmFundCallBack<T> {

    /**
     * 在请求发送之前
     */
    default void beforeRequest() {

    }


    /**
     * 在接口请求成功后, 无论{@link com.talsaza.femas.common.interfaces.FmFundCallBack#onSuccess}成功或失败,
     * 都会执行此方法
     */
    default void onResponse() {

    }

    /**
     * 请求成功回调方法
     *
     * @param call 请求call对象
     * @param t    返回的Bean类
     */
    void onSuccess(Call<T> call, T t);

    /**
     * 请求失败回调方法
     *
     * @param call    请求call对象
     * @param throwable 抛出的异常
     */
    void onFailure(Call<T> call, Throwable throwable);

    /**
     * 下载文件接口
     */
    interface FmDownloadListener {

        /**
         * 下载文件成功回调方法
         *
         * @param body ResponseBody对象
         */
        void onSuccess(ResponseBody body);

        /**
         * 下载文件失败回调方法
         *
         * @param throwable 抛出的异常
         */
        void onFailure(Throwable throwable);
    }

    /**
     * 下载文件接口
     */
    interface FmDownloadFileListener {

        /**
         * 执行完成，可能是成功也可能是失败
         *
         * @param absPath 文件绝对路径
         */
        void onFinished(String absPath);

        /**
         * 下载文件失败回调方法
         *
         * @param throwable 抛出的异常
         */
        void onFailure(Throwable throwable);

        /**
         * 下载进度 回调方法
         *
         * @param index         下标
         * @param currentLength 当前下载长度
         * @param totalLength   总长度
         */
        void onProgress(int index, long currentLength, long totalLength);
    }


    /**
     * 上传文件接口
     */
    interface FmUploadFilesListener {

        /**
         * 执行完成，可能是成功也可能是失败
         *
         * @param body {@link UploadBean.Response}
         */
        void onFinished(UploadBean.Response body);

        /**
         * 上传文件失败回调方法
         *
         * @param throwable 抛出的异常
         */
        void onFailure(Throwable throwable);

        /**
         * 上传进度 回调方法
         *
         * @param index     下标
         * @param total     总长度
         * @param progress  进度
         */
        void onProgress(int index, long total, long progress);
    }
}
