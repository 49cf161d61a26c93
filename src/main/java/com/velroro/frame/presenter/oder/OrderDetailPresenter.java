/*
 * Handles one order's detail screen: loading it, closing it, completing it and paying for it. The
 * loaded order is kept in a field, and close, complete and pay all act on it, so a detail load has
 * to succeed first. Close and complete first ask the user to confirm, then send the matching
 * operation to the model and reload the detail. Pay either marks a free order as paid locally or
 * starts WeChat payment.
 */
package com.velroro.frame.presenter.oder;

import android.text.TextUtils;
import android.view.View;

import com.velroro.R;
import com.velroro.frame.Request;
import com.velroro.frame.base.BasePresenter;
import com.velroro.frame.beans.PayInfo;
import com.velroro.frame.beans.dbmodle.OwnOrder;
import com.velroro.frame.beans.httpentity.base.RequestField;
import com.velroro.frame.model.OrderModel;
import com.velroro.frame.model.PayModel;
import com.velroro.frame.presenter.callback.ModelListener;
import com.velroro.frame.viewlistener.order.OrderDetailVListener;
import com.velroro.utils.ui.DialogProgressUtil;
import com.velroro.utils.ui.DialogUtil;
import com.velroro.utils.ui.ToastUtil;

import java.util.LinkedHashMap;

public class OrderDetailPresenter extends BasePresenter<OrderDetailVListener> {

    private OrderModel mOrderModel = new OrderModel();
    private PayModel mPayModel = new PayModel();

    /**
     * Holds the last order loaded by OrderDetail_get. Each reload replaces it, and while it is
     * null close, complete and pay do nothing.
     */
    private OwnOrder mOrder;

    @Override
    public void requestEvent(final Request key) {
        if (key == Request.OrderDetail_get) {
            final DialogProgressUtil progressUtil = new DialogProgressUtil(mActivity);
            progressUtil.show(mActivity.getString(R.string.tip_common_loading));
            mOrderModel.getDetail(new ModelListener<OwnOrder>() {
                @Override
                public void onSuccess(OwnOrder data) {
                    mVListener.setOrder(data);
                    // Keeping the loaded order here is what lets the later close, complete and pay
                    // requests run.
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
            }, mVListener.getOrderID());
        } else if (key == Request.OrderDetail_close) {
            // A single-entry map holds the confirmation text with no click listener. The order is
            // closed only when the dialog's sure button is pressed.
            DialogUtil dialogUtil = new DialogUtil(mActivity, false);
            LinkedHashMap<String, View.OnClickListener> contentMap = new LinkedHashMap<>();
            contentMap.put(mActivity.getString(R.string.tip_order_is_sure_close), null);
            dialogUtil.showDialog(contentMap, new DialogUtil.OnDialogSureClickListener() {
                @Override
                public void onDialogSureBtnClick() {
                    closeOrder(key);
                }
            });
        } else if (key == Request.OrderDetail_complete) {
            DialogUtil dialogUtil = new DialogUtil(mActivity, false);
            LinkedHashMap<String, View.OnClickListener> contentMap = new LinkedHashMap<>();
            contentMap.put(mActivity.getString(R.string.tip_order_is_sure_complete), null);
            dialogUtil.showDialog(contentMap, new DialogUtil.OnDialogSureClickListener() {
                @Override
                public void onDialogSureBtnClick() {
                    completeOrder(key);
                }
            });
        } else if (key == Request.OrderDetail_topay && mOrder != null) {
            // The pay branch is taken only when an order has been loaded. Otherwise the request
            // key falls through every branch and nothing happens.
            final DialogProgressUtil progressUtil = new DialogProgressUtil(mActivity);
            progressUtil.show(mActivity.getString(R.string.tip_common_loading));
            mPayModel.getWechatPayInfo(new ModelListener<PayInfo>() {
                @Override
                public void onSuccess(PayInfo data) {
                    progressUtil.hide();
                    // An order with a pay amount of zero or less skips WeChat: it is set to
                    // UnTreat, reported to the model as paid, and then reloaded from the server.
                    if (mOrder.getPay() <= 0) {
                        mOrder.setStatus(OwnOrder.Status.UnTreat);
                        mOrderModel.paySucceed(mOrder);
                        // This re-entry into requestEvent fetches a fresh detail, which shows its
                        // own loading dialog and replaces mOrder.
                        requestEvent(Request.OrderDetail_get);
                    } else {
                        mPayModel.toWechatPay(mActivity, data);
                    }
                }

                @Override
                public void onFailure(String errorEvent, String message) {
                    progressUtil.hide();
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtil.showShort(mActivity, message);
                    }
                }
            }, mOrder.getId());
        }
    }

    /**
     * Called only from the complete confirmation, so key is OrderDetail_complete here. It sends
     * the Complete operation for the loaded order.
     */
    private void completeOrder(final Request key) {
        if (mOrder != null) {
            final DialogProgressUtil progressUtil = new DialogProgressUtil(mActivity);
            progressUtil.show(mActivity.getString(R.string.tip_common_loading));
            mOrderModel.complete(new ModelListener<Boolean>() {
                @Override
                public void onSuccess(Boolean data) {
                    // The status is changed locally before the result is checked, so the order
                    // here becomes Completed even when the model returns false.
                    mOrder.setStatus(key == Request.OrderDetail_close ? OwnOrder.Status.Cloesed : OwnOrder.Status.Completed);
                    // The detail is reloaded only on a true result. A false result keeps the local
                    // status change without refetching.
                    if (data) {
                        requestEvent(Request.OrderDetail_get);
                    }
                    progressUtil.hide();
                }

                @Override
                public void onFailure(String errorEvent, String message) {
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtil.showShort(mActivity, message);
                    }
                    progressUtil.hide();
                }
            }, mOrder, RequestField.OrderOperation.Complete);
        }
    }

    /**
     * Mirrors completeOrder but sends the Close operation. It runs only after the close
     * confirmation is pressed.
     */
    private void closeOrder(final Request key) {
        if (mOrder != null) {
            final DialogProgressUtil progressUtil = new DialogProgressUtil(mActivity);
            progressUtil.show(mActivity.getString(R.string.tip_common_loading));
            // The same model method serves both operations. The last argument decides whether the
            // order is closed or completed.
            mOrderModel.complete(new ModelListener<Boolean>() {
                @Override
                public void onSuccess(Boolean data) {
                    // key here is always OrderDetail_close, so the status becomes Cloesed. On a
                    // true result the detail is refetched, which carries the close time.
                    mOrder.setStatus(key == Request.OrderDetail_close ? OwnOrder.Status.Cloesed : OwnOrder.Status.Completed);
                    if (data) {
                        requestEvent(Request.OrderDetail_get);
                    }
                    progressUtil.hide();
                }

                @Override
                public void onFailure(String errorEvent, String message) {
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtil.showShort(mActivity, message);
                    }
                    progressUtil.hide();
                }
            }, mOrder, RequestField.OrderOperation.Close);
        }
    }
}
