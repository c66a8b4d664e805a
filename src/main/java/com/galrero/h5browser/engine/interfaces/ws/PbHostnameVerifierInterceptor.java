package com.galrero.h5browser.engine.interfaces.ws;

import javax.net.ssl.SSLSession;

/**
 * A page's own check of the host name of an HTTPS request made through the H5 engine.
 */
public interface PbHostnameVerifierInterceptor {
    boolean verify(String hostname, SSLSession session);
}
