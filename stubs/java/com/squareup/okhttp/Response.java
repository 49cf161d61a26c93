// Stand-in for com.squareup.okhttp.Response of the modified okhttp 2 API that both OkHttpConnectors call
// (hk.taldazo.common.network and com.velroro.core.http.custom). Written from those callers.
package com.squareup.okhttp;

/**
 * The reply to a request, whatever its status.
 */
public final class Response {

	private final Request request;
	private final ResponseBody body;

	Response(Request request, ResponseBody body) {
		this.request = request;
		this.body = body;
	}

	public ResponseBody body() {
		return body;
	}

	public Request request() {
		return request;
	}
}
