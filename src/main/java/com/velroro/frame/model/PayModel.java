/*
 * Gets WeChat payment parameters for an order from the server and passes them to the WeChat SDK to
 * start payment. The caller first calls getWechatPayInfo, then hands the PayInfo it receives to
 * toWechatPay.
 */
package com.velroro.frame.model;

import android.content.Context;

import com.velroro.R;
import com.velroro.frame.beans.PayInfo;
import com.velroro.frame.beans.httpentity.CommonResp;
import com.velroro.frame.http.HttpTaskManager;
import com.velroro.frame.http.callback.HttpCompletedListener;
import com.velroro.frame.presenter.callback.ModelListener;
import com.velroro.utils.ui.ToastUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class PayModel {

    /**
     * Requests pay info of type WeChat for orderId. The callback gets the response body, which may
     * be null.
     */
    public void getWechatPayInfo(final ModelListener<PayInfo> payInfoCallback, long orderId) {
        HttpTaskManager.getPayInfo(new HttpCompletedListener<CommonResp<PayInfo>>() {
            @Override public void onSuccess(CommonResp<PayInfo> resp) {
                payInfoCallback.onSuccess(resp.getT());
            }

            @Override public void onFailure(String errorNo, String strMsg) {
                payInfoCallback.onFailure(errorNo, strMsg);
            }
        }, orderId, PayInfo.PayType.WeChat);
    }


    /**
     * Returns false without sending when payInfo is null. Shows a toast and returns false when
     * WeChat is not installed or does not support the API. Otherwise it returns whatever sendReq
     * reports.
     */
    public boolean toWechatPay(Context context, PayInfo payInfo) {
        boolean result = false;
        if (payInfo != null) {
            IWXAPI wxApi = WXAPIFactory.createWXAPI(context, payInfo.getAppId());
            PayReq request = new PayReq();
            request.appId = context.getString(R.id.wechat_appid);
            request.partnerId = payInfo.getMerchantNo();
            request.prepayId = payInfo.getPrepayid();
            request.packageValue = payInfo.getPackageVaule();
            request.nonceStr = payInfo.getNoncestr();
            request.timeStamp = payInfo.getTimestamp();
            request.sign = payInfo.getSign();

            if (wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI()) {
                result = wxApi.sendReq(request);
            } else {
                ToastUtil.showShort(context, context.getString(R.string.tip_no_wechat));
            }
        }
        return result;
    }
}
