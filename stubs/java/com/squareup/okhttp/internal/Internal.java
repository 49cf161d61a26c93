// Stand-in for com.squareup.okhttp.internal.Internal of the modified okhttp 2 API that both OkHttpConnectors
// call (hk.taldazo.common.network and com.velroro.core.http.custom). Written from those callers.
package com.squareup.okhttp.internal;

import com.squareup.okhttp.OkHttpClient;

/**
 * Reaches a client's reply cache.
 */
public class Internal {

	public static final Internal instance = new Internal();

	/** The client's OKCache, or null when it has none. */
	public InternalOKCache internalOKCache(OkHttpClient client) {
		return client.getOKCache();
	}
}
