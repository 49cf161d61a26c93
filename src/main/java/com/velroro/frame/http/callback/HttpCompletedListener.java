/*
 * Receives a finished request's typed response, or an error code and message.
 */
package com.velroro.frame.http.callback;

import com.velroro.frame.beans.httpentity.base.BaseResp;

public interface HttpCompletedListener<T extends BaseResp> {
    void onSuccess(T result);
    void onFailure(String errorEvent, String message);
}
