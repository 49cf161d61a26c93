// Stand-in for com.squareup.okhttp.MediaType of the modified okhttp 2 API that both OkHttpConnectors call
// (hk.taldazo.common.network and com.velroro.core.http.custom). Written from those callers.
package com.squareup.okhttp;

/**
 * A content type, as the two constants the connectors send.
 */
public final class MediaType {

	public static final MediaType MEDIA_TYPE_APPLICATION_XWWWFORMURLENCODED = new MediaType("application/x-www-form-urlencoded");
	public static final MediaType MEDIA_TYPE_APPLICATION_OCTETSTREAM = new MediaType("application/octet-stream");

	private final String mediaType;

	private MediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	@Override
	public String toString() {
		return mediaType;
	}
}
