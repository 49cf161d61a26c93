/*
 * Drives order creation and its payment as two steps that must run in order. Submit checks the
 * contact and description fields, creates the order through the model and keeps the returned
 * order. Pay then uses that stored order's ID to fetch WeChat payment info, and reports the result
 * to the view. Pay does nothing until a submit has succeeded.
 */
package com.velroro.frame.presenter.oder;

import android.text.TextUtils;

import com.velroro.R;
import com.velroro.frame.Request;
import com.velroro.frame.base.BasePresenter;
import com.velroro.frame.beans.PayInfo;
import com.velroro.frame.beans.dbmodle.OwnOrder;
import com.velroro.frame.model.OrderModel;
import com.velroro.frame.model.PayModel;
import com.velroro.frame.presenter.callback.ModelListener;
import com.velroro.frame.viewlistener.order.CreateOrderVListener;
import com.velroro.utils.StringUtils;
import com.velroro.utils.ui.DialogProgressUtil;
import com.velroro.utils.ui.ToastUtil;

public class CreateOrderPresenter extends BasePresenter<CreateOrderVListener> {

    private OrderModel mOrderModel = new OrderModel();
    private PayModel mPayModel = new PayModel();

    /**
     * Set only when order creation succeeds. The pay step reads its ID, and while this is null the
     * pay request does nothing.
     */
    private OwnOrder mOrder;

    @Override
    public void requestEvent(Request key) {
        if (key == Request.CreateOrder_submit) {
            // Checks run in order: name, phone present, phone format, then description. Only the
            // first failure is shown.
            if (TextUtils.isEmpty(mVListener.getName())) {
                ToastUtil.showShort(mActivity, mActivity.getString(R.string.tip_createorder_no_name));
            } else if (TextUtils.isEmpty(mVListener.getTel())) {
                ToastUtil.showShort(mActivity, mActivity.getString(R.string.tip_createorder_no_tel));
            } else if(!StringUtils.isTelnumber(mVListener.getTel())){
                ToastUtil.showShort(mActivity, mActivity.getString(R.string.tip_error_tel_type));
            } else if (TextUtils.isEmpty(mVListener.getDescribe())) {
                ToastUtil.showShort(mActivity, mActivity.getString(R.string.tip_createorder_no_describe));
            } else {
                final DialogProgressUtil progressUtil = new DialogProgressUtil(mActivity);
                progressUtil.showUnCancelDialog(mActivity.getString(R.string.tip_common_loading));
                mOrderModel.createOrder(new ModelListener<OwnOrder>() {
                    @Override
                    public void onSuccess(OwnOrder data) {
                        mVListener.submitResult(data);
                        // The order is stored after the view has received it, so the pay step can
                        // only use an order the view already knows about.
                        mOrder = data;
                        progressUtil.hide();
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtil.showShort(mActivity, message);
                        }
                        progressUtil.hide();
                    }
                }, mVListener.getDateID(), mVListener.getDescribe(), mVListener.getFilePaths(),
                        mVListener.getName(), mVListener.getTel());
            }
        } else if (key == Request.CreateOrder_pay) {
            // Without a created order, a pay request returns with no dialog and no message.
            if (mOrder != null) {
                final DialogProgressUtil progressUtil = new DialogProgressUtil(mActivity);
                progressUtil.show(mActivity.getString(R.string.tip_common_loading));
                mPayModel.getWechatPayInfo(new ModelListener<PayInfo>() {
                    @Override
                    public void onSuccess(PayInfo data) {
                        progressUtil.hide();
                        // Payment info is always fetched first. If the view has a doctor whose
                        // charge is zero or less, the order counts as paid without opening WeChat.
                        // If the view has no doctor, the WeChat path is taken.
                        if (mVListener.getDoctor() != null && mVListener.getDoctor().getCharge() <= 0){
                            mVListener.payResult(true);
                        } else if (!mPayModel.toWechatPay(mActivity, data)) {
                            // WeChat never got the request, so no result will come: unpaid.
                            mVListener.payResult(false);
                        }
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {
                        progressUtil.hide();
                        // A failure to get payment info shows the server message, and payResult is
                        // not called.
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtil.showShort(mActivity, message);
                        }
                    }
                }, mOrder.getId());
            }
        }
    }

}
