/*
 * Callback pair through which model calls report a typed result or an error.
 */
package com.velroro.frame.presenter.callback;

public interface ModelListener<T> {
    public void onSuccess(T data);

    public void onFailure(String errorEvent, String message);
}
