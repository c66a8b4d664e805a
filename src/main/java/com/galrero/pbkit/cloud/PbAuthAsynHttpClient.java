/*
 * Async HTTP client whose constructor attaches the signed cloud authentication headers.
 */
package com.galrero.pbkit.cloud;

import com.galrero.pbkit.network.httputils.PbAsyncHttpClient;

public class PbAuthAsynHttpClient extends PbAsyncHttpClient {

    public PbAuthAsynHttpClient() {
        super();
        PbCloudDataTool.addCloudAuthHeader(this);
    }
}
