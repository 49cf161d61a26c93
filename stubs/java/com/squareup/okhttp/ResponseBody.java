// Stand-in for com.squareup.okhttp.ResponseBody of the modified okhttp 2 API that both OkHttpConnectors call
// (hk.taldazo.common.network and com.velroro.core.http.custom). Written from those callers.
package com.squareup.okhttp;

import java.io.IOException;
import java.nio.charset.Charset;

/**
 * The reply's bytes, decoded with the charset its Content-Type names (UTF-8 when none).
 */
public final class ResponseBody {

	private final byte[] bytes;
	private final Charset charset;

	ResponseBody(byte[] bytes, Charset charset) {
		this.bytes = bytes;
		this.charset = charset;
	}

	public String string() throws IOException {
		return new String(bytes, charset);
	}
}
