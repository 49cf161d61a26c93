/*
 * Sends a request described by RequestParams through HttpClientUtils and turns the JSON reply into
 * a ResponseResult. GET calls pass only the URL and headers; POST calls go through the
 * RequestParams path, which builds the body and honours fast mode. The single-object variants give
 * the whole reply object to the builder, while the list variants give it each element of a named
 * array. Each public method tags the result with the request's key and URL. It returns null when
 * no text came back or when any exception, malformed JSON included, was thrown.
 */
package hk.taldazo.common.network;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpConnector {
	private static final String TAG="HttpConnector";
	
    /**
     * The top-level status fields are always read; the builder runs only when the result equals
     * success, so failed replies carry no result data.
     */
    private static ResponseResult parserResultText(String text, JSONResultBuilder jsonResultBuilder)
            throws JSONException {
        JSONObject jo = new JSONObject(text);
        
        ResponseResult requestResult = new ResponseResult(jo);
        if (jsonResultBuilder != null && requestResult.isSuccess()) {
            JSONResultVo resultData = jsonResultBuilder.createJSONResult(jo);
            requestResult.setResultData(resultData);
        }
        return requestResult;
    }
    /**
     * On success the value under listName must be a JSON array, since org.json's getJSONArray
     * throws JSONException when it is missing or of another type, and the public callers turn that
     * into null. The result data becomes a List holding one builder output per element, in array
     * order; for example, three objects give a list of three.
     */
    private static ResponseResult parserResultList(String text, JSONResultBuilder jsonResultBuilder, String listName)
            throws JSONException {
        JSONObject jo = new JSONObject(text);
        
        ResponseResult requestResult = new ResponseResult(jo);
        if (jsonResultBuilder != null && requestResult.isSuccess()) {
            JSONArray ja = jo.getJSONArray(listName);
            if (ja != null) {
                List<JSONResultVo> result = new ArrayList<JSONResultVo>(ja.length());
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo1 = ja.getJSONObject(i);
                    JSONResultVo resultData = jsonResultBuilder.createJSONResult(jo1);
                    result.add(resultData);
                }
                requestResult.setResultData(result);
            }

        }
        return requestResult;
    }
    public static ResponseResult get(RequestParams vo) {
        return get(vo, null);
    }
    /**
     * A null builder still yields a ResponseResult with its status fields, but with no result
     * data.
     */
    public static ResponseResult get(RequestParams vo, JSONResultBuilder jsonResultBuilder) {
        try {
            String result = HttpClientUtils.doHttpGet(vo.getRequestUrl(), vo.getHeaders());
            if (result != null) {
                ResponseResult result2 = HttpConnector.parserResultText(result, jsonResultBuilder);
                result2.setRequestKey(vo.getRequestKey());
                result2.setRequestUrl(vo.getRequestUrl());
                return result2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Same flow as get, except the reply is parsed by parserResultList using listKeyName.
     */
    public static ResponseResult getList(RequestParams vo, JSONResultBuilder jsonResultBuilder,String listKeyName) {
        try {
            String result = HttpClientUtils.doHttpGet(vo.getRequestUrl(), vo.getHeaders());
            if (result != null) {
                ResponseResult result2 = HttpConnector.parserResultList(result, jsonResultBuilder,listKeyName);
                result2.setRequestKey(vo.getRequestKey());
                result2.setRequestUrl(vo.getRequestUrl());
                return result2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    public static ResponseResult post(RequestParams vo) {
        return post(vo, null);
    }

    /**
     * Uses HttpClientUtils.doHttpPost(RequestParams), so the body, the multipart choice,
     * encryption and fast mode all come from vo.
     */
    public static ResponseResult post(RequestParams vo, JSONResultBuilder jsonResultBuilder) {
        try {
            String result = HttpClientUtils.doHttpPost(vo);
            if (result != null) {
                ResponseResult result2 = HttpConnector.parserResultText(result, jsonResultBuilder);
                result2.setRequestKey(vo.getRequestKey());
                result2.setRequestUrl(vo.getRequestUrl());
                return result2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * List form of post; a missing or non-array list key ends in null rather than a result.
     */
    public static ResponseResult postList(RequestParams vo, JSONResultBuilder jsonResultBuilder,String listKeyName) {
        try {
            String result = HttpClientUtils.doHttpPost(vo);
            if (result != null) {
                ResponseResult result2 = HttpConnector.parserResultList(result, jsonResultBuilder,listKeyName);
                result2.setRequestKey(vo.getRequestKey());
                result2.setRequestUrl(vo.getRequestUrl());
                return result2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
