// Stand-in for com.squareup.okhttp.Call of the modified okhttp 2 API that both OkHttpConnectors call
// (hk.taldazo.common.network and com.velroro.core.http.custom). Written from those callers; the request
// goes out through java.net.HttpURLConnection.
package com.squareup.okhttp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.HttpsURLConnection;

/**
 * One request, sent at once (execute) or on a worker thread (enqueue). The reply is returned whatever
 * its HTTP status; only transport failures throw.
 */
public class Call {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "OkHttp call");
			t.setDaemon(true);
			return t;
		}
	});

	private final OkHttpClient client;
	private final Request request;

	Call(OkHttpClient client, Request request) {
		this.client = client;
		this.request = request;
	}

	public Response execute() throws IOException {
		URL url = new URL(request.urlString());
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(client.connectTimeoutMillis);
		conn.setReadTimeout(client.readTimeoutMillis);
		if (conn instanceof HttpsURLConnection && client.sslSocketFactory != null) {
			((HttpsURLConnection) conn).setSSLSocketFactory(client.sslSocketFactory);
		}
		conn.setRequestMethod(request.method);
		for (String[] header : request.headers) {
			conn.addRequestProperty(header[0], header[1]);
		}

		// The JVM's default cookie handler is applied by HttpURLConnection itself; any other is applied here.
		CookieHandler cookieHandler = client.cookieHandler != CookieHandler.getDefault() ? client.cookieHandler : null;
		URI uri = null;
		if (cookieHandler != null) {
			try {
				uri = url.toURI();
			} catch (URISyntaxException e) {
				throw new IOException(e);
			}
			for (Map.Entry<String, List<String>> entry : cookieHandler.get(uri, conn.getRequestProperties()).entrySet()) {
				if (!entry.getValue().isEmpty()) {
					conn.addRequestProperty(entry.getKey(), String.join("; ", entry.getValue()));
				}
			}
		}

		if (!"GET".equals(request.method)) {
			byte[] bytes = request.body == null ? new byte[0] : request.body.bytes();
			if (request.body != null && request.body.contentType() != null && conn.getRequestProperty("Content-Type") == null) {
				conn.setRequestProperty("Content-Type", request.body.contentType());
			}
			conn.setDoOutput(true);
			conn.setFixedLengthStreamingMode(bytes.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(bytes);
			} finally {
				out.close();
			}
		}

		int code = conn.getResponseCode();
		if (cookieHandler != null) {
			cookieHandler.put(uri, conn.getHeaderFields());
		}
		InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		if (in != null) {
			try {
				in.transferTo(content);
			} finally {
				in.close();
			}
		}
		return new Response(request, new ResponseBody(content.toByteArray(), charsetOf(conn.getContentType())));
	}

	private static Charset charsetOf(String contentType) {
		if (contentType != null) {
			for (String param : contentType.split(";")) {
				param = param.trim();
				if (param.regionMatches(true, 0, "charset=", 0, 8)) {
					try {
						return Charset.forName(param.substring(8).replace("\"", "").trim());
					} catch (IllegalArgumentException e) {
						break;
					}
				}
			}
		}
		return StandardCharsets.UTF_8;
	}

	/**
	 * On a worker thread: a request that loads from the cache first hands a cached reply to
	 * onResponseCache; the network is asked when there was none or the request wants fresh data.
	 */
	public void enqueue(final Callback callback) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				boolean fromCache = false;
				OKCache cache = client.getOKCache();
				if (request.loadFromCache() && cache != null) {
					try {
						OkCacheReponse cached = cache.getReponse(request);
						if (cached != null) {
							fromCache = true;
							callback.onResponseCache(client, request, cached);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (fromCache && !request.refreshNetworkData()) {
					return;
				}
				Response response;
				try {
					response = execute();
				} catch (IOException e) {
					callback.onFailure(request, e);
					return;
				}
				try {
					callback.onResponse(client, response);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
