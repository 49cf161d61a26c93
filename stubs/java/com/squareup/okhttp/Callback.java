// Stand-in for com.squareup.okhttp.Callback of the modified okhttp 2 API that both OkHttpConnectors call
// (hk.taldazo.common.network and com.velroro.core.http.custom). Written from those callers: besides a
// failure and a network reply, it is told of a reply found in the client's OKCache.
package com.squareup.okhttp;

import java.io.IOException;

public interface Callback {

	void onFailure(Request request, IOException e);

	void onResponse(OkHttpClient client, Response response) throws IOException;

	void onResponseCache(OkHttpClient client, Request request, OkCacheReponse response) throws IOException;
}
