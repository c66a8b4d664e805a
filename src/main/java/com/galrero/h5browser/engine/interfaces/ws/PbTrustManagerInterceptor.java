package com.galrero.h5browser.engine.interfaces.ws;

import java.security.cert.X509Certificate;

/**
 * A page's own check of the server certificates of an HTTPS request made through the H5 engine.
 */
public interface PbTrustManagerInterceptor {
    boolean isServerTrusted(X509Certificate[] chain, String authType);
}
