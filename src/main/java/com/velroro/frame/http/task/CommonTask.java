/*
 * Runs one server request off the main thread and routes its outcome to a listener. doInBackground
 * wraps a non-empty parameter map in a CommonReqe, converts it to JSON and passes it to the
 * subclass's executeMethod. onPostExecute then calls onSuccess, or calls onFailure with the
 * server's error code and text or with the timeout status.
 */
package com.velroro.frame.http.task;

import android.content.Context;
import android.os.AsyncTask;

import com.velroro.frame.beans.httpentity.CommonReqe;
import com.velroro.frame.beans.httpentity.base.BaseResp;
import com.velroro.frame.cache.ApplicationCache;
import com.velroro.frame.http.RespStatus;
import com.velroro.frame.http.callback.HttpCompletedListener;
import com.velroro.utils.JSONUtil;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class CommonTask<T extends BaseResp> extends AsyncTask<Void, Void, T> {
    /**
     * Read once, when the task is constructed, from the application-wide cache.
     */
    protected Context mContext = ApplicationCache.getInstance().getContext();
    private HttpCompletedListener<T> listener;
    private HashMap<String, Object> reqeMap;

    public CommonTask(HttpCompletedListener<T> listener, HashMap<String, Object> reqeMap) {
        this.listener = listener;
        this.reqeMap = reqeMap;
    }

    @Override
    protected T doInBackground(Void... params) {
        T result = null;
        try {
            JSONObject json = null;
            // A null or empty map sends null JSON to executeMethod, so subclasses must accept a
            // request without a body.
            if (reqeMap != null&&!reqeMap.isEmpty()) {
                json = JSONUtil.toJsonObject(new CommonReqe(reqeMap));
            }
            result = executeMethod(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(T result) {
        super.onPostExecute(result);
        if(result!=null) {
            // A response that parsed but carries a false result goes to onFailure with the
            // server's own errno and text.
            if (result.getResult()) {
                listener.onSuccess(result);
            } else {
                listener.onFailure(result.getErrno(), result.getText());
            }
        }else{
                // A null result means the request failed or threw, so errors and real timeouts
                // both reach the listener as TIMEOUT.
                listener.onFailure(RespStatus.TIMEOUT.getStatus(), RespStatus.TIMEOUT.getMessage());
        }
    }

    /**
     * Runs on the background thread; returning null is reported to the listener as a timeout.
     */
    protected abstract T executeMethod(JSONObject json);
}
