// Stand-in for com.squareup.okhttp.OkHttpClient of the modified okhttp 2 API that both OkHttpConnectors call
// (hk.taldazo.common.network and com.velroro.core.http.custom). Written from those callers; the HTTP work
// is handed on to java.net.HttpURLConnection (see Call).
package com.squareup.okhttp;

import java.net.CookieHandler;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

/**
 * Timeouts, cookie handler, TLS socket factory and reply cache shared by the calls it makes.
 */
public class OkHttpClient {

	int connectTimeoutMillis = 10000;
	int readTimeoutMillis = 10000;
	CookieHandler cookieHandler;
	SSLSocketFactory sslSocketFactory;
	private volatile OKCache okCache;

	public void setConnectTimeout(long timeout, TimeUnit unit) {
		connectTimeoutMillis = (int) unit.toMillis(timeout);
	}

	public void setReadTimeout(long timeout, TimeUnit unit) {
		readTimeoutMillis = (int) unit.toMillis(timeout);
	}

	public void setCookieHandler(CookieHandler cookieHandler) {
		this.cookieHandler = cookieHandler;
	}

	public void setSslSocketFactory(SSLSocketFactory sslSocketFactory) {
		this.sslSocketFactory = sslSocketFactory;
	}

	public OKCache getOKCache() {
		return okCache;
	}

	public void setOKCache(OKCache okCache) {
		this.okCache = okCache;
	}

	public Call newCall(Request request) {
		return new Call(this, request);
	}
}
