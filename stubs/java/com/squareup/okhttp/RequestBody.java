// Stand-in for com.squareup.okhttp.RequestBody of the modified okhttp 2 API that both OkHttpConnectors call
// (hk.taldazo.common.network and com.velroro.core.http.custom). Written from those callers.
package com.squareup.okhttp;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Bytes to send with their content type. A file body is read when the request is written.
 */
public abstract class RequestBody {

	/** Content-Type header value, or null for none. */
	abstract String contentType();

	abstract byte[] bytes() throws IOException;

	public static RequestBody create(MediaType contentType, String content) {
		return create(contentType, content.getBytes(StandardCharsets.UTF_8));
	}

	public static RequestBody create(final MediaType contentType, final byte[] content) {
		return new RequestBody() {
			@Override
			String contentType() {
				return contentType == null ? null : contentType.toString();
			}

			@Override
			byte[] bytes() {
				return content;
			}
		};
	}

	public static RequestBody create(final MediaType contentType, final File file) {
		return new RequestBody() {
			@Override
			String contentType() {
				return contentType == null ? null : contentType.toString();
			}

			@Override
			byte[] bytes() throws IOException {
				return Files.readAllBytes(file.toPath());
			}
		};
	}
}
