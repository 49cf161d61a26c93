/*
 * Callbacks BaiduLocateUtil invokes for a received fix or a failed locate.
 */
package com.velroro.utils.map;

/**
 * 百度定位监听器
 *
 */
public interface BaiduLocateListener {

    void onReceiverLocation(double longitude, double latitude, int code);

    void onLocateFail(int code);
}
