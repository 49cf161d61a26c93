/*
 * Asks the server to place a callback between the user's number and a called number. The callback
 * method builds an encrypted multipart JSON request to the app host and hands it to
 * OkHttpConnector.doAsyncPost, then returns without waiting. The reply is turned into a string by
 * CALLBACK_BUILDER and reaches the given listener, with the handler passed along for delivery.
 */
package hk.taldazo.facade.network;

import android.content.Context;
import android.os.Handler;

import hk.taldazo.common.network.OkHttpConnector;
import hk.taldazo.common.network.OnHttpJsonResultResponsedEventListener;
import hk.taldazo.common.network.RequestParams;
import hk.taldazo.common.network.ResultBuilder;
import hk.taldazo.facade.config.FrameworkConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专用于回拨.
 * 
 */
public class CallConnector {

    private static final String URL_APP_CALLBACK = "/Application/call/doCallBack.do";
    
    /**
     * Keeps only the reply's url field; optString yields an empty string when that field is
     * absent.
     */
    private static final ResultBuilder<String> CALLBACK_BUILDER = new ResultBuilder<String>() {
        @Override
        public String createJSONResult(JSONObject jsonObject) throws JSONException {
            return jsonObject.optString("url");
        }
    };
    
    /**
     * 回拨电话.
     * 
     * @param context
     * @param userNumber 用户号码.
     * @param callNumber 被叫号码.
     * @param handler OnHttpJsonResultResponsedEventListener的实际运行线程
     * @param listener 结果监听器.
     * @return 请求是否发送成功.
     */
	public static final boolean callback(Context context, String userNumber, String callNumber, Handler handler, OnHttpJsonResultResponsedEventListener listener) {
	    // true means only that the request was handed off without an exception; whether the
	    // callback succeeded is reported later through the listener.
	    boolean success = true;
        try {
            FrameworkConfig frameworkConfig = FrameworkConfig.getConfig(context);
            String url = frameworkConfig.getHttpRequestHost().getAppHttpHostUrl();
            JSONObject requestJsonData = new JSONObject();
            requestJsonData.put("calling_number", userNumber);
            requestJsonData.put("called_number", callNumber);
            url = url.concat(URL_APP_CALLBACK);
            RequestParams vo = new RequestParams(url);
            vo.setEncryption(true);
            vo.setRequestJsonData(requestJsonData);
            vo.setForceMultipartEntity(true);
            OkHttpConnector.doAsyncPost(context, vo, CALLBACK_BUILDER, handler, listener);
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
	}
	
}
