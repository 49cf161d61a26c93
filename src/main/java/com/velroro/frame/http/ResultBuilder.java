/*
 * Adapts a caller-supplied BaseResp to the JSONResultBuilder interface: createJSONResult fills
 * that same object from the JSON text and returns it, or returns null if parsing throws.
 */
package com.velroro.frame.http;

import hk.taldazo.common.network.JSONResultBuilder;
import hk.taldazo.common.network.JSONResultVo;
import com.velroro.frame.beans.httpentity.base.BaseResp;
import com.velroro.utils.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc: 自定义JSON解析
 */

class ResultBuilder<T extends BaseResp> implements JSONResultBuilder {

    /**
     * Named like its type parameter; the one object is filled in place and returned by every call.
     */
    private T T;

    public ResultBuilder(T T) {
        this.T = T;
    }

    @Override
    public JSONResultVo createJSONResult(JSONObject json) throws JSONException {
        try {
            JSONUtil.parseString(T, json.toString());
        } catch (Exception e) {
            e.printStackTrace();
            // A parse failure is reported to the caller as a null result rather than an exception.
            return null;
        }
        return T;
    }
}
