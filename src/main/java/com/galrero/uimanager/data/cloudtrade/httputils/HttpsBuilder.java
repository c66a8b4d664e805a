package com.galrero.uimanager.data.cloudtrade.httputils;

import java.io.IOException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * Builder for requests over an HttpsURLConnection.
 */
public class HttpsBuilder extends BaseHttpBuilder<HttpsURLConnection> {

	/**
	 * Kept so setupSecurityMethods knows whether a custom verifier or factory was supplied; the
	 * values are also applied immediately to httpConn.
	 */
	private HostnameVerifier hostnameVerifier;
	private SSLSocketFactory sslSocketFactory;

	/**
	 * Set the Interface Implement of HostnameVerifier
	 */
	public HttpsBuilder setHostnameVerifier(HostnameVerifier hostnameVerifier) {
		// A null argument is ignored, leaving any previously set verifier and the default fallback
		// in place.
		if (hostnameVerifier == null) {
			return this;
		}
		this.hostnameVerifier = hostnameVerifier;
		httpConn.setHostnameVerifier(hostnameVerifier);
		return this;
	}

	/**
	 * Set the Interface Implement of SSLSocketFactory
	 */
	public HttpsBuilder setSSlSocketFactory(SSLSocketFactory sslSocketFactory) {
		if (sslSocketFactory == null) {
			return this;
		}
		this.sslSocketFactory = sslSocketFactory;
		httpConn.setSSLSocketFactory(sslSocketFactory);
		return this;
	}

    /**
     * @param url          URL which will be connected
     * @param propertyMap a Map contains Headers
     */
    public HttpsBuilder(String url, Map<String, String> propertyMap) {
        super(url, propertyMap);
    }

    /**
     * @param url URL which will be connected
     */
    public HttpsBuilder(String url) {
        super(url);
    }

	@Override
	public HttpsURLConnection getHttpConn(String url) throws IOException {
		URL netUrl = new URL(url);
		return (HttpsURLConnection) netUrl.openConnection();
	}

	// Falls back to the platform's default verification when none was supplied
	@Override
	public void setupSecurityMethods(HttpsURLConnection conn) throws Exception {
		// Runs only when no custom verifier was set, so it never overrides one that was supplied.
		if (null == hostnameVerifier) {
			conn.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
		}
		if (sslSocketFactory == null) {
			// Initialising with null key and trust managers makes the context use the platform's
			// default trust store.
			SSLContext sc = SSLContext.getInstance("SSL");
			sc.init(null, null, new SecureRandom());
			conn.setSSLSocketFactory(sc.getSocketFactory());
		}

	}

    @Override
    public boolean isDoInput() {
        return true;
    }
}
