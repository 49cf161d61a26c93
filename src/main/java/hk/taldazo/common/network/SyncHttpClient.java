/*
 * Blocking HTTP helpers built around one Apache DefaultHttpClient that is created in the
 * constructor with a pooled ThreadSafeClientConnManager. Each request method builds a GET or POST
 * and attaches optional headers. It then passes the response to a private ResponseHandler that
 * turns the entity into bytes, a UTF-8 string or a file on disk. Every request method catches and
 * prints exceptions, so callers get null, or -1 from getFile, instead of an exception. All
 * requests from one instance share the same pool of at most 10 connections.
 */
package hk.taldazo.common.network;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

class SyncHttpClient {

	public final static int DEFAULT_MAX_RETRIES = 2;
	public static final int DEFAULT_RETRY_SLEEP_TIME_MILLIS = 1500;

	private static final String TAG = "AsyncHttpClient";

	private final DefaultHttpClient httpClient;

	/**
	 * Uses the 3000 ms connect timeout and the 6000 ms read timeout declared below.
	 */
	SyncHttpClient() {
		this(CONNECTION_TIMEOUT, DATA_TIMEOUT);
	}

	/**
	 * connTimeout, in milliseconds, limits both the wait for a pooled connection and the socket
	 * connect. dataTimeOut is the socket read timeout.
	 */
	SyncHttpClient(int connTimeout, int dataTimeOut) {
		httpClient = getDefaultHttpClient(connTimeout, dataTimeOut);
	}

	final static public String HEADER_ACCEPT_ENCODING = "Accept-Encoding";

	final static public String HEADER_CONTENT_TYPE = "Content-Type";

	final static public String HEADER_CONTENT_RANGE = "Content-Range";

	final static public String HEADER_CONTENT_ENCODING = "Content-Encoding";

	final static public String HEADER_CONTENT_DISPOSITION = "Content-Disposition";

	private static final int DATA_TIMEOUT = 6000;
	private static final int CONNECTION_TIMEOUT = 3000;

	public final static String CHARSET_UTF8 = "UTF-8";

	private static DefaultHttpClient getDefaultHttpClient(int connTimeOut,
			int dataTimeout) {
		BasicHttpParams httpParams = new BasicHttpParams();
		// timeout: get connections from connection pool
		ConnManagerParams.setTimeout(httpParams, connTimeOut);
		// The per-route and total limits are both 10, so one host can take the whole pool. An
		// eleventh concurrent request waits up to connTimeOut for a free connection and then
		// fails, which the request methods turn into null or -1.
		ConnManagerParams.setMaxConnectionsPerRoute(httpParams,
				new ConnPerRouteBean(10));
		ConnManagerParams.setMaxTotalConnections(httpParams, 10);
		// SO_TIMEOUT: timeout for waiting data
		HttpConnectionParams.setSoTimeout(httpParams, dataTimeout);
		HttpConnectionParams.setConnectionTimeout(httpParams, connTimeOut);
		// TCP_NODELAY sends small request packets at once instead of buffering them.
		HttpConnectionParams.setTcpNoDelay(httpParams, true);
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);

		SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		// Only http on port 80 and https on port 443 are registered, so a URL with any other
		// scheme fails inside execute and the caller gets null or -1.
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));
		ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(
				httpParams, schemeRegistry);
		DefaultHttpClient httpclient = new DefaultHttpClient(cm, httpParams);
		return httpclient;
	}

	/**
	 * Returns the shared client itself, so any change to it affects every later request made
	 * through this instance.
	 */
	public DefaultHttpClient getHttpClient() {
		return this.httpClient;
	}

	/**
	 * The status code is not checked, so a 404 body is returned the same way as a 200 body. The
	 * result is null when the response has no entity or when anything throws.
	 */
	@SuppressWarnings("unchecked")
	public byte[] get(String url, Header[] headers) {
		byte[] resultBytes = null;
		try {
			final HttpGet httpget = new HttpGet(url);
			final ResponseHandler resHandler = new ByteResponseHandler();
			if (headers != null) {
				httpget.setHeaders(headers);
			}
			resultBytes = (byte[]) httpClient.execute(httpget, resHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultBytes;
	}

	/**
	 * Decodes the body as UTF-8, because StringResponseHandler is built without an encoding. The
	 * result is null when the response has no entity or on any exception.
	 */
	public String doHttpGet(String url, Header[] headers) {
		String resultStr = null;
		try {
			HttpGet httpget = new HttpGet(url);
			ResponseHandler stringHandler = new StringResponseHandler();
			if (headers != null) {
				httpget.setHeaders(headers);
			}
			resultStr = (String) this.httpClient.execute(httpget, stringHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultStr;
	}

	/**
	 * Runs without a ResponseHandler, so the pooled connection stays allocated until the caller
	 * reads the stream to its end or closes it. A response with no entity causes a
	 * NullPointerException on getContent, which is caught and returns null.
	 */
	public InputStream doHttpGetStream(String url) {
		InputStream is = null;
		try {
			HttpGet httpget = new HttpGet(url);
			HttpResponse response = httpClient.execute(httpget);
			is = response.getEntity().getContent();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return is;
	}

	/**
	 * A null entity sends a POST with no body. The response is decoded as UTF-8, and the method
	 * returns null on any exception.
	 */
	String doHttpPost(String url, Header[] headers, HttpEntity entity) {
		String resultStr = null;
		try {
            HttpPost httpPost = new HttpPost(url);
			ResponseHandler stringHandler = new StringResponseHandler();
            if (headers != null) {
                httpPost.setHeaders(headers);
            }
			if (entity != null)
				httpPost.setEntity(entity);

			resultStr = (String) httpClient.execute(httpPost, stringHandler);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultStr;
	}

	/**
	 * Returns the HTTP status code from FileResponseHandler, or -1 if execute throws, for example
	 * on a network error or when the file cannot be opened. The file is written only for status
	 * 200.
	 */
	public int getFile(String url, String filename) {
		int resultCode = -1;
		try {
			HttpGet httpget = new HttpGet(url);
			ResponseHandler fileHandler = new FileResponseHandler(filename);
			resultCode = (Integer) this.httpClient.execute(httpget, fileHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultCode;
	}

	private static class ByteResponseHandler implements ResponseHandler<byte[]> {

		public byte[] handleResponse(HttpResponse response)
				throws ClientProtocolException, IOException {
			byte[] result = null;
			final HttpEntity entity = response.getEntity();
			if (entity != null) {
				result = EntityUtils.toByteArray(entity);
			}
			return result;
		}
	}

	private static class StringResponseHandler implements
			ResponseHandler<String> {

		/**
		 * A null encoding selects UTF-8. Within this class only the no-argument constructor is
		 * used, so decoding is always UTF-8 here.
		 */
		private String encoding;

		public StringResponseHandler() {
		}

		public StringResponseHandler(String encoding) {
			this.encoding = encoding;
		}

		public String handleResponse(HttpResponse response)
				throws ClientProtocolException, IOException {
			String result = null;
			final HttpEntity entity = response.getEntity();
			if (entity != null) {
				if (this.encoding == null) {
					result = EntityUtils.toString(entity, CHARSET_UTF8);
				} else {
					result = EntityUtils.toString(entity, this.encoding);
				}
			}
			return result;
		}
	}

	private static class FileResponseHandler implements
			ResponseHandler<Integer> {
		private final String fileName;

		public FileResponseHandler(String filename) {
			this.fileName = filename;
		}

		/**
		 * Returns the status code whether or not anything was written. For a status other than
		 * 200, or when there is no entity, the target file is never opened.
		 */
		public Integer handleResponse(HttpResponse response)
				throws ClientProtocolException, IOException {
			final HttpEntity entity = response.getEntity();
			int responseCode = response.getStatusLine().getStatusCode();
			if (responseCode == HttpStatus.SC_OK && entity != null) {
				FileOutputStream outsStream = new FileOutputStream(
						this.fileName);
				// If writeTo throws, the stream is closed and then the partly written file is
				// deleted, so a failed download leaves no truncated file. The exception still
				// propagates, and getFile then returns -1.
				boolean written = false;
				try {
					entity.writeTo(outsStream);
					written = true;
				} finally {
					outsStream.close();
					if (!written) {
						new File(this.fileName).delete();
					}
				}
			}
			return responseCode;
		}
	}

}
