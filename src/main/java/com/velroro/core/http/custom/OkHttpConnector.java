/*
 * Sends HTTP requests through two shared static OkHttp clients, one with short and one with long
 * timeouts, which share an SSL socket factory and, once created, one on-disk response cache. The
 * blocking get, post and postList methods build a Request from a URL or a RequestParams, execute
 * it and parse the JSON body into a ResponseResult. The doAsync methods instead pack the listener,
 * Handler, result builder and cache flags into the Request and enqueue it. Two shared callbacks
 * then parse the body, post the outcome to the request's Handler or the main looper, and store
 * successful network results in the cache.
 */
package com.velroro.core.http.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velroro.core.http.base.RequestParams;
import com.velroro.core.http.base.ResponseResult;
import hk.taldazo.common.network.ResultBuilder;
import com.velroro.core.http.listener.OnHttpJsonResultResponsedEventListener;
import hk.taldazo.common.network.OnHttpResponsedEventListener;
import hk.taldazo.common.network.OnHttpResultResponsedEventListener;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OKCache;
import com.squareup.okhttp.OkCacheReponse;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.internal.Internal;
import com.squareup.okhttp.internal.InternalOKCache;

import com.nostra13.universalimageloader.utils.StorageUtils;

import hk.taldazo.common.tool.EncryptTool;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class OkHttpConnector {

	@SuppressWarnings("unused")
	private static final String TAG = "OkHttpConnector";

	/**
	 * Default client for almost every call: 3 s connect and 8 s read timeout. createCache checks
	 * this client to decide whether the shared cache already exists, and all cache lookups and
	 * saves read the cache from it.
	 */
	private static final OkHttpClient okHttpClient = new OkHttpClient();

	/**
	 * Used only by the overloads whose longTimeOut flag is true, with 8 s connect and 60 s read
	 * timeout; it is handed the same OKCache instance as okHttpClient.
	 */
	private static final OkHttpClient okHttpClientLongTimeout = new OkHttpClient();

	/**
	 * Fallback target for every listener callback when a request carries no Handler of its own, so
	 * those listeners run on the UI thread.
	 */
	private static final Handler mStaticHandler = new Handler(Looper.getMainLooper());

	static {

		// These timeouts apply to all short-timeout calls, so a server that takes more than 8 s to
		// answer makes a blocking call throw an IOException, or makes an async call go to
		// onFailure.
		okHttpClient.setConnectTimeout(3, TimeUnit.SECONDS);
		okHttpClient.setReadTimeout(8, TimeUnit.SECONDS);

		// Installing the manager through CookieHandler.setDefault makes it the process-wide
		// default for all java.net code, not just this class, and ACCEPT_ALL keeps cookies from
		// every host.
		CookieManager cookieManager = new CookieManager();
		cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
		CookieHandler.setDefault(cookieManager);

		// Only the short-timeout client is given the cookie handler here.
		okHttpClient.setCookieHandler(CookieHandler.getDefault());

		okHttpClientLongTimeout.setConnectTimeout(8, TimeUnit.SECONDS);
		okHttpClientLongTimeout.setReadTimeout(60, TimeUnit.SECONDS);

		// If building the factory throws, the trace is printed and both clients keep the socket
		// factory they already had, so class loading still succeeds.
		try {
			SSLSocketFactory sf = createSSLSocketFactory();
			if (sf != null) {
				okHttpClient.setSslSocketFactory(sf);
				okHttpClientLongTimeout.setSslSocketFactory(sf);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private static SSLSocketFactory createSSLSocketFactory() throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException {

		// The factory ends up on both clients, so any change here affects every request this class
		// sends.
		SSLContext sslContext = SSLContext.getInstance("TLS");
		// Use the platform's default trust store for server certificates
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init((KeyStore) null);
		// Null key managers mean no client certificate is offered, and a null SecureRandom lets
		// the platform pick its default source.
		sslContext.init(null, tmf.getTrustManagers(), null);

		return sslContext.getSocketFactory();
	}

	/**
	 * 1024 * 1024 * 10 = 10,485,760 bytes, the maximum size passed to the OKCache.
	 */
	private static final int cacheSize = 1024 * 1024 * 10;// 10M cache

	/**
	 * Double-checked creation guarded by the okHttpClient monitor: the outer check keeps the lock
	 * off the common path, and the inner check stops two racing threads from each opening a cache
	 * on the same directory.
	 */
	private static void createCache(Context context) {

		if (okHttpClient.getOKCache() == null) {
			synchronized (okHttpClient) {
				if (okHttpClient.getOKCache() == null) {
					OKCache okCache;
					try {
						// The cache lives in the directory returned by StorageUtils for this
						// context. If the constructor throws an IOException, no cache is set, and
						// later reads and saves skip themselves because the cache lookup finds
						// nothing.
						okCache = new OKCache(StorageUtils.getCacheDirectory(context), cacheSize);
						okHttpClient.setOKCache(okCache);
						// One shared instance for both clients, so entries saved after a
						// long-timeout call can be read back through okHttpClient.
						okHttpClientLongTimeout.setOKCache(okCache);

					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			}
		}
	}

	/**
	 * Volatile so the unlocked first check in getDefaultHeaders sees a fully built Headers
	 * published by another thread.
	 */
	private static volatile Headers defaultHeader = null;

	/**
	 * Only the first non-null array ever passed in is converted. Every later call returns that
	 * same Headers whatever array it receives, and before the first non-null call the result is
	 * null.
	 */
	private static Headers getDefaultHeaders(Header[] headers) {

		if (defaultHeader == null) {
			synchronized (okHttpClient) {
				if (defaultHeader == null && headers != null) {
					Headers.Builder defaultHeaderBuilder = new Headers.Builder();
					for (int i = 0; i < headers.length; i++) {
						// Headers.Builder.add keeps repeated names, so two entries with the same
						// name both end up in the result.
						defaultHeaderBuilder.add(headers[i].getName(), headers[i].getValue());
					}
					defaultHeader = defaultHeaderBuilder.build();
				}
			}
		}
		return defaultHeader;
	}

	/**
	 * Blocks the calling thread until the whole body is read into a String, so it must run off the
	 * main thread. The body text is returned whatever the status code is.
	 */
	public static String get(Context context, String url, Header[] headers, Map<String, String> extHeaders,
			ResultBuilder<?> resultBuilder) throws IOException {
		Request.Builder builder = new Request.Builder().url(url);
		buildHeader(builder, headers, extHeaders);
		Request request = builder.build();
		Response response = okHttpClient.newCall(request).execute();
		String text = response.body().string();
		return text;
	}

	public static String post(Context context, String url, Header[] headers, Map<String, String> extHeaders)
			throws IOException {

		// Goes out as a POST whose body is null, with only the URL and headers carrying data.
		Request.Builder builder = new Request.Builder().post(null).url(url);
		buildHeader(builder, headers, extHeaders);
		Request request = builder.build();
		Response response = okHttpClient.newCall(request).execute();
		String text = response.body().string();

		return text;

	}

	/**
	 * Reads a stored entry without any network access. It returns null when no cache exists yet,
	 * when nothing is stored for this URL and key, or when the stored content is null.
	 */
	public static ResponseResult getCache(Context context, String url, ResultBuilder<?> resultBuilder, String saveCacheKey)
			throws IOException {
		InternalOKCache responseCache = Internal.instance.internalOKCache(okHttpClient);

		ResponseResult responseResult = null;
		if (responseCache != null) {

			// The lookup request carries only the URL and saveCacheKey, so it finds entries saved
			// under the same pair regardless of the headers or body used when saving.
			Request request = new Request.Builder().url(url).saveCacheKey(saveCacheKey).build();

			OkCacheReponse cachedResponse = responseCache.getReponse(request);
			if (cachedResponse != null) {
				String text = cachedResponse.content();
				if (text != null) {
					responseResult = parserResultText(text, resultBuilder);
					// The stored time lets the caller judge how old the parsed result is.
					responseResult.setCacheTime(cachedResponse.cacheTime());
				}
			}

		}

		return responseResult;
	}

	public static ResponseResult post(Context context, String url, Header[] headers, Map<String, String> extHeaders,
			ResultBuilder<?> resultBuilder) throws IOException {
		// Same request as the caching overload, with nothing written to the cache.
		return post(context, url, headers, extHeaders, resultBuilder, null, false);
	}

	public static ResponseResult post(Context context, String url, Header[] headers, Map<String, String> extHeaders,
			ResultBuilder<?> resultBuilder, String saveCacheKey, boolean saveToCache) throws IOException {

		ResponseResult responseResult = null;

		Request.Builder builder = new Request.Builder().post(null).url(url);
		buildHeader(builder, headers, extHeaders);
		Request request = builder.build();
		Response response = okHttpClient.newCall(request).execute();
		String text = response.body().string();

		if (text != null) {
			responseResult = parserResultText(text, resultBuilder);
			// Only results whose parsed JSON reports success are saved, so failure replies never
			// replace a good cached entry.
			if (saveToCache && responseResult.isSuccess()) {

				// The cache is created lazily on the first save, which is why a plain get or post
				// never touches disk.
				createCache(context);

				InternalOKCache responseCache = Internal.instance.internalOKCache(okHttpClient);

				if (responseCache != null) {

					responseCache.putReponse(request, text, saveCacheKey);

				}
			}
		}

		return responseResult;

	}

	/**
	 * Sends the body built from requestBo and returns the raw text without parsing; no result
	 * builder is attached.
	 */
	public static String post(Context context, RequestParams requestBo) throws IOException {

		Request.Builder requestBuilder = new Request.Builder().url(requestBo.getRequestUrl())
				.jsonResultBuilder(null);

		// Headers are set before the body, and getDefaultHeaders keeps only the first header array
		// ever given to it.
		buildHeader(requestBuilder, requestBo);
		requestBuilder.post(buildRequestBody(requestBo));

		Request request = requestBuilder.build();

		Response response = okHttpClient.newCall(request).execute();

		String textResponse = response.body().string();

		return textResponse;
	}

	/**
	 * The shared defaults replace any headers already on the builder, then each extHeaders entry
	 * is set with header(), which replaces an earlier value of the same name. Example: default
	 * "Accept: a" plus extHeaders {"Accept": "b"} sends only "Accept: b".
	 */
	private static void buildHeader(Request.Builder requestBuilder, Header[] headers, Map<String, String> extHeaders) {
		if (headers != null && headers.length > 0) {
			Headers httpHeaders = getDefaultHeaders(headers);
			requestBuilder.headers(httpHeaders);
		}
		if (extHeaders != null) {
			for (Map.Entry<String, String> entry : extHeaders.entrySet()) {
				requestBuilder.header(entry.getKey(), entry.getValue());
			}
		}

	}

	private static void buildHeader(Request.Builder requestBuilder, RequestParams requestBo) {
		buildHeader(requestBuilder, requestBo.getHeaders(), requestBo.getExtHeaders());
	}

	/**
	 * Picks the body from requestBo. In multipart mode every non-empty source becomes its own
	 * part. Otherwise the first non-empty source wins, in this order: the data map, the byte map,
	 * the JSON data, then the file params. When none is present the result is null.
	 */
	private static RequestBody buildRequestBody(RequestParams requestBo) {
		RequestBody requestBody = null;

		if (requestBo.isMultipartEntity()) {

			MultipartBuilder multipartBuilder = new MultipartBuilder();

			if (requestBo.getRequestDataMap() != null && requestBo.getRequestDataMap().size() > 0) {
				StringBuilder sb = new StringBuilder();
				for (Map.Entry<String, String> entry : requestBo.getRequestDataMap().entrySet()) {
					if (sb.length() > 0) {
						sb.append("&");
					}
					// Keys are appended as they are and only values go through URLEncoder, using
					// the platform default charset, in the map's iteration order. Example: {a: "1
					// 2", b: "x"} gives "a=1+2&b=x".
					sb.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue()));
				}

				multipartBuilder.addPart(RequestBody.create(MediaType.MEDIA_TYPE_APPLICATION_XWWWFORMURLENCODED,
						sb.toString()));
			}

			if (requestBo.getRequestByteMap() != null && requestBo.getRequestByteMap().size() > 0) {
				for (Map.Entry<String, byte[]> entry : requestBo.getRequestByteMap().entrySet()) {
					// Each byte array becomes an unnamed part of its own; the map keys are not
					// sent.
					multipartBuilder.addPart(RequestBody.create(MediaType.MEDIA_TYPE_APPLICATION_XWWWFORMURLENCODED,
							entry.getValue()));
				}
			}

			if (requestBo.getRequestJsonData() != null) {
				String textData = requestBo.getRequestJsonData().toString();
				if (requestBo.isEncryption()) {

					byte[] bytes = textData.getBytes();

					// Encryption runs only when requestBo asks for it, and the bytes array passed
					// in here is the one then used for the octet-stream body.
					EncryptTool.encrypt(bytes);

					// JSON data is always sent under the form field "param" with the file name
					// "param", as octet-stream when encrypted and as form-urlencoded text
					// otherwise.
					multipartBuilder.addFormDataPart("param", "param",
							RequestBody.create(MediaType.MEDIA_TYPE_APPLICATION_OCTETSTREAM, bytes));
				} else {
					multipartBuilder.addFormDataPart("param", "param", RequestBody.create(
							MediaType.MEDIA_TYPE_APPLICATION_XWWWFORMURLENCODED, textData));

				}

			}
			if (requestBo.getFileParams() != null) {
				for (Map.Entry<String, List<RequestParams.FileWrapper>> entry : requestBo.getFileParams().entrySet()) {
					List<RequestParams.FileWrapper> fileWrapperList = entry.getValue();
					for (RequestParams.FileWrapper fileWrapper : fileWrapperList) {
						// The custom name, when set, replaces the file's own name in the part
						// header; the form field name is the map key.
						String fileName = fileWrapper.customFileName == null ? fileWrapper.file.getName()
								: fileWrapper.customFileName;

						multipartBuilder.addFormDataPart(entry.getKey(), fileName,
								RequestBody.create(MediaType.MEDIA_TYPE_APPLICATION_OCTETSTREAM, fileWrapper.file));

					}
				}

			}

			requestBody = multipartBuilder.build();

		} else {
			// In single-body mode a non-empty data map returns at once, so any byte map, JSON or
			// files set on the same params are ignored.
			if (requestBo.getRequestDataMap() != null && requestBo.getRequestDataMap().size() > 0) {
				StringBuilder sb = new StringBuilder();
				for (Map.Entry<String, String> entry : requestBo.getRequestDataMap().entrySet()) {
					if (sb.length() > 0) {
						sb.append("&");
					}
					sb.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue()));
				}

				requestBody = RequestBody.create(MediaType.MEDIA_TYPE_APPLICATION_XWWWFORMURLENCODED, sb.toString());
				return requestBody;
			}
			if (requestBo.getRequestByteMap() != null && requestBo.getRequestByteMap().size() > 0) {
				for (Map.Entry<String, byte[]> entry : requestBo.getRequestByteMap().entrySet()) {
					// Returns inside the loop, so only the first entry of the byte map, in
					// iteration order, is sent.
					requestBody = RequestBody.create(MediaType.MEDIA_TYPE_APPLICATION_XWWWFORMURLENCODED,
							entry.getValue());

					return requestBody;
				}
			}

			if (requestBo.getRequestJsonData() != null) {

				String textData = requestBo.getRequestJsonData().toString();
				if (requestBo.isEncryption()) {

					byte[] bytes = textData.getBytes();

					EncryptTool.encrypt(bytes);

					requestBody = RequestBody.create(MediaType.MEDIA_TYPE_APPLICATION_OCTETSTREAM, bytes);
				} else {

					// Unencrypted JSON is sent as its plain toString text under a form-urlencoded
					// media type.
					requestBody = RequestBody.create(MediaType.MEDIA_TYPE_APPLICATION_XWWWFORMURLENCODED, textData);
				}

			} else if (requestBo.getFileParams() != null) {
				// Only the first file found is sent
				for (Map.Entry<String, List<RequestParams.FileWrapper>> entry : requestBo.getFileParams().entrySet()) {

					List<RequestParams.FileWrapper> fileWrapperList = entry.getValue();
					for (RequestParams.FileWrapper fileWrapper : fileWrapperList) {
						// Returns on the first file of the first non-empty list.
						requestBody = RequestBody.create(MediaType.MEDIA_TYPE_APPLICATION_OCTETSTREAM, fileWrapper.file);
						return requestBody;
					}
				}

			}

		}

		return requestBody;

	}

	/**
	 * Short-timeout call that never writes to the cache.
	 */
	public static ResponseResult post(Context context, RequestParams requestBo, ResultBuilder<?> resultBuilder)
			throws IOException {
		return post(context, requestBo, resultBuilder, null, false);
	}

	/**
	 * Unlike the overload above, this can switch to the long-timeout client, still with no cache
	 * write.
	 */
	public static ResponseResult post(Context context, RequestParams requestBo, ResultBuilder<?> resultBuilder, boolean longTimeOut)
			throws IOException, JSONException {
		return post(context, requestBo, resultBuilder, null, false, longTimeOut);
	}

	public static ResponseResult post(Context context, RequestParams requestBo, ResultBuilder<?> resultBuilder, String saveCacheKey,
			boolean saveToCache) throws IOException {

		ResponseResult responseResult = null;

		Request.Builder requestBuilder = new Request.Builder().url(requestBo.getRequestUrl()).jsonResultBuilder(resultBuilder);

		buildHeader(requestBuilder, requestBo);
		requestBuilder.post(buildRequestBody(requestBo));

		Request request = requestBuilder.build();

		// This overload always uses the short-timeout client.
		Response response = okHttpClient.newCall(request).execute();

		String textResponse = response.body().string();

		if (textResponse != null) {
			responseResult = parserResultText(textResponse, resultBuilder);
			if (saveToCache && responseResult.isSuccess()) {

				createCache(context);

				InternalOKCache responseCache = Internal.instance.internalOKCache(okHttpClient);

				if (responseCache != null) {

					responseCache.putReponse(request, textResponse, saveCacheKey);

				}
			}
		}

		return responseResult;

	}

	public static ResponseResult post(Context context, RequestParams requestBo, ResultBuilder<?> resultBuilder, String saveCacheKey,
			boolean saveToCache, boolean longTimeOut) throws IOException, JSONException {

		ResponseResult responseResult = null;

		Request.Builder requestBuilder = new Request.Builder().url(requestBo.getRequestUrl()).jsonResultBuilder(resultBuilder);

		buildHeader(requestBuilder, requestBo);
		requestBuilder.post(buildRequestBody(requestBo));

		Request request = requestBuilder.build();

		Response response = null;
		// The flag only picks which client runs the call; parsing and caching are the same either
		// way.
		if (longTimeOut) {
			response = okHttpClientLongTimeout.newCall(request).execute();
		} else {
			response = okHttpClient.newCall(request).execute();
		}
		String textResponse = response.body().string();

		if (textResponse != null) {
			responseResult = parserResultText(textResponse, resultBuilder);

			if (saveToCache && responseResult.isSuccess()) {

				createCache(context);
				// The cache is read from okHttpClient even after a long-timeout call; this works
				// because createCache gives both clients the same instance.
				InternalOKCache responseCache = Internal.instance.internalOKCache(okHttpClient);

				if (responseCache != null) {
					responseCache.putReponse(request, textResponse, saveCacheKey);
				}
			}
		}

		return responseResult;

	}

	public static ResponseResult postList(Context context, String url, Header[] headers, Map<String, String> extHeaders,
			ResultBuilder<?> resultBuilder, String listFieldName) throws IOException {
		return postList(context, url, headers, extHeaders, resultBuilder, listFieldName, null, false);
	}

	public static ResponseResult postList(Context context, RequestParams requestBo, ResultBuilder<?> resultBuilder, String listFieldName)
			throws IOException, JSONException {
		return postList(context, requestBo, resultBuilder, listFieldName, null, false);
	}

	public static ResponseResult postList(Context context, RequestParams requestBo, ResultBuilder<?> resultBuilder,
			String listFieldName, String saveCacheKey, boolean saveToCache) throws IOException, JSONException {
		return postList(context, requestBo, resultBuilder, listFieldName, saveCacheKey, saveToCache, false);
	}

	/**
	 * Like post, but the result data becomes a List built from the array under listFieldName. The
	 * request key, URL and extra data from requestBo are copied onto the result so callers can
	 * match it to their request.
	 */
	public static ResponseResult postList(Context context, RequestParams requestBo, ResultBuilder<?> resultBuilder,
			String listFieldName, String saveCacheKey, boolean saveToCache, boolean longTimeOut) throws IOException, JSONException {

		Request.Builder requestBuilder = new Request.Builder().url(requestBo.getRequestUrl()).jsonResultBuilder(resultBuilder);
		buildHeader(requestBuilder, requestBo);
		requestBuilder.post(buildRequestBody(requestBo));

		Request request = requestBuilder.build();
		Response response = null;
		if (longTimeOut) {
			response = okHttpClientLongTimeout.newCall(request).execute();
		} else {
			response = okHttpClient.newCall(request).execute();
		}
		String textResponse = response.body().string();

		// No null check on the text here; parserResultList returns an empty ResponseResult if the
		// JSON cannot be parsed.
		ResponseResult responseResult = parserResultList(textResponse, resultBuilder, listFieldName);

		responseResult.setRequestKey(requestBo.getRequestKey());
		responseResult.setRequestUrl(requestBo.getRequestUrl());
		responseResult.setRequestExtData(requestBo.getRequestExtData());

		if (saveToCache && responseResult.isSuccess()) {

			createCache(context);
			InternalOKCache responseCache = Internal.instance.internalOKCache(okHttpClient);
			if (responseCache != null) {
				responseCache.putReponse(request, textResponse, saveCacheKey);
			}

		}

		return responseResult;

	}

	public static ResponseResult postList(Context context, String url, Header[] headers, Map<String, String> extHeaders,
			ResultBuilder<?> resultBuilder, String listFieldName, String saveCacheKey, boolean saveToCache) throws IOException {
		return postList(context, url, headers, extHeaders, resultBuilder, listFieldName, saveCacheKey, saveToCache, false);
	}

	/**
	 * URL-only list request: a POST with a null body, and only the URL is stamped on the result.
	 */
	public static ResponseResult postList(Context context, String url, Header[] headers, Map<String, String> extHeaders,
			ResultBuilder<?> resultBuilder, String listFieldName, String saveCacheKey, boolean saveToCache, boolean longTimeOut)
			throws IOException {

		ResponseResult responseResult = null;

		Request.Builder requestBuilder = new Request.Builder().post(null).url(url);
		buildHeader(requestBuilder, headers, extHeaders);
		Request request = requestBuilder.build();
		Response response = null;
		if (longTimeOut) {
			response = okHttpClientLongTimeout.newCall(request).execute();
		} else {
			response = okHttpClient.newCall(request).execute();
		}
		String text = response.body().string();
		if (text != null) {
			responseResult = parserResultList(text, resultBuilder, listFieldName);
			responseResult.setRequestUrl(url);

			if (saveToCache && responseResult.isSuccess()) {
				createCache(context);
				InternalOKCache responseCache = Internal.instance.internalOKCache(okHttpClient);
				if (responseCache != null) {
					responseCache.putReponse(request, text, saveCacheKey);
				}
			}

		}
		return responseResult;

	}

	/**
	 * The cast to T is unchecked; the builder decides the real type of the object stored as result
	 * data.
	 */
	@SuppressWarnings("unchecked")
	private static <T> ResponseResult parserResultText(String textResponse, ResultBuilder<T> resultBuilder) {

		ResponseResult responseResult = new ResponseResult();

		try {

			// A body that is not a JSON object throws JSONException, which is printed and
			// swallowed, so the caller gets a fresh ResponseResult that parseJSON never filled.
			JSONObject jsonObject = new JSONObject(textResponse);

			responseResult.parseJSON(jsonObject);

			if (resultBuilder != null) {
				// The builder receives the whole top-level object, not a nested field.
				Object resultData = resultBuilder.createJSONResult(jsonObject);
				responseResult.setResultData((T) resultData);
			}

		} catch (JSONException e) {
			e.printStackTrace();

		}

		return responseResult;
	}

	/**
	 * Items are built only when a builder is given, the parsed result reports success and the
	 * array exists. Otherwise no result data is set at all, rather than an empty list.
	 */
	private static <T> ResponseResult parserResultList(String textResponse, ResultBuilder<T> resultBuilder, String listFieldName) {
		ResponseResult responseResult = new ResponseResult();
		try {
			JSONObject jsonObject = new JSONObject(textResponse);
			responseResult.parseJSON(jsonObject);
			if (resultBuilder != null) {
				if (responseResult.isSuccess()) {

					JSONArray jsonArray = jsonObject.optJSONArray(listFieldName);
					if (jsonArray != null) {
						List<T> result = new ArrayList<T>(jsonArray.length());
						for (int i = 0; i < jsonArray.length(); i++) {
							// An element that is not a JSON object throws here and jumps to the
							// catch, so no list is stored even if earlier items were built.
							JSONObject jo = jsonArray.getJSONObject(i);
							T resultData = resultBuilder.createJSONResult(jo);
							// Null items are dropped. Example: a 3-element array whose builder
							// returns null for the middle item gives a list of 2.
							if (resultData != null) {
								result.add(resultData);
							}
						}
						responseResult.setResultData(result);

					}

				}

			}
		} catch (JSONException e) {
			e.printStackTrace();

		}
		return responseResult;
	}

	/**
	 * Fire-and-forget GET with no cache reads or writes; the outcome reaches the listener through
	 * asyncCallback.
	 */
	public static void doAsyncGet(Context context, String url, Header[] headers, Map<String, String> extHeaders,
			ResultBuilder<?> resultBuilder, Handler handler, OnHttpResponsedEventListener listener) {
		doAsyncGet(context, url, headers, extHeaders, resultBuilder, handler, listener, null, false, false);
	}

	/**
	 * The cache is created only when a flag asks for it, as the callback saves results under the
	 * same condition.
	 */
	public static void doAsyncGet(Context context, String url, Header[] headers, Map<String, String> extHeaders,
			ResultBuilder<?> resultBuilder, Handler handler, OnHttpResponsedEventListener listener, String saveCacheKey,
			boolean loadFromCache, boolean refreshNetworkData) {

		// Creating the cache here, before enqueueing, gives the client a cache to replay from, and
		// later the callback finds it when saving a fresh network result.
		if (loadFromCache || refreshNetworkData) {
			createCache(context);
		}
		// The Request carries every per-call value (Handler, listener, builder, cache key and
		// flags) because asyncCallback is shared and keeps no state of its own.
		Request.Builder requestBuilder = new Request.Builder().url(url).handler(handler).httpResponsedListener(listener)
				.jsonResultBuilder(resultBuilder).saveCacheKey(saveCacheKey).loadFromCache(loadFromCache)
				.refreshNetworkData(refreshNetworkData);
		buildHeader(requestBuilder, headers, extHeaders);
		Request request = requestBuilder.build();
		// Returns at once; the network work and parsing run on the client's worker threads.
		okHttpClient.newCall(request).enqueue(asyncCallback);

	}

	public static void doAsyncPost(Context context, String url, Header[] headers, Map<String, String> extHeaders,
			ResultBuilder<?> resultBuilder, Handler handler, OnHttpResponsedEventListener listener) {
		doAsyncPost(context, url, headers, extHeaders, resultBuilder, handler, listener, null, false, false);
	}

	public static void doAsyncPost(Context context, String url, Header[] headers, Map<String, String> extHeaders,
			ResultBuilder<?> resultBuilder, Handler handler, OnHttpResponsedEventListener listener, String saveCacheKey,
			boolean loadFromCache, boolean refreshNetworkData) {

		if (loadFromCache || refreshNetworkData) {
			createCache(context);
		}
		// The body is null and only headers and URL carry data, the same as the blocking URL-based
		// post.
		Request.Builder requestBuilder = new Request.Builder().url(url).post(null).handler(handler)
				.httpResponsedListener(listener).jsonResultBuilder(resultBuilder).saveCacheKey(saveCacheKey)
				.loadFromCache(loadFromCache).refreshNetworkData(refreshNetworkData);

		buildHeader(requestBuilder, headers, extHeaders);

		Request request = requestBuilder.build();
		okHttpClient.newCall(request).enqueue(asyncCallback);

	}

	/**
	 * Only forwards to doAsyncPostT; the wildcard builder type makes no difference to the request
	 * sent.
	 */
	@SuppressWarnings("unused")
	public static void doAsyncPost(Context context, RequestParams requestBo, ResultBuilder<?> resultBuilder,
			Handler handler, OnHttpResponsedEventListener listener) {
		doAsyncPostT(context, requestBo, resultBuilder, handler, listener);
	}

	@SuppressWarnings("unused")
	public static void doAsyncPost(Context context, RequestParams requestBo, ResultBuilder<?> resultBuilder,
			Handler handler, OnHttpResponsedEventListener listener, String saveCacheKey, boolean loadFromCache,
			boolean refreshNetworkData) {
		doAsyncPostT(context, requestBo, resultBuilder, handler, listener, saveCacheKey, loadFromCache, refreshNetworkData);
	}

	public static <T> void doAsyncPostT(Context context, RequestParams requestBo, ResultBuilder<T> resultBuilder,
			Handler handler, OnHttpResponsedEventListener listener) {
		doAsyncPostT(context, requestBo, resultBuilder, handler, listener, null, false, false);
	}

	public static <T> void doAsyncPostT(Context context, RequestParams requestBo, ResultBuilder<T> resultBuilder,
			Handler handler, OnHttpResponsedEventListener listener, String saveCacheKey, boolean loadFromCache,
			boolean refreshNetworkData) {

		if (loadFromCache || refreshNetworkData) {
			createCache(context);
		}

		// The request key and extra data ride along so the callback can stamp them on the
		// ResponseResult, letting one listener tell several calls apart.
		Request.Builder requestBuilder = new Request.Builder().url(requestBo.getRequestUrl()).handler(handler)
				.requestKey(requestBo.getRequestKey()).requestExtData(requestBo.getRequestExtData())
				.httpResponsedListener(listener).jsonResultBuilder(resultBuilder).saveCacheKey(saveCacheKey)
				.loadFromCache(loadFromCache).refreshNetworkData(refreshNetworkData);

		buildHeader(requestBuilder, requestBo);
		requestBuilder.post(buildRequestBody(requestBo));

		Request request = requestBuilder.build();

		okHttpClient.newCall(request).enqueue(asyncCallback);

	}

	@SuppressWarnings("unused")
	public static void doAsyncPostList(Context context, RequestParams requestBo, ResultBuilder<?> resultBuilder,
			Handler handler, OnHttpResponsedEventListener listener, String listFieldName) throws JSONException {
		doAsyncPostList(context, requestBo, resultBuilder, handler, listener, null, listFieldName, false, false);
	}

	@SuppressWarnings("unused")
	public static void doAsyncPostList(Context context, RequestParams requestBo, ResultBuilder<?> resultBuilder,
			Handler handler, OnHttpResponsedEventListener listener, String saveCacheKey, String listFieldName,
			boolean loadFromCache, boolean refreshNetworkData) throws JSONException {

		if (loadFromCache || refreshNetworkData) {
			createCache(context);
		}

		// A null listFieldName is allowed; asyncListCallback then reads the array under "list".
		Request.Builder requestBuilder = new Request.Builder().url(requestBo.getRequestUrl()).handler(handler)
				.requestKey(requestBo.getRequestKey()).requestExtData(requestBo.getRequestExtData())
				.httpResponsedListener(listener).jsonResultBuilder(resultBuilder).listFieldName(listFieldName)
				.saveCacheKey(saveCacheKey).loadFromCache(loadFromCache).refreshNetworkData(refreshNetworkData);

		buildHeader(requestBuilder, requestBo);
		requestBuilder.post(buildRequestBody(requestBo));

		Request request = requestBuilder.build();

		// The list callback parses with parserResultList, so the result data is a List rather than
		// one object.
		okHttpClient.newCall(request).enqueue(asyncListCallback);

	}

	/**
	 * Shared by every non-list async request; each callback reads its per-request settings from
	 * the Request, so concurrent calls do not interfere.
	 */
	private static final Callback asyncCallback = new Callback() {

		@Override
		public void onFailure(Request request, IOException e) {
			e.printStackTrace();
			Request finalRequest = request;
			// When the request's tag is itself a Request, the listener and Handler are taken from
			// that tagged Request.
			if (finalRequest.tag() != null && finalRequest.tag() instanceof Request) {
				finalRequest = (Request) finalRequest.tag();
			}
			if (finalRequest.httpResponsedListener() != null) {
				String errMsg = e.getMessage();

				final ResponseResult responseResult = new ResponseResult();

				// The text is the exception message, which can be null, and the result is marked
				// "failed".
				responseResult.setResult("failed");
				responseResult.setText(errMsg);
				responseResult.setRequestKey(request.requestKey());
				responseResult.setRequestUrl(request.urlString());
				responseResult.setRequestExtData(request.requestExtData());

				if (request.httpResponsedListener() instanceof OnHttpJsonResultResponsedEventListener) {

					final Request finalRequestFinal = finalRequest;
					Handler handler = finalRequest.handler();

					if (handler == null) {
						handler = mStaticHandler;
					}

					// Posting through the Handler moves the listener call off the worker thread,
					// onto the request's Handler thread or the main looper.
					handler.post(new Runnable() {
						public void run() {
							((OnHttpJsonResultResponsedEventListener) finalRequestFinal.httpResponsedListener())
									.onHttpJsonResultResponsed(responseResult);
						}
					});

				} else if (finalRequest.httpResponsedListener() instanceof OnHttpResultResponsedEventListener) {

					final Request finalRequestFinal = finalRequest;
					Handler handler = finalRequest.handler();
					if (handler == null) {
						handler = mStaticHandler;
					}
					handler.post(new Runnable() {
						public void run() {
							((OnHttpResultResponsedEventListener) finalRequestFinal.httpResponsedListener()).onHttpResultResponsed(null);

						}
					});

				}

			}

		}

		@Override
		public void onResponse(OkHttpClient client, Response response) throws IOException {
			// The body is read on the worker thread before the response is handed on; only the
			// listener call itself runs on the Handler.
			String textResponse = response.body().string();
			Request request = response.request();
			// Same tag unwrapping as in onFailure, so the listener and cache settings come from
			// the Request that was built by the doAsync methods.
			if (request.tag() != null && request.tag() instanceof Request) {
				request = (Request) request.tag();
			}
			responseHandler(client, request, textResponse, null);
		}

		@Override
		public void onResponseCache(OkHttpClient client, Request request, OkCacheReponse cachedResponse) throws IOException {
			String textResponse = cachedResponse.content();
			Date cacheTime = cachedResponse.cacheTime();
			// The cached entry goes through the same handler as a network reply, told apart only
			// by a non-null cacheTime.
			responseHandler(client, request, textResponse, cacheTime);

		}

		// Parses on the worker thread, stamps request details, posts to the listener, then stores
		// a successful network reply. Requests with no listener are neither delivered nor cached.
		private void responseHandler(OkHttpClient client, final Request request, final String textResponse, Date cacheTime)
				throws IOException {

			if (request.httpResponsedListener() != null) {
				if (request.httpResponsedListener() instanceof OnHttpJsonResultResponsedEventListener) {

					final ResponseResult responseResult = parserResultText(textResponse, request.jsonResultBuilder());

					responseResult.setRequestKey(request.requestKey());
					responseResult.setRequestUrl(request.urlString());
					responseResult.setRequestExtData(request.requestExtData());

					// A null cacheTime tells the listener the result came straight from the
					// network.
					responseResult.setCacheTime(cacheTime);

					Handler handler = request.handler();
					if (handler == null) {
						handler = mStaticHandler;
					}

					handler.post(new Runnable() {
						public void run() {
							((OnHttpJsonResultResponsedEventListener) request.httpResponsedListener())
									.onHttpJsonResultResponsed(responseResult);
						}
					});

					// Replayed cache entries carry a cacheTime and so are never written back,
					// which keeps the stored entry from being rewritten with its own content.
					if (responseResult.isSuccess() && cacheTime == null) {// 如果本次为网络请求的结果且成功

						if (request.loadFromCache() || request.refreshNetworkData()) {

							// Uses the client given to the callback.
							InternalOKCache responseCache = Internal.instance.internalOKCache(client);

							if (responseCache != null) {

								responseCache.putReponse(request, textResponse, request.saveCacheKey());

							}

						}

					}

				}

				else if (request.httpResponsedListener() instanceof OnHttpResultResponsedEventListener) {

					Handler handler = request.handler();

					if (handler == null) {
						handler = mStaticHandler;
					}

					// Raw-text listeners get the unparsed body, and nothing is cached for them.
					handler.post(new Runnable() {
						public void run() {
							((OnHttpResultResponsedEventListener) request.httpResponsedListener()).onHttpResultResponsed(textResponse);
						}
					});

				}

			}

		}

	};

	/**
	 * Mirror of asyncCallback for list requests; only the parsing in responseHandler differs.
	 */
	private static final Callback asyncListCallback = new Callback() {

		@Override
		public void onFailure(Request request, IOException e) {
			e.printStackTrace();

			Request finalRequest = request;
			// Same tag unwrapping as the single-result callback.
			if (finalRequest.tag() != null && finalRequest.tag() instanceof Request) {
				finalRequest = (Request) finalRequest.tag();
			}

			if (finalRequest.httpResponsedListener() != null) {
				String errMsg = e.getMessage();

				final ResponseResult responseResult = new ResponseResult();

				responseResult.setResult("failed");
				responseResult.setText(errMsg);
				// These fields come from the request passed to onFailure, while the listener and
				// Handler come from the tagged Request when one is present.
				responseResult.setRequestKey(request.requestKey());
				responseResult.setRequestUrl(request.urlString());
				responseResult.setRequestExtData(request.requestExtData());

				if (request.httpResponsedListener() instanceof OnHttpJsonResultResponsedEventListener) {

					final Request finalRequestFinal = finalRequest;
					Handler handler = finalRequest.handler();
					if (handler == null) {
						handler = mStaticHandler;
					}
					handler.post(new Runnable() {
						public void run() {
							((OnHttpJsonResultResponsedEventListener) finalRequestFinal.httpResponsedListener())
									.onHttpJsonResultResponsed(responseResult);
						}
					});

				} else if (finalRequest.httpResponsedListener() instanceof OnHttpResultResponsedEventListener) {

					final Request finalRequestFinal = finalRequest;
					Handler handler = finalRequest.handler();
					if (handler == null) {
						handler = mStaticHandler;
					}
					handler.post(new Runnable() {
						// As in asyncCallback, a raw-text listener receives null on failure.
						public void run() {
							((OnHttpResultResponsedEventListener) finalRequestFinal.httpResponsedListener()).onHttpResultResponsed(null);

						}
					});

				}

			}

		}

		@Override
		public void onResponse(OkHttpClient client, Response response) throws IOException {
			String textResponse = response.body().string();
			Request request = response.request();
			// Unwraps the tagged Request so its listener, builder and listFieldName are used.
			if (request.tag() != null && request.tag() instanceof Request) {
				request = (Request) request.tag();
			}
			responseHandler(client, request, textResponse, null);
		}

		@Override
		public void onResponseCache(OkHttpClient client, Request request, OkCacheReponse cachedResponse) throws IOException {
			String textResponse = cachedResponse.content();
			Date cacheTime = cachedResponse.cacheTime();
			responseHandler(client, request, textResponse, cacheTime);

		}

		private void responseHandler(OkHttpClient client, final Request request, final String textResponse, Date cacheTime)
				throws IOException {

			String listFieldName = null;

			// Example: a request built with listFieldName null reads its items from the JSON array
			// named "list".
			if (request.listFieldName() == null) {
				listFieldName = "list";
			} else {
				listFieldName = request.listFieldName();
			}
			if (request.httpResponsedListener() != null) {
				if (request.httpResponsedListener() instanceof OnHttpJsonResultResponsedEventListener) {

					// Fields missing or failing in the JSON lead to a result without list data,
					// not an exception.
					final ResponseResult responseResult = parserResultList(textResponse, request.jsonResultBuilder(), listFieldName);

					responseResult.setRequestKey(request.requestKey());
					responseResult.setRequestUrl(request.urlString());
					responseResult.setRequestExtData(request.requestExtData());

					// Null here means a network reply, which is also what makes the cache save
					// below possible.
					responseResult.setCacheTime(cacheTime);

					Handler handler = request.handler();
					if (handler == null) {
						handler = mStaticHandler;
					}
					handler.post(new Runnable() {
						public void run() {
							((OnHttpJsonResultResponsedEventListener) request.httpResponsedListener())
									.onHttpJsonResultResponsed(responseResult);
						}
					});

					// Same rule as the single-result callback: only successful network replies are
					// stored, and only when the request asked to use the cache.
					if (responseResult.isSuccess() && cacheTime == null) {// 如果本次为网络请求的结果且成功

						if (request.loadFromCache() || request.refreshNetworkData()) {
							InternalOKCache responseCache = Internal.instance.internalOKCache(client);
							if (responseCache != null) {
								responseCache.putReponse(request, textResponse, request.saveCacheKey());
							}
						}

					}

				}

				else if (request.httpResponsedListener() instanceof OnHttpResultResponsedEventListener) {

					Handler handler = request.handler();
					if (handler == null) {
						handler = mStaticHandler;
					}

					// Raw listeners get the body text without list parsing.
					handler.post(new Runnable() {
						public void run() {
							((OnHttpResultResponsedEventListener) request.httpResponsedListener()).onHttpResultResponsed(textResponse);
						}
					});

				}

			}

		}

	};


}
