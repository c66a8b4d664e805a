package com.galrero.h5browser.engine.interfaces.ws;

/**
 * The network calls a web page makes through the H5 engine (PbWSImpl): HTTP(S) requests and downloads, and the host-name and trust checks applied to them.
 */
public interface WSInterface {
    int httpOrHttpsRequest(String urlParam, String method,String postData,int contentType,String reqHead);

    int httpOrHttpsDownload(final String url, final String subDir);

    boolean downloadFileExist(String subDir, String fileName);

    void setNameVerifierIntercepter(PbHostnameVerifierInterceptor interceptor);

    void setTrustManagerIntercepter(PbTrustManagerInterceptor interceptor);
}
