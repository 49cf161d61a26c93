/*
 * Prepares a RequestParams with device headers and hands it to OkHttpConnector, either blocking
 * for a ResponseResult or asynchronously through a Handler and listener. The two encrypt variants
 * first run buildOKHttpRequestParams, which either embeds the headers in the JSON body or attaches
 * them as HTTP headers. The plain post always attaches them as HTTP headers. Each method changes
 * the RequestParams passed in.
 */
package com.velroro.core.http;

import android.content.Context;
import android.os.Handler;

import com.velroro.core.http.base.RequestParams;
import com.velroro.core.http.base.ResponseResult;
import hk.taldazo.common.network.ResultBuilder;
import com.velroro.core.http.custom.OkHttpConnector;
import hk.taldazo.common.network.OnHttpResponsedEventListener;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpCoreUtil {

	/**
	 * Parses the whole body as JSON and returns true only when its "response" field equals
	 * "error", as in {"response":"error"}; a missing field or a body that is not JSON throws
	 * JSONException.
	 */
	public static boolean checkResponseError(String response)
			throws JSONException {
		JSONObject jsonObject = new JSONObject(response);
		String content = jsonObject.getString("response");
		return content != null && content.equals("error");
	}

	public static ResponseResult doOkHttpEncryptPost(Context context,
			RequestParams requestBo, ResultBuilder<?> rb, boolean longTimeOut)
			throws IOException, JSONException {
		buildOKHttpRequestParams(context, requestBo);
		return OkHttpConnector.post(context, requestBo, rb, longTimeOut);
	}

	public static void doOkHttpAsyncEncryptPost(Context context,
			RequestParams requestBo, ResultBuilder<?> rb, Handler handler,
			OnHttpResponsedEventListener listener) throws JSONException {
		buildOKHttpRequestParams(context, requestBo);
		OkHttpConnector.doAsyncPost(context, requestBo, rb, handler, listener);
	}

	public static ResponseResult doOkHttpPost(Context context,
			RequestParams requestBo, ResultBuilder<?> rb, boolean longTimeOut)
			throws IOException, JSONException {
		requestBo.setHeaders(HttpHeaderUtil.getHeaders(context));
		requestBo.setExtHeaders(HttpHeaderUtil.getExtHeaderMaps(context));
		return OkHttpConnector.post(context, requestBo, rb, longTimeOut);
	}

	/**
	 * When JSON body data is present, this forces multipart, turns on encryption and stores the
	 * JSON header object under "http_headers" inside that body, returning before any HTTP headers
	 * are set. Without JSON data it sets headers the same way doOkHttpPost does.
	 */
	private static void buildOKHttpRequestParams(Context context,
			RequestParams requestBo) throws JSONException {
		if (requestBo.getRequestJsonData() != null) {
			requestBo.setForceMultipartEntity(true);
			requestBo.setEncryption(true);
			JSONObject headers = HttpHeaderUtil.getJsonHeaders(context);
			requestBo.getRequestJsonData().put("http_headers", headers);
			return;
		}
		requestBo.setHeaders(HttpHeaderUtil.getHeaders(context));
		requestBo.setExtHeaders(HttpHeaderUtil.getExtHeaderMaps(context));
	}
}
