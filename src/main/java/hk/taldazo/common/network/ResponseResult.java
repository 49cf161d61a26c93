/*
 * Holds the outcome of one request: the status fields read from the reply's top-level JSON, plus
 * the request key, the URL and any parsed result data that HttpConnector attaches. Success means
 * the result field equals the string success exactly. An object made with the no-argument
 * constructor has a null result, so it counts as failed until setResult or parseJSON runs.
 */
package hk.taldazo.common.network;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseResult {
    public static final String SUCCESS = "success";
    public static final String FAILED = "failed";
    
    private String result;
    private int errorNo=0;
    private String text;
    private String requestUrl;
    private String requestKey;
    private Object requestExtData;
    /**
     * Either a single JSONResultVo or a List of them, depending on which HttpConnector method
     * filled it.
     */
    private Object resultData;

	private Date cacheTime;
	
    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
    /**
     * The comparison is case-sensitive, so Success or a null result gives false.
     */
    public boolean isSuccess() {
        return SUCCESS.equals(result);
    }

    @Override
    public String toString() {
        return "RequestResult [result=" + result +"errorNo="+errorNo+", text=" + text + ", requestUrl=" + requestUrl
                + ", requestKey=" + requestKey +", cacheTime="+cacheTime+ "]";
    }

    public ResponseResult() {
    }

    public ResponseResult(JSONObject jo) throws JSONException {
        parseJSON(jo);
    }

    /**
     * org.json's opt getters do not throw for missing keys: an absent result or text becomes an
     * empty string and an absent errno becomes 0. So an empty object parses without error, and
     * isSuccess then returns false.
     */
    public void parseJSON(JSONObject jo) throws JSONException {
        this.result = jo.optString("result");
        this.text = jo.optString("text");
        this.errorNo = jo.optInt("errno");
    }
    public Object getResultData() {
        return resultData;
    }

    public void setResultData(Object resultData) {
        this.resultData = resultData;
    }

    public String getRequestKey() {
        return requestKey;
    }

    public void setRequestKey(String requestKey) {
        this.requestKey = requestKey;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public Object getRequestExtData() {
        return requestExtData;
    }

    public void setRequestExtData(Object requestExtData) {
        this.requestExtData = requestExtData;
    }

	public Date getCacheTime() {
		return cacheTime;
	}
	public void setCacheTime(Date cacheTime) {
		this.cacheTime = cacheTime;
	}
	public int getErrorNo() {
		return errorNo;
	}
	public void setErrorNo(int errorNo) {
		this.errorNo = errorNo;
	}
}
