package com.velroro.core.http.listener;

import com.velroro.core.http.base.ResponseResult;

import hk.taldazo.common.network.OnHttpResponsedEventListener;

/**
 * Receives the reply as a parsed ResponseResult of this framework rather than a raw String.
 */
public interface OnHttpJsonResultResponsedEventListener extends
        OnHttpResponsedEventListener {
    public void onHttpJsonResultResponsed(ResponseResult responseResult);
}
