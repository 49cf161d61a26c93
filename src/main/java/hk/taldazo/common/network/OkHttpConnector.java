/*
 * Wraps a shared OkHttp client to make synchronous and asynchronous GET and POST calls whose JSON
 * replies become ResponseResult objects. Request bodies are built from RequestParams by
 * buildRequestBody and headers by buildHeader. Reply text goes through parserResultText or
 * parserResultList, which use a caller-supplied ResultBuilder to turn JSON objects into typed
 * data. Asynchronous calls store their listener, Handler, builder and cache flags on the Request
 * itself, and two shared Callback objects read them back to post results onto that Handler or the
 * main thread. A disk cache is attached lazily by createCache, and successful replies are saved
 * under a caller-chosen key.
 */
package hk.taldazo.common.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nostra13.universalimageloader.utils.StorageUtils;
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

import hk.taldazo.common.network.RequestParams.FileWrapper;
import hk.taldazo.common.tool.EncryptTool;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求工具
 */
public class OkHttpConnector {
	/**
	 * Simple class name for log tagging.
	 */
	private static final String TAG = OkHttpConnector.class.getSimpleName();
	
	/**
	 * Client used by every call this class makes, synchronous or queued; its cookie handler, SSL
	 * factory and cache are configured in the static block and createCache.
	 */
	private static final OkHttpClient okHttpClient = new OkHttpClient();
	/**
	 * Second client with longer timeouts; it shares the SSL factory and the cache instance with
	 * okHttpClient.
	 */
	private static final OkHttpClient okHttpClientLongTimeout = new OkHttpClient();
	/**
	 * Fallback Handler bound to the main looper, used whenever a request carries no Handler of its
	 * own, so listeners then run on the UI thread.
	 */
	private static final Handler mStaticHandler = new Handler(Looper.getMainLooper());
	/**
	 * Volatile so that the Headers built inside the synchronized block in getDefaultHeaders are
	 * fully visible to threads that read it without taking the lock.
	 */
	private static volatile Headers defaultHeader = null;

	
	static {
		// 3 s to connect and 8 s between reads for the regular client.
		okHttpClient.setConnectTimeout(3000, TimeUnit.MILLISECONDS);
		okHttpClient.setReadTimeout(8000, TimeUnit.MILLISECONDS);
		
		//使用系统的cookie管理
		CookieManager cm = new CookieManager();
		// ACCEPT_ALL stores every cookie the server sends, whatever its domain.
		cm.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
		// setDefault is process-wide, so any other code using the default CookieHandler shares
		// this store with okHttpClient.
		CookieHandler.setDefault(cm);
		okHttpClient.setCookieHandler(CookieHandler.getDefault());
		
		
		// 5 s to connect and up to 60 s between reads, for slower calls such as large transfers.
		okHttpClientLongTimeout.setConnectTimeout(5000, TimeUnit.MILLISECONDS);
		okHttpClientLongTimeout.setReadTimeout(60000, TimeUnit.MILLISECONDS);
		
		//采用https连接
		try {
			// If the factory cannot be built, the exception is only printed and both clients keep
			// their default SSL setup.
			SSLSocketFactory sf = createSSLSocketFactory();
			// The same factory instance is given to both clients.
			if(sf != null) {
				okHttpClient.setSslSocketFactory(sf);
				okHttpClientLongTimeout.setSslSocketFactory(sf);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	
	/**
	 * 创建使用系统默认证书校验的SSLSocketFactory
	 * @return
	 * @throws NoSuchAlgorithmException
	 * @throws KeyManagementException 
	 */
	private static SSLSocketFactory createSSLSocketFactory() throws NoSuchAlgorithmException, KeyManagementException {
		// Returns a socket factory from a freshly initialised TLS context; any failure is thrown
		// to the caller rather than returning null.
		SSLSocketFactory result = null;

		SSLContext sslContext = SSLContext.getInstance("TLS");

		// Null arguments make JSSE use the default key managers, the platform's default trust
		// managers and the default SecureRandom, so certificates are checked against the system
		// trust store.
		sslContext.init(null, null, null);
		result = sslContext.getSocketFactory();

		return result;
	}
	
	
	
	/**
	 * Double-checked locking on the okHttpClient monitor, so concurrent first callers create only
	 * one OKCache over the cache directory. That instance is then set on both clients. On
	 * IOException neither client gets a cache; internalOKCache then finds none and every save or
	 * load in this class is skipped.
	 */
	private static void createCache(Context context) {
		if(okHttpClient.getOKCache() == null) {
			synchronized (okHttpClient) {
				if(okHttpClient.getOKCache() == null) {
					// 10 * 1024 * 1024 = 10,485,760 bytes.
					int cacheSize = 10 * 1024 * 1024; // 10 MiB
					OKCache cache;
					try {
						// The directory comes from StorageUtils, so the HTTP cache sits in the
						// same app cache location that library uses.
						cache = new OKCache(StorageUtils.getCacheDirectory(context), cacheSize);
						okHttpClient.setOKCache(cache);//设置缓存
						okHttpClientLongTimeout.setOKCache(cache);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * Builds a Headers object once, from the first non-null array passed in, and returns that same
	 * object on every later call whatever array is given. While no array has been seen the result
	 * is null; buildHeader only calls this with a non-empty array.
	 */
	private static Headers getDefaultHeaders(org.apache.http.Header[] headers) {
		if(defaultHeader == null) {
			synchronized (okHttpClient) {
				// The second check under the lock stops two threads that both saw null from
				// building it twice.
				if(defaultHeader == null && headers != null) {
					Headers.Builder defaultHeaderBuilder = new Headers.Builder();
					for (int i = 0; i < headers.length; i++) {
						defaultHeaderBuilder.add(headers[i].getName(), headers[i].getValue());
					}
					defaultHeader = defaultHeaderBuilder.build();
				}
			}
		}
		return defaultHeader;
	}
	
	/**
	 * Blocks the calling thread until the whole body has been read, so it must not run on the main
	 * looper. The body text is returned whatever the HTTP status; non-2xx replies are not turned
	 * into exceptions.
	 */
	public static String get(Context context, String url, org.apache.http.Header[] headers, Map<String, String> extHeaders, ResultBuilder<?> resultBuilder) throws IOException {
		Request.Builder builder = new Request.Builder().url(url);
		// Headers must be set before build(), since the built Request is fixed.
		buildHeader(builder, headers, extHeaders);
		final Request request = builder.build();
		
		//同步方式
		Response response = okHttpClient.newCall(request).execute();
		return response.body().string();
	}
	
	
	public static String post(Context context, String url, org.apache.http.Header[] headers, Map<String, String> extHeaders) throws IOException {
		// Sends a POST carrying only headers and returns the raw reply text, with the same
		// blocking behaviour as get.
		Request.Builder builder = new Request.Builder().post(null).url(url);
		buildHeader(builder, headers, extHeaders);
		final Request request = builder.build();
		
		//同步方式
		Response response = okHttpClient.newCall(request).execute();
		return response.body().string();
	}
	
	
	/**
	 * Reads a stored reply for saveCacheKey without any network call. Returns null when no cache
	 * is attached, no entry exists for the key, or the entry has no content; otherwise it returns
	 * the parsed result stamped with the time the entry was cached.
	 */
	public static ResponseResult getCache(Context context, String url, ResultBuilder<?> resultBuilder, String saveCacheKey) throws IOException  {
		ResponseResult cacheResult = null;
		InternalOKCache responseCache = Internal.instance.internalOKCache(okHttpClient);
		if(responseCache != null) {
			// The request is built only to carry the URL and the saveCacheKey used for the lookup;
			// it is never executed.
			Request request = new Request.Builder().url(url).saveCacheKey(saveCacheKey).build();
			OkCacheReponse response = responseCache.getReponse(request);
			if(response != null) {
				final String content = response.content();
				if(content != null) {
					// parserResultText always returns an object, even for malformed JSON, so the
					// cache time can be set without a null check.
					cacheResult = parserResultText(content, resultBuilder);
					cacheResult.setCacheTime(response.cacheTime());
				}
			}
		}
		
		return cacheResult;
	}
	

	
	public static ResponseResult post(Context context, String url, org.apache.http.Header[] headers, Map<String, String> extHeaders, ResultBuilder<?> resultBuilder) throws IOException {
		// Same as the full overload with no cache key and saving off.
		return post(context, url, headers, extHeaders, resultBuilder, null, false);
	}
	
	
	/**
	 * Posts with no body, parses the reply, and saves the raw text when saveToCache is set and the
	 * parsed result reports success. The entry is written under saveCacheKey, the key getCache
	 * later uses to read it back.
	 */
	public static ResponseResult post(Context context, String url, org.apache.http.Header[] headers, Map<String, String> extHeaders, ResultBuilder<?> resultBuilder, String saveCacheKey, boolean saveToCache) throws IOException {
		ResponseResult responseResult = null;
		Request.Builder builder = new Request.Builder().post(null).url(url);
		buildHeader(builder, headers, extHeaders);
		final Request request = builder.build();
		
		//同步方式
		Response response = okHttpClient.newCall(request).execute();
		String content = response.body().string();
		if(content != null) {
			responseResult = parserResultText(content, resultBuilder);
			
			if(saveToCache) {
				if(responseResult.isSuccess()) {
					// createCache must run before internalOKCache is read, otherwise the first
					// save finds no cache and is silently dropped.
					createCache(context);
					InternalOKCache responseCache = Internal.instance.internalOKCache(okHttpClient);
					if(responseCache != null) {
						responseCache.putReponse(request, content, saveCacheKey);
					}
				}
			}
		}
		
		
		return responseResult;
	}
	
	
	/**
	 * 请求非安全的网络并返回返回内容文本
	 * @param context
	 * @param requestBo
	 * @return
	 * @throws IOException
	 */
	public static String post(Context context, RequestParams requestBo) throws IOException {
		// jsonResultBuilder(null) marks this request as raw-text only; nothing here parses the
		// reply.
		Request.Builder requestBuilder = new Request.Builder().url(requestBo.getRequestUrl()).jsonResultBuilder(null);
		buildHeader(requestBuilder, requestBo);
		
		final RequestBody requestBody = buildRequestBody(requestBo);
		requestBuilder.post(requestBody);
		final Request request = requestBuilder.build();
		
		//同步请求并直接返回请求内容
		Response response = okHttpClient.newCall(request).execute();
		return response.body().string();
	}

	
	private static void buildHeader(com.squareup.okhttp.Request.Builder requestBuilder, org.apache.http.Header[] headers, Map<String, String> extHeaders) {
		if(headers != null && headers.length > 0) {
			// headers() replaces every header already on the builder, so the defaults go in first
			// and the extra headers are applied afterwards.
			requestBuilder.headers(getDefaultHeaders(headers));
		}
		
		if(extHeaders != null) {
			for (Entry<String, String> entry : extHeaders.entrySet()) {
				// header() replaces any earlier value of the same name, so an extra header
				// overrides a default header with that name.
				requestBuilder.header(entry.getKey(), entry.getValue());
			}
		}
	}


	private static void buildHeader(com.squareup.okhttp.Request.Builder requestBuilder, RequestParams requestBo) {
		// Pulls both header sources out of RequestParams and reuses the array-based overload.
		buildHeader(requestBuilder, requestBo.getHeaders(), requestBo.getExtHeaders());
	}
	
	
	/**
	 * 根据请求数据创建RequestBody
	 * @param requestBo
	 */
	private static RequestBody buildRequestBody(RequestParams requestBo) {
		// In multipart mode every non-empty source becomes its own part, in a fixed order: the
		// encoded form map, each byte array, the JSON as field "param", then each file. Otherwise
		// only the first non-empty source is used, by priority: form map, first byte array, JSON,
		// first file. When none has data the result is null.
		RequestBody requestBody = null;
		//创建要提交的数据体
		if(requestBo.isMultipartEntity()) {
			final MultipartBuilder multipartBuilder = new MultipartBuilder();
			if(requestBo.getRequestDataMap() != null && requestBo.getRequestDataMap().size() > 0) {
				final StringBuilder sb = new StringBuilder();
				
				for (Entry<String, String> entry : requestBo.getRequestDataMap().entrySet()) {
					// Joins entries as key=value pairs separated by "&", in map iteration order;
					// e.g. {a:"1", b:"x y"} gives "a=1&b=x+y", since URLEncoder turns a space into
					// "+". Keys are appended without encoding.
					if(sb.length() > 0) {
						sb.append("&");
					}
					sb.append(entry.getKey());
					sb.append("=");
					sb.append(URLEncoder.encode(entry.getValue()));
				}
				// The whole form string goes in as one part with no field name.
				multipartBuilder.addPart(RequestBody.create(MediaType.MEDIA_TYPE_APPLICATION_XWWWFORMURLENCODED, sb.toString()));
			}

			if(requestBo.getRequestByteMap() != null && requestBo.getRequestByteMap().size() > 0) {
				for (Entry<String, byte[]> entry : requestBo.getRequestByteMap().entrySet()) {
					// Each byte array becomes its own unnamed part; the map keys are not sent.
					multipartBuilder.addPart(RequestBody.create(MediaType.MEDIA_TYPE_APPLICATION_XWWWFORMURLENCODED, entry.getValue()));
				}
			}
			
			if(requestBo.getRequestJsonData() != null) {
				final String dataText = requestBo.getRequestJsonData().toString();
				if(requestBo.isEncryption()) {
					final byte[] dataBytes = dataText.getBytes();
					// The return value is not kept: the part is built from dataBytes as the array
					// stands after this call.
					EncryptTool.encrypt(dataBytes);
					// The field name and the filename are both "param"; encrypted data is sent as
					// octet-stream, plain JSON text as form-urlencoded.
					multipartBuilder.addFormDataPart("param", "param", RequestBody.create(MediaType.MEDIA_TYPE_APPLICATION_OCTETSTREAM, dataBytes));
				} else {
					multipartBuilder.addFormDataPart("param", "param", RequestBody.create(MediaType.MEDIA_TYPE_APPLICATION_XWWWFORMURLENCODED, dataText));
				}
			}
			
			if(requestBo.getFileParams() != null) {
				for (Entry<String, FileWrapper> entry : requestBo.getFileParams().entrySet()) {
					final FileWrapper fileWrapper = entry.getValue();
					// A customFileName, when set, replaces the file's own name in the part's
					// filename.
					final String fileName = fileWrapper.customFileName == null ? fileWrapper.file.getName() : fileWrapper.customFileName;
					
					// Each map key becomes the form field name of its file.
					multipartBuilder.addFormDataPart(entry.getKey(), fileName, RequestBody.create(MediaType.MEDIA_TYPE_APPLICATION_OCTETSTREAM, fileWrapper.file));
				}
			}
			
			requestBody = multipartBuilder.build();
		} else {
			// The form map has top priority; when it has entries, bytes, JSON and files are all
			// ignored.
			if(requestBo.getRequestDataMap() != null && requestBo.getRequestDataMap().size() > 0) {
				final StringBuilder sb = new StringBuilder();
				
				for (Entry<String, String> entry : requestBo.getRequestDataMap().entrySet()) {
					if(sb.length() > 0) {
						sb.append("&");
					}
					sb.append(entry.getKey());
					sb.append("=");
					sb.append(URLEncoder.encode(entry.getValue()));
				}
				
				requestBody = RequestBody.create(MediaType.MEDIA_TYPE_APPLICATION_XWWWFORMURLENCODED, sb.toString());
			} else {
				// 只取第一项字节数据
				if(requestBo.getRequestByteMap() != null && requestBo.getRequestByteMap().size() > 0) {
					// Map iteration order decides which entry counts as first; the break drops
					// every other byte entry.
					for (Entry<String, byte[]> entry : requestBo.getRequestByteMap().entrySet()) {
						requestBody = RequestBody.create(MediaType.MEDIA_TYPE_APPLICATION_XWWWFORMURLENCODED, entry.getValue());
						break;
					}
				}
				// Still null here means the form map and byte map were both empty, so JSON comes
				// next.
				if(requestBody == null) {
					if(requestBo.getRequestJsonData() != null) {
						final String dataText = requestBo.getRequestJsonData().toString();
						if(requestBo.isEncryption()) {
							final byte[] dataBytes = dataText.getBytes();
							EncryptTool.encrypt(dataBytes);
							requestBody = RequestBody.create(MediaType.MEDIA_TYPE_APPLICATION_OCTETSTREAM, dataBytes);
						} else {
							requestBody = RequestBody.create(MediaType.MEDIA_TYPE_APPLICATION_XWWWFORMURLENCODED, dataText);
						}
					} else {
						// 只取第一个文件
						if(requestBo.getFileParams() != null) {
							for (Entry<String, FileWrapper> entry : requestBo.getFileParams().entrySet()) {
								final FileWrapper fileWrapper = entry.getValue();
								
								// With no multipart wrapper there is no field name or filename;
								// only the file's contents are sent.
								requestBody = RequestBody.create(MediaType.MEDIA_TYPE_APPLICATION_OCTETSTREAM, fileWrapper.file);
								break;
							}
						}
					}
				}
			}
		}
		
		// May be null when RequestParams carries no data at all.
		return requestBody;
	}
	
	
	/**
	 * 请求非安全的网络并解析返回的数据内容
	 * @param context
	 * @param requestBo
	 * @param resultBuilder
	 * @return
	 * @throws IOException
	 */
	public static ResponseResult post(Context context, RequestParams requestBo, ResultBuilder<?> resultBuilder) throws IOException {
		// Same as the full overload with no cache key and saving off.
		return post(context, requestBo, resultBuilder, null, false);
	}

	
	/**
	 * 请求非安全的网络并解析返回的数据内容
	 * @param context
	 * @param requestBo
	 * @param resultBuilder
	 * @param saveCacheKey
	 * @param saveToCache
	 * @return
	 * @throws IOException
	 */
	public static ResponseResult post(Context context, RequestParams requestBo, ResultBuilder<?> resultBuilder, String saveCacheKey, boolean saveToCache) throws IOException {
		// The resultBuilder is also stored on the request, but this blocking path parses with the
		// argument directly.
		Request.Builder requestBuilder = new Request.Builder().url(requestBo.getRequestUrl()).jsonResultBuilder(resultBuilder);
		buildHeader(requestBuilder, requestBo);
		final RequestBody requestBody = buildRequestBody(requestBo);
		requestBuilder.post(requestBody);
		final Request request = requestBuilder.build();
		
		//同步请求
		Response response = okHttpClient.newCall(request).execute();
		
		// Read once: an OkHttp response body can be consumed only a single time.
		final String responseContent = response.body().string();
		
		ResponseResult responseResult = null;
		if(responseContent != null) {
			// Parsing uses the reply text even for a non-2xx status; success comes from
			// ResponseResult's own reading of the JSON.
			responseResult = parserResultText(responseContent, resultBuilder);
			if(saveToCache) {
				if(responseResult.isSuccess()) {
					createCache(context);
					InternalOKCache responseCache = Internal.instance.internalOKCache(okHttpClient);
					if(responseCache != null) {
						// Stores the raw text rather than the parsed result, so getCache re-parses
						// it with whatever builder the reader supplies.
						responseCache.putReponse(request, responseContent, saveCacheKey);
					}
				}
			}
		}
		

		return responseResult;
	}
	
	
	public static ResponseResult postList(Context context, String url, org.apache.http.Header[] headers, Map<String, String> extHeaders, ResultBuilder<?> resultBuilder, String listFieldName) throws IOException {
		// Delegates with no cache key and saving off.
		return postList(context, url, headers, extHeaders, resultBuilder, listFieldName, null, false);
	}
	
	
	public static ResponseResult postList(Context context, RequestParams requestBo, ResultBuilder<?> resultBuilder, String listFieldName) throws IOException, JSONException {
		// Delegates with no cache key and saving off.
		return postList(context, requestBo, resultBuilder, listFieldName, null, false);
	}
	
	
	/**
	 * Like the RequestParams post, but parses a JSON array field into a List, and copies the
	 * request key, URL and extra data onto the result so the caller can match it to its request.
	 */
	public static ResponseResult postList(Context context, RequestParams requestBo, ResultBuilder<?> resultBuilder, String listFieldName, String saveCacheKey, boolean saveToCache) throws IOException, JSONException {
		String responsecontent="";
		final Request.Builder requestBuilder = new Request.Builder().url(requestBo.getRequestUrl()).jsonResultBuilder(resultBuilder);
		buildHeader(requestBuilder, requestBo);
		final RequestBody requestBody = buildRequestBody(requestBo);
		requestBuilder.post(requestBody);
		final Request request = requestBuilder.build();
		
		Response response = okHttpClient.newCall(request).execute();
		responsecontent=response.body().string();
		
		// Each element of the array named listFieldName goes through resultBuilder; see
		// parserResultList.
		ResponseResult responseResult = parserResultList(responsecontent, resultBuilder, listFieldName);
		
		responseResult.setRequestKey(requestBo.getRequestKey());
		responseResult.setRequestUrl(requestBo.getRequestUrl());
		responseResult.setRequestExtData(requestBo.getRequestExtData());
		
		if(saveToCache) {
			if(responseResult.isSuccess()) {
				createCache(context);
				InternalOKCache responseCache = Internal.instance.internalOKCache(okHttpClient);
				if(responseCache != null) {
					// Saved only when requested and successful, under saveCacheKey, after
					// createCache has attached the cache.
					responseCache.putReponse(request, responsecontent, saveCacheKey);;
				}
			}
		}
		
		return responseResult;
	}
	
	/**
	 * Body-less POST variant of postList; only the URL is copied onto the result, since there is
	 * no RequestParams to supply a key or extra data.
	 */
	public static ResponseResult postList(Context context, String url, org.apache.http.Header[] headers, Map<String, String> extHeaders, ResultBuilder<?> resultBuilder, String listFieldName, String saveCacheKey, boolean saveToCache) throws IOException {
		ResponseResult responseResult = null;
		Request.Builder builder = new Request.Builder().post(null).url(url);
		buildHeader(builder, headers, extHeaders);
		final Request request = builder.build();
		
		Response response = okHttpClient.newCall(request).execute();
		String content = response.body().string();
		if(content != null) {
			responseResult = parserResultList(content, resultBuilder, listFieldName);
			responseResult.setRequestUrl(url);
			if(saveToCache) {
				if(responseResult.isSuccess()) {
					createCache(context);
					InternalOKCache responseCache = Internal.instance.internalOKCache(okHttpClient);
					if(responseCache != null) {
						responseCache.putReponse(request, content, saveCacheKey);
					}
				}
			}
		}
		
		return responseResult;
	}

	
	
	
	/**
	 * Lets ResponseResult read its own status fields from the top-level object, then, only when
	 * that says success and a builder is given, builds typed data from the same whole object. On
	 * malformed JSON the exception is printed and the result keeps whatever state it had reached,
	 * so callers always get a non-null object.
	 */
	private static <T> ResponseResult parserResultText(String text, ResultBuilder<T> resultBuilder) {
		ResponseResult responseResult = new ResponseResult();
		try {
			JSONObject jsonObject = new JSONObject(text);
			responseResult.parseJSON(jsonObject);
			
			if(resultBuilder != null && responseResult.isSuccess()) {
				T resultData = resultBuilder.createJSONResult(jsonObject);
				responseResult.setResultData(resultData);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		return responseResult;
	}
	
	
	
	/**
	 * 解析 响应集合对应的json内容
	 * @param text
	 * @param resultBuilder
	 * @param listFieldName
	 * @return
	 */
	private static <T> ResponseResult parserResultList(String text, ResultBuilder<T> resultBuilder, String listFieldName) {
		// Same status parsing as parserResultText, but the builder is applied to each object in
		// the array field listFieldName. E.g. {"list":[{...},{...}]} with "list" yields a List of
		// two built items set as result data.
		ResponseResult responseResult = new ResponseResult();
		try {
			JSONObject jsonObject = new JSONObject(text);
			responseResult.parseJSON(jsonObject);
			
			if(resultBuilder != null && responseResult.isSuccess()) {
				// optJSONArray gives null when the field is missing or not an array; result data
				// is then left unset while the status stays as parsed.
				JSONArray jsonArray = jsonObject.optJSONArray(listFieldName);
				if(jsonArray != null) {
					final List<T> result = new ArrayList<T>(jsonArray.length());
					for(int i=0;i<jsonArray.length();i++){
						// getJSONObject throws when an element is not an object; the catch then
						// discards the whole partial list and no result data is set.
						JSONObject jo = jsonArray.getJSONObject(i);
						T resultData = resultBuilder.createJSONResult(jo);
						result.add(resultData);
					}
					responseResult.setResultData(result);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return responseResult;
	}
	
	
	
	
	/**
	 * One shared, stateless callback for every queued single-object request; all per-call details
	 * (listener, Handler, builder, cache flags) are read from the Request, so one instance serves
	 * concurrent calls.
	 */
	private static final Callback asyncCallback = new Callback() {
		
		@Override
		public void onFailure(Request request, IOException e) {
			e.printStackTrace();
			Request finalRequest = request;
			if(request.tag() != null && request.tag() instanceof Request) {
				// When the tag holds a Request, that one supplies the listener and Handler used
				// below.
				finalRequest = (Request)request.tag();
			}
			if(finalRequest.httpResponsedListener() != null) {
				final Request finalRequest2 = finalRequest;
				// A network failure is reported as a ResponseResult with result "failed" and the
				// exception message as its text.
				final ResponseResult responseResult = new ResponseResult();
				responseResult.setResult("failed");
				responseResult.setText(e.getMessage());
				responseResult.setRequestKey(request.requestKey());
				responseResult.setRequestUrl(request.urlString());
				responseResult.setRequestExtData(request.requestExtData());
				
				if(request.httpResponsedListener() instanceof OnHttpJsonResultResponsedEventListener) {
					// The listener runs on the request's Handler when one was given, otherwise on
					// the main thread.
					Handler handler = finalRequest2.handler();
					if(handler == null) {
						handler = mStaticHandler;
					}
					handler.post(new Runnable() {
						
						@SuppressWarnings("unchecked")
						@Override
						public void run() {
							((OnHttpJsonResultResponsedEventListener)finalRequest2.httpResponsedListener()).onHttpJsonResultResponsed(responseResult);
						}
					});
				} else if(finalRequest.httpResponsedListener() instanceof OnHttpResultResponsedEventListener) {
					Handler handler = finalRequest2.handler();
					if(handler == null) {
						handler = mStaticHandler;
					}
					// Plain-text listeners get null on failure instead of a result object.
					handler.post(new Runnable() {
						
						@SuppressWarnings("unchecked")
						@Override
						public void run() {
							((OnHttpResultResponsedEventListener)finalRequest2.httpResponsedListener()).onHttpResultResponsed(null);
						}
					});
				}
			}
		}
		
		@Override
		public void onResponse(OkHttpClient client, final Response response) throws IOException {
			// The body is read here on OkHttp's worker thread, so no network I/O happens inside
			// the posted Runnable.
			final String content = response.body().string();
			
			Request request = response.request();
			if(request.tag() != null && request.tag() instanceof Request) {
				request = (Request)request.tag();
			}
			// A null cacheTime marks this as a live network reply, which makes it a candidate for
			// saving below.
			responseHandler(client, request, content, null);
		}

		@Override
		public void onResponseCache(OkHttpClient client, final Request request, final OkCacheReponse response) throws IOException {
			// Replays a stored reply through the same path; the non-null cacheTime marks it as
			// cached, so it is handed to the listener but never written back.
			responseHandler(client, request, response.content(), response.cacheTime());
		}
		
		private void responseHandler(final OkHttpClient client, final Request request, final String content, final Date cacheTime) throws IOException {
			
			// Without a listener the reply is dropped and nothing is cached.
			if(request.httpResponsedListener() != null) {
				if(request.httpResponsedListener() instanceof OnHttpJsonResultResponsedEventListener) {
					// Parsing happens on the callback thread; only the listener call itself is
					// posted to the Handler.
					final ResponseResult responseResult = parserResultText(content, request.jsonResultBuilder());
					responseResult.setRequestKey(request.requestKey());
					responseResult.setRequestUrl(request.urlString());
					responseResult.setRequestExtData(request.requestExtData());
					responseResult.setCacheTime(cacheTime);
					
					Handler handler = request.handler();
					if(handler == null) {
						handler = mStaticHandler;
					}
					
					handler.post(new Runnable() {
						
						@SuppressWarnings("unchecked")
						@Override
						public void run() {
							((OnHttpJsonResultResponsedEventListener)request.httpResponsedListener()).onHttpJsonResultResponsed(responseResult);
						}
					});
					
					// Saves only successful live replies for requests that asked for caching, e.g.
					// loadFromCache true and cacheTime null gives a write, while a replay with a
					// cacheTime never does. Only the JSON-listener branch reaches this check, so
					// plain-text listeners never cause a save.
					if(responseResult.isSuccess() && (cacheTime == null && (request.loadFromCache() || request.refreshNetworkData()))) {
						InternalOKCache responseCache = Internal.instance.internalOKCache(client);
						if(responseCache != null) {
							responseCache.putReponse(request, content, request.saveCacheKey());
						}
					}
				} else if(request.httpResponsedListener() instanceof OnHttpResultResponsedEventListener) {
					Handler handler = request.handler();
					if(handler == null) {
						handler = mStaticHandler;
					}
					handler.post(new Runnable() {
						
						@SuppressWarnings("unchecked")
						@Override
						public void run() {
							((OnHttpResultResponsedEventListener)request.httpResponsedListener()).onHttpResultResponsed(content);
						}
					});
				}
			}
		}
	};
	
	
	/**
	 * List counterpart of asyncCallback: failures are handled the same way, but replies are parsed
	 * with parserResultList using the request's listFieldName.
	 */
	private static final Callback asyncListCallback = new Callback() {
		
		@Override
		public void onFailure(Request request, IOException e) {
			e.printStackTrace();
			Request finalRequest = request;
			if(request.tag() != null && request.tag() instanceof Request) {
				finalRequest = (Request)request.tag();
			}
			if(finalRequest.httpResponsedListener() != null) {
				final Request finalRequest2 = finalRequest;
				final ResponseResult responseResult = new ResponseResult();
				// Same "failed" result shape as in asyncCallback, so listeners can handle both
				// callbacks alike.
				responseResult.setResult("failed");
				responseResult.setText(e.getMessage());
				responseResult.setRequestKey(request.requestKey());
				responseResult.setRequestUrl(request.urlString());
				responseResult.setRequestExtData(request.requestExtData());
				
				if(request.httpResponsedListener() instanceof OnHttpJsonResultResponsedEventListener) {
					Handler handler = finalRequest2.handler();
					if(handler == null) {
						handler = mStaticHandler;
					}
					handler.post(new Runnable() {
						
						@SuppressWarnings("unchecked")
						@Override
						public void run() {
							((OnHttpJsonResultResponsedEventListener)finalRequest2.httpResponsedListener()).onHttpJsonResultResponsed(responseResult);
						}
					});
				} else if(finalRequest.httpResponsedListener() instanceof OnHttpResultResponsedEventListener) {
					Handler handler = finalRequest2.handler();
					if(handler == null) {
						handler = mStaticHandler;
					}
					handler.post(new Runnable() {
						
						@SuppressWarnings("unchecked")
						@Override
						public void run() {
							((OnHttpResultResponsedEventListener)finalRequest2.httpResponsedListener()).onHttpResultResponsed(null);
						}
					});
				}
			}
		}
		
		@Override
		public void onResponse(OkHttpClient client, final Response response) throws IOException {
			final String content = response.body().string();
			
			Request request = response.request();
			if(request.tag() != null && request.tag() instanceof Request) {
				request = (Request)request.tag();
			}
			// Null cacheTime marks a live reply, allowing it to be cached below.
			responseHandler(client, request, content, null);
		}
		

		@Override
		public void onResponseCache(OkHttpClient client, final Request request, final OkCacheReponse response) throws IOException {
			// Cached replay; its cacheTime keeps it from being saved again.
			responseHandler(client, request, response.content(), response.cacheTime());
		}
		
		private void responseHandler(final OkHttpClient client, final Request request, final String content, final Date cacheTime) throws IOException {
			// Falls back to the field name "list" when the request set none.
			final String listFieldName = request.listFieldName() == null ? "list" : request.listFieldName();
			
			if(request.httpResponsedListener() != null) {
				if(request.httpResponsedListener() instanceof OnHttpJsonResultResponsedEventListener) {
					final ResponseResult responseResult = parserResultList(content, request.jsonResultBuilder(), listFieldName);
					responseResult.setRequestKey(request.requestKey());
					responseResult.setRequestUrl(request.urlString());
					responseResult.setRequestExtData(request.requestExtData());
					responseResult.setCacheTime(cacheTime);

					Handler handler = request.handler();
					if(handler == null) {
						handler = mStaticHandler;
					}
					
					handler.post(new Runnable() {
						
						@SuppressWarnings("unchecked")
						@Override
						public void run() {
							((OnHttpJsonResultResponsedEventListener)request.httpResponsedListener()).onHttpJsonResultResponsed(responseResult);
						}
					});
					
					// Same save rule as asyncCallback: success, a live reply, and loadFromCache or
					// refreshNetworkData set.
					if(responseResult.isSuccess() && (cacheTime == null && (request.loadFromCache() || request.refreshNetworkData()))) {
						InternalOKCache responseCache = Internal.instance.internalOKCache(client);
						if(responseCache != null) {
							responseCache.putReponse(request, content, request.saveCacheKey());
						}
					}
				} else if(request.httpResponsedListener() instanceof OnHttpResultResponsedEventListener) {
					Handler handler = request.handler();
					if(handler == null) {
						handler = mStaticHandler;
					}
					handler.post(new Runnable() {
						
						@SuppressWarnings("unchecked")
						@Override
						public void run() {
							((OnHttpResultResponsedEventListener)request.httpResponsedListener()).onHttpResultResponsed(content);
						}
					});
				}
			}
		}
	};
	
	
	
	/**
	 * Queues a GET and returns at once; the result reaches the listener through asyncCallback,
	 * with no cache key and caching off.
	 */
	public static void doAsyncGet(Context context, String url, org.apache.http.Header[] headers, Map<String, String> extHeaders, ResultBuilder<?> resultBuilder, Handler handler, OnHttpResponsedEventListener listener) {
		doAsyncGet(context, url, headers, extHeaders, resultBuilder, handler, listener, null, false, false);
	}
	
	
	public static void doAsyncGet(Context context, String url, org.apache.http.Header[] headers, Map<String, String> extHeaders, ResultBuilder<?> resultBuilder, Handler handler, OnHttpResponsedEventListener listener, String saveCacheKey, boolean loadFromCache, boolean refreshNetworkData) {
		// The cache is attached before the call is queued, because responseHandler can save only
		// when internalOKCache finds one.
		if(loadFromCache || refreshNetworkData) {
			createCache(context);
		}
		// Listener, Handler, builder and cache flags ride on the Request so the shared callback
		// can read them back when the reply arrives.
		Request.Builder builder = new Request.Builder().url(url)
				.handler(handler)
				.httpResponsedListener(listener)
				.jsonResultBuilder(resultBuilder)
				.saveCacheKey(saveCacheKey)
				.loadFromCache(loadFromCache)
				.refreshNetworkData(refreshNetworkData);
		
		buildHeader(builder, headers, extHeaders);
		final Request request = builder.build();
		
		//异步提交
		okHttpClient.newCall(request).enqueue(asyncCallback);
	}
	
	
	public static void doAsyncPost(Context context, String url, org.apache.http.Header[] headers, Map<String, String> extHeaders, ResultBuilder<?> resultBuilder, Handler handler, OnHttpResponsedEventListener listener) {
		// No cache key, no loading from cache and no refresh.
		doAsyncPost(context, url, headers, extHeaders, resultBuilder, handler, listener, null, false, false);
	}

	
	/**
	 * Same as the full doAsyncGet but as a POST with no body.
	 */
	public static void doAsyncPost(Context context, String url, org.apache.http.Header[] headers, Map<String, String> extHeaders, ResultBuilder<?> resultBuilder, Handler handler, OnHttpResponsedEventListener listener, String saveCacheKey, boolean loadFromCache, boolean refreshNetworkData) {
		if(loadFromCache || refreshNetworkData) {
			createCache(context);
		}
		Request.Builder builder = new Request.Builder().url(url).post(null)
				.handler(handler)
				.httpResponsedListener(listener)
				.jsonResultBuilder(resultBuilder)
				.saveCacheKey(saveCacheKey)
				.loadFromCache(loadFromCache)
				.refreshNetworkData(refreshNetworkData);
		
		buildHeader(builder, headers, extHeaders);
		final Request request = builder.build();
		
		//异步提交
		okHttpClient.newCall(request).enqueue(asyncCallback);
	}

	
	public static void doAsyncPost(Context context, RequestParams requestBo, ResultBuilder<?> resultBuilder, Handler handler, OnHttpResponsedEventListener listener) {
		// Forwards to the generic doAsyncPostT with caching off.
		doAsyncPostT(context, requestBo, resultBuilder, handler, listener);
	}
	
	
	public static void doAsyncPost(Context context, RequestParams requestBo, ResultBuilder<?> resultBuilder, Handler handler, OnHttpResponsedEventListener listener, String saveCacheKey, boolean loadFromCache, boolean refreshNetworkData) {
		// Forwards unchanged to the generic doAsyncPostT.
		doAsyncPostT(context, requestBo, resultBuilder, handler, listener, saveCacheKey, loadFromCache, refreshNetworkData);
	}
	
	public static <T> void doAsyncPostT(Context context, RequestParams requestBo, ResultBuilder<T> resultBuilder, Handler handler, OnHttpResponsedEventListener listener) {
		// No cache key, no cache loading, no refresh.
		doAsyncPostT(context, requestBo, resultBuilder, handler, listener, null, false, false);
	}
	
	
	/**
	 * Queues a POST built from RequestParams; the request key and extra data are also stored so
	 * the callbacks can copy them onto the result, including on failure.
	 */
	public static <T> void doAsyncPostT(Context context, RequestParams requestBo, ResultBuilder<T> resultBuilder, Handler handler, OnHttpResponsedEventListener listener, String saveCacheKey, boolean loadFromCache, boolean refreshNetworkData) {
		if(loadFromCache || refreshNetworkData) {
			createCache(context);
		}
		Request.Builder requestBuilder = new Request.Builder().url(requestBo.getRequestUrl())
				.handler(handler)
				.requestKey(requestBo.getRequestKey())
				.requestExtData(requestBo.getRequestExtData())
				.httpResponsedListener(listener)
				.jsonResultBuilder(resultBuilder)
				.saveCacheKey(saveCacheKey)
				.loadFromCache(loadFromCache)
				.refreshNetworkData(refreshNetworkData);
		
		buildHeader(requestBuilder, requestBo);
		// The body is built before build(), so the builder holds the final body when the Request
		// is created.
		final RequestBody requestBody = buildRequestBody(requestBo);
		requestBuilder.post(requestBody);
		
		final Request request = requestBuilder.build();
		//异步提交
		okHttpClient.newCall(request).enqueue(asyncCallback);
	}
	
	
	
	
	public static void doAsyncPostList(Context context, RequestParams requestBo, ResultBuilder<?> resultBuilder, Handler handler, OnHttpResponsedEventListener listener, String listFieldName) throws JSONException {
		// No cache key and caching off; listFieldName null makes the callback use "list".
		doAsyncPostList(context, requestBo, resultBuilder, handler, listener, null, listFieldName, false, false);
	}
	
	
	/**
	 * Here saveCacheKey comes before listFieldName, the reverse of postList, so both being Strings
	 * means swapped arguments still compile.
	 */
	public static void doAsyncPostList(Context context, RequestParams requestBo, ResultBuilder<?> resultBuilder, Handler handler, OnHttpResponsedEventListener listener, String saveCacheKey, String listFieldName, boolean loadFromCache, boolean refreshNetworkData) throws JSONException {
	
		if(loadFromCache || refreshNetworkData) {
			createCache(context);
		}
		
		Request.Builder requestBuilder = new Request.Builder().url(requestBo.getRequestUrl())
				.handler(handler)
				.requestKey(requestBo.getRequestKey())
				.requestExtData(requestBo.getRequestExtData())
				.httpResponsedListener(listener)
				.jsonResultBuilder(resultBuilder)
				.listFieldName(listFieldName)
				.saveCacheKey(saveCacheKey)
				.loadFromCache(loadFromCache)
				.refreshNetworkData(refreshNetworkData);
		
		buildHeader(requestBuilder, requestBo);
		final RequestBody requestBody = buildRequestBody(requestBo);
		requestBuilder.post(requestBody);
		final Request request = requestBuilder.build();
		
		//异步提交
		okHttpClient.newCall(request).enqueue(asyncListCallback);
	}
	

}
