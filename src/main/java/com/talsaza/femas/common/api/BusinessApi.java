/*
 * Retrofit service interface whose methods become HTTP calls once a Retrofit instance builds it,
 * as FemasBaseApi does through FmFundRequest.createApi. Annotated paths resolve against that
 * instance's base URL. Methods taking @Url use the passed address as given, and download streams
 * its body instead of buffering it.
 */
package com.talsaza.femas.common.api;

import com.talsaza.femas.common.bean.FmAD;
import com.talsaza.femas.common.bean.LinkConfig;
import com.talsaza.femas.common.bean.UploadBean;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface BusinessApi {
    // 获取所有广告
    @POST("department/service/key/advertisementService/getAll")
    Call<FmAD> getAllAdvertisement();

    /**
     * The module value replaces the first path segment, so one method serves the advertisement
     * endpoint of any module.
     */
    @POST("{module}/service/key/advertisementService/getAll")
    Call<FmAD> getAllAdvertisement(@Path("module") String module);

    // 获取活动图片
    @POST("{module}/service/key/eventService/getEventPics")
    Call<FmAD> getEventPics(@Path("module") String module);

    // 获取链路配置
    @GET
    Call<LinkConfig> getLinkConfig(@Url String url);

    // 上传文件
    @POST
    Call<UploadBean.Response> upload(@Url String url, @Body RequestBody body);

    // 下载
    @Streaming
    @GET
    Call<ResponseBody> download(@Url String url);
}
