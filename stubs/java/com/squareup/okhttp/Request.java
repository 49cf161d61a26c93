// Stand-in for com.squareup.okhttp.Request of the modified okhttp 2 API that both OkHttpConnectors call
// (hk.taldazo.common.network and com.velroro.core.http.custom). Written from those callers: besides the
// URL, method, headers and body, a request carries what the async callbacks read back (handler, listener,
// result builder, cache flags, request key and extra data, list field name).
package com.squareup.okhttp;

import android.os.Handler;

import hk.taldazo.common.network.OnHttpResponsedEventListener;
import hk.taldazo.common.network.ResultBuilder;

import java.util.ArrayList;
import java.util.List;

public final class Request {

	private final String url;
	final String method;
	final List<String[]> headers;
	final RequestBody body;
	private final Handler handler;
	private final OnHttpResponsedEventListener httpResponsedListener;
	private final ResultBuilder<?> jsonResultBuilder;
	private final String saveCacheKey;
	private final boolean loadFromCache;
	private final boolean refreshNetworkData;
	private final String requestKey;
	private final Object requestExtData;
	private final String listFieldName;

	private Request(Builder builder) {
		url = builder.url;
		method = builder.method;
		headers = new ArrayList<String[]>(builder.headers);
		body = builder.body;
		handler = builder.handler;
		httpResponsedListener = builder.httpResponsedListener;
		jsonResultBuilder = builder.jsonResultBuilder;
		saveCacheKey = builder.saveCacheKey;
		loadFromCache = builder.loadFromCache;
		refreshNetworkData = builder.refreshNetworkData;
		requestKey = builder.requestKey;
		requestExtData = builder.requestExtData;
		listFieldName = builder.listFieldName;
	}

	/** No caller sets a tag, so there is none. */
	public Object tag() {
		// okhttp 2 returns the request itself when no tag was set; this stub always returns null.
		return null;
	}

	public String urlString() {
		return url;
	}

	public Handler handler() {
		return handler;
	}

	public OnHttpResponsedEventListener httpResponsedListener() {
		return httpResponsedListener;
	}

	public ResultBuilder<?> jsonResultBuilder() {
		return jsonResultBuilder;
	}

	public String saveCacheKey() {
		return saveCacheKey;
	}

	public boolean loadFromCache() {
		return loadFromCache;
	}

	public boolean refreshNetworkData() {
		return refreshNetworkData;
	}

	public String requestKey() {
		return requestKey;
	}

	public Object requestExtData() {
		return requestExtData;
	}

	public String listFieldName() {
		return listFieldName;
	}

	public static class Builder {
		private String url;
		private String method = "GET";
		private final List<String[]> headers = new ArrayList<String[]>();
		private RequestBody body;
		private Handler handler;
		private OnHttpResponsedEventListener httpResponsedListener;
		private ResultBuilder<?> jsonResultBuilder;
		private String saveCacheKey;
		private boolean loadFromCache;
		private boolean refreshNetworkData;
		private String requestKey;
		private Object requestExtData;
		private String listFieldName;

		public Builder url(String url) {
			// okhttp 2 throws IllegalArgumentException here for a null URL; this stub stores any
			// string without checks, so a null URL fails only later, in build().
			this.url = url;
			return this;
		}

		/** A null body is sent as an empty body. */
		public Builder post(RequestBody body) {
			this.method = "POST";
			this.body = body;
			return this;
		}

		/** A null body is sent as an empty body. */
		public Builder put(RequestBody body) {
			this.method = "PUT";
			this.body = body;
			return this;
		}

		/** Replaces every header of this name. */
		public Builder header(String name, String value) {
			for (int i = headers.size() - 1; i >= 0; i--) {
				if (headers.get(i)[0].equalsIgnoreCase(name)) {
					headers.remove(i);
				}
			}
			headers.add(new String[] { name, value });
			return this;
		}

		/** Replaces all headers. */
		public Builder headers(Headers headers) {
			this.headers.clear();
			if (headers != null) {
				this.headers.addAll(headers.namesAndValues);
			}
			return this;
		}

		public Builder handler(Handler handler) {
			this.handler = handler;
			return this;
		}

		public Builder httpResponsedListener(OnHttpResponsedEventListener httpResponsedListener) {
			this.httpResponsedListener = httpResponsedListener;
			return this;
		}

		public Builder jsonResultBuilder(ResultBuilder<?> jsonResultBuilder) {
			this.jsonResultBuilder = jsonResultBuilder;
			return this;
		}

		public Builder saveCacheKey(String saveCacheKey) {
			this.saveCacheKey = saveCacheKey;
			return this;
		}

		public Builder loadFromCache(boolean loadFromCache) {
			this.loadFromCache = loadFromCache;
			return this;
		}

		public Builder refreshNetworkData(boolean refreshNetworkData) {
			this.refreshNetworkData = refreshNetworkData;
			return this;
		}

		public Builder requestKey(String requestKey) {
			this.requestKey = requestKey;
			return this;
		}

		public Builder requestExtData(Object requestExtData) {
			this.requestExtData = requestExtData;
			return this;
		}

		public Builder listFieldName(String listFieldName) {
			this.listFieldName = listFieldName;
			return this;
		}

		public Request build() {
			if (url == null) {
				throw new IllegalStateException("url == null");
			}
			return new Request(this);
		}
	}
}
