/*
 * Cache contract keyed by Request: store an entry from a URL and status line, fetch it as an
 * OkCacheReponse, or remove it.
 */
package com.squareup.okhttp.internal;

import com.squareup.okhttp.OkCacheReponse;
import com.squareup.okhttp.Request;

import java.io.IOException;

public interface InternalOKCache {
	void putReponse(Request request, String url, String statusLine) throws IOException ;
	OkCacheReponse getReponse(com.squareup.okhttp.Request request) throws IOException ;
	void remove(Request request) throws IOException;
}
