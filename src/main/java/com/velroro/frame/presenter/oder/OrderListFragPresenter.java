/*
 * Drives an order list screen with four tabs (all, unpaid, untreated, refunded). requestEvent
 * takes a Request key from the view and does one of four things: reads stored orders, fetches a
 * page from the server, confirms and sends a close or complete operation, or starts a WeChat
 * payment. Results go back through mVListener, which also supplies the clicked order, the
 * refresh-or-load-more action and the paid order. Each tab keeps its own page counter, which the
 * fetch methods move before a request and roll back when the request cannot be made or fails.
 * Network work shows a progress dialog that each of its callbacks hides.
 */
package com.velroro.frame.presenter.oder;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.velroro.R;
import com.velroro.frame.Request;
import com.velroro.frame.base.BasePresenter;
import com.velroro.frame.base.IViewListener;
import com.velroro.frame.beans.PayInfo;
import com.velroro.frame.beans.dbmodle.OwnOrder;
import com.velroro.frame.beans.httpentity.base.RequestField;
import com.velroro.frame.http.RespStatus;
import com.velroro.frame.model.OrderModel;
import com.velroro.frame.model.PayModel;
import com.velroro.frame.presenter.callback.ModelListener;
import com.velroro.frame.viewlistener.order.OrderListFragVListener;
import com.velroro.utils.ContextUtils;
import com.velroro.utils.ui.DialogProgressUtil;
import com.velroro.utils.ui.DialogUtil;
import com.velroro.utils.ui.ToastUtil;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * The type parameter fixes mVListener to OrderListFragVListener; mActivity and mVListener are
 * inherited from BasePresenter and are used by every branch below.
 */
public class OrderListFragPresenter extends BasePresenter<OrderListFragVListener> {

    /**
     * OrderModel serves both the list reads and the close and complete operations, while PayModel
     * fetches pay info and launches WeChat.
     */
    private OrderModel mOrderModel;
    private PayModel mPayModel;
    //当前页数
    private int mAllPageNo;
    /**
     * Separate counters let each tab page on its own, so a refresh on one tab leaves the position
     * of the others unchanged.
     */
    private int mUnPayPageNo;
    private int mUnTreatPageNo;
    private int mRefundedPageNo;
    /**
     * A no-argument Handler binds to the Looper of the thread that builds the presenter, so local
     * results posted through it reach the view on that thread rather than on whatever thread the
     * model calls back on.
     */
    private Handler mHandler = new Handler();

    /**
     * Each counter starts at 1, the first page the fetch methods request.
     */
    public OrderListFragPresenter() {
        super();
        mOrderModel = new OrderModel();
        mPayModel = new PayModel();
        mAllPageNo = 1;
        mUnPayPageNo = 1;
        mUnTreatPageNo = 1;
        mRefundedPageNo = 1;
    }

    @Override
    public void requestEvent(final Request key) {
        // Keys ending in _local hand stored orders to the view unchanged, with no paging or
        // network check. Their onFailure bodies are empty, so the view gets no call at all when a
        // local read fails.
        if (key == Request.OrderList_getAlls_local) {
            mOrderModel.getAllsLocal(new ModelListener<List<OwnOrder>>() {
                @Override
                public void onSuccess(final List<OwnOrder> result) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mVListener.setOrders(key, result);
                        }
                    });
                }

                @Override
                public void onFailure(String errorEvent, String message) {
                }
            });
        } else if (key == Request.OrderList_getUnPay_local) {
            mOrderModel.getUnpaysLocal(new ModelListener<List<OwnOrder>>() {
                @Override
                public void onSuccess(final List<OwnOrder> result) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mVListener.setOrders(key, result);
                        }
                    });
                }

                @Override
                public void onFailure(String errorEvent, String message) {
                }
            });
        } else if (key == Request.OrderList_getUnTreat_local) {
            mOrderModel.getUntreatLocal(new ModelListener<List<OwnOrder>>() {
                @Override
                public void onSuccess(final List<OwnOrder> result) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mVListener.setOrders(key, result);
                        }
                    });
                }

                @Override
                public void onFailure(String errorEvent, String message) {
                }
            });
        } else if (key == Request.OrderList_getRefunded_local) {
            mOrderModel.getRefundedLocal(new ModelListener<List<OwnOrder>>() {
                @Override
                public void onSuccess(final List<OwnOrder> result) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mVListener.setOrders(key, result);
                        }
                    });
                }

                @Override
                public void onFailure(String errorEvent, String message) {
                }
            });
        } else if (key == Request.OrderList_getAlls) {
            // Server fetches are split per tab so that each one pages with its own counter.
            getAll(key);
        } else if (key == Request.OrderList_getUnPay) {
            getUnPay(key);
        } else if (key == Request.OrderList_getUnTreat) {
            getUnTreat(key);
        } else if (key == Request.OrderList_getRefunded) {
            getRefunded(key);
        } else if (key == Request.OrderDetail_close) {
            // Close and complete only ask for confirmation here. Nothing is sent to the server
            // until the dialog's sure button calls closeOrder or completedOrder.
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
                    completedOrder(key);
                }
            });
        } else if (key == Request.OrderDetail_topay) {
            // Payment starts only when the view reports a clicked order; with null, nothing
            // happens and no progress dialog is shown.
            final OwnOrder clickOrder = mVListener.getClickOrder();
            if (clickOrder != null) {
                final DialogProgressUtil progressUtil = new DialogProgressUtil(mActivity);
                progressUtil.show(mActivity.getString(R.string.tip_common_loading));
                mPayModel.getWechatPayInfo(new ModelListener<PayInfo>() {
                    @Override
                    public void onSuccess(PayInfo result) {
                        progressUtil.hide();
                        // The amount is checked only after pay info returns. An order whose
                        // getPay() is 0 or negative skips WeChat, is marked UnTreat locally and is
                        // reported as paid. Otherwise toWechatPay launches the payment, and when
                        // it returns true nothing is reported from here.
                        if (clickOrder.getPay() <= 0) {
                            clickOrder.setStatus(OwnOrder.Status.UnTreat);
                            mVListener.payResult(true);
                        } else if (!mPayModel.toWechatPay(mActivity, result)) {
                            // WeChat never got the request, so no result will come: unpaid.
                            mVListener.payResult(false);
                        }
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {
                        progressUtil.hide();
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtil.showShort(mActivity, message);
                        }
                        // The view is told of the failure even when the message is empty and no
                        // toast is shown.
                        mVListener.getPayInfoFailed();
                    }
                }, clickOrder.getId());
            }
        } else if (key == Request.OrderList_paySucceed) {
            // Hands the order the view reports as paid to the model. No dialog, callback or view
            // update follows here.
            mOrderModel.paySucceed(mVListener.getPaySucceedOrder());
        }
    }

    private void completedOrder(final Request key) {
        final OwnOrder clickOrder = mVListener.getClickOrder();
        if (clickOrder != null) {
            final long orderID = clickOrder.getId();
            final DialogProgressUtil progressUtil = new DialogProgressUtil(mActivity);
            progressUtil.show(mActivity.getString(R.string.tip_common_loading));
            mOrderModel.complete(new ModelListener<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    // The status is updated and the view is notified only when the server result
                    // is true.
                    if (result) {
                        clickOrder.setStatus(key == Request.OrderDetail_close ? OwnOrder.Status.Cloesed : OwnOrder.Status.Completed);
                        mVListener.todoResult(orderID, result);
                    }
                    // A false result only closes the dialog: no toast, no status change and no
                    // view call.
                    progressUtil.hide();
                }

                @Override
                public void onFailure(String errorEvent, String message) {
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtil.showShort(mActivity, message);
                    }
                    progressUtil.hide();
                }
            }, clickOrder, RequestField.OrderOperation.Complete);
        }
    }

    private void closeOrder(final Request key) {
        final OwnOrder clickOrder = mVListener.getClickOrder();
        if (clickOrder != null) {
            final DialogProgressUtil progressUtil = new DialogProgressUtil(mActivity);
            progressUtil.show(mActivity.getString(R.string.tip_common_loading));
            mOrderModel.complete(new ModelListener<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    if (result) {
                        clickOrder.setStatus(key == Request.OrderDetail_close ? OwnOrder.Status.Cloesed : OwnOrder.Status.Completed);
                        mVListener.todoResult(clickOrder.getId(), result);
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
            }, clickOrder, RequestField.OrderOperation.Close);
        }
    }


    /**
     * Fetches one page of 10 orders for the all tab. The counter moves first: Refresh resets it to
     * 1 and LoadMore advances it. Any other action keeps the current page, so a repeat request
     * reloads that page.
     */
    private void getAll(final Request key) {
        if (mVListener.isRefreshOrLoad() == IViewListener.ListViewAction.Refresh) {
            mAllPageNo = 1;
        } else if (mVListener.isRefreshOrLoad() == IViewListener.ListViewAction.LoadMore) {
            mAllPageNo++;
        }
        // Without a network the request is dropped and a LoadMore increment is undone. For
        // example, a LoadMore from page 1 to 2 goes back to 1, so the next LoadMore asks for page
        // 2 again. The refresh or load indicator is stopped so the list does not stay busy.
        if (!ContextUtils.getNetWorkState(mActivity)) {
            if (mVListener.isRefreshOrLoad() == IViewListener.ListViewAction.LoadMore && mAllPageNo > 1) {
                mAllPageNo--;
            }
            mVListener.stopRefreshOrLoad();
            ToastUtil.showShort(mActivity, mActivity.getString(R.string.http_none_network));
            return;
        }
        final DialogProgressUtil progressUtil = new DialogProgressUtil(mActivity);
        progressUtil.show(mActivity.getString(R.string.tip_common_loading));

        mOrderModel.getAllOrders(new ModelListener<List<OwnOrder>>() {
            @Override
            public void onSuccess(List<OwnOrder> result) {
                mVListener.setOrders(key, result);
                progressUtil.hide();
                // The end of the list is found by comparing the returned size with pageNo * 10. On
                // page 3 the threshold is 30, so 27 rows mark the bottom while 30 rows allow
                // another LoadMore. On page 1, 7 rows also mark the bottom.
                if (result.size() < mAllPageNo * 10) {
                    mVListener.scrolledBottom();
                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                // A failed fetch steps the counter back one page when it is above 1. A failed
                // LoadMore from 2 to 3 leaves 2, so the retry asks for 3 again. A failed refresh
                // stays at 1.
                if (mAllPageNo > 1) {
                    mAllPageNo--;
                }
                progressUtil.hide();
                mVListener.stopRefreshOrLoad();
                // A no-more-data status from the server is treated as the end of the list rather
                // than as an error, so no toast is shown for it.
                if (errorEvent != null && errorEvent.equals(RespStatus.NONEXIST_NOMORE_DATA.getStatus())) {
                    mVListener.scrolledBottom();
                } else if (!TextUtils.isEmpty(message)) {
                    ToastUtil.showShort(mActivity, message);
                }
            }
        }, mAllPageNo, 10);
    }

    /**
     * Same paging flow as getAll, with mUnPayPageNo and getUnpayOrders for the unpaid tab.
     */
    private void getUnPay(final Request key) {
        if (mVListener.isRefreshOrLoad() == IViewListener.ListViewAction.Refresh) {
            mUnPayPageNo = 1;
        } else if (mVListener.isRefreshOrLoad() == IViewListener.ListViewAction.LoadMore) {
            mUnPayPageNo++;
        }
        if (!ContextUtils.getNetWorkState(mActivity)) {
            // Rolls back only a LoadMore increment, so a refresh that finds no network keeps page
            // 1.
            if (mVListener.isRefreshOrLoad() == IViewListener.ListViewAction.LoadMore && mUnPayPageNo > 1) {
                mUnPayPageNo--;
            }
            mVListener.stopRefreshOrLoad();
            ToastUtil.showShort(mActivity, mActivity.getString(R.string.http_none_network));
            return;
        }
        final DialogProgressUtil progressUtil = new DialogProgressUtil(mActivity);
        progressUtil.show(mActivity.getString(R.string.tip_common_loading));

        mOrderModel.getUnpayOrders(new ModelListener<List<OwnOrder>>() {
            @Override
            public void onSuccess(List<OwnOrder> result) {
                mVListener.setOrders(key, result);
                progressUtil.hide();
                // With 10 rows per page, page 2 marks the bottom when fewer than 20 rows come
                // back.
                if (result.size() < mUnPayPageNo * 10) {
                    mVListener.scrolledBottom();
                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                // Keeps the unpaid counter on the last page that loaded, so a later LoadMore asks
                // for the failed page again.
                if (mUnPayPageNo > 1) {
                    mUnPayPageNo--;
                }
                progressUtil.hide();
                mVListener.stopRefreshOrLoad();
                if (errorEvent != null && errorEvent.equals(RespStatus.NONEXIST_NOMORE_DATA.getStatus())) {
                    mVListener.scrolledBottom();
                } else if (!TextUtils.isEmpty(message)) {
                    ToastUtil.showShort(mActivity, message);
                }
            }
        }, mUnPayPageNo, 10);
    }

    /**
     * Same paging flow as getAll, with mUnTreatPageNo and getUnTreatOrders for the untreated tab.
     */
    private void getUnTreat(final Request key) {
        if (mVListener.isRefreshOrLoad() == IViewListener.ListViewAction.Refresh) {
            mUnTreatPageNo = 1;
        } else if (mVListener.isRefreshOrLoad() == IViewListener.ListViewAction.LoadMore) {
            mUnTreatPageNo++;
        }
        if (!ContextUtils.getNetWorkState(mActivity)) {
            if (mVListener.isRefreshOrLoad() == IViewListener.ListViewAction.LoadMore && mUnTreatPageNo > 1) {
                mUnTreatPageNo--;
            }
            mVListener.stopRefreshOrLoad();
            ToastUtil.showShort(mActivity, mActivity.getString(R.string.http_none_network));
            return;
        }
        final DialogProgressUtil progressUtil = new DialogProgressUtil(mActivity);
        progressUtil.show(mActivity.getString(R.string.tip_common_loading));

        mOrderModel.getUnTreatOrders(new ModelListener<List<OwnOrder>>() {
            @Override
            public void onSuccess(List<OwnOrder> result) {
                mVListener.setOrders(key, result);
                progressUtil.hide();
                // On page 1 an empty result is below 10, so the view is told it reached the
                // bottom.
                if (result.size() < mUnTreatPageNo * 10) {
                    mVListener.scrolledBottom();
                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                if (mUnTreatPageNo > 1) {
                    mUnTreatPageNo--;
                }
                progressUtil.hide();
                mVListener.stopRefreshOrLoad();
                // errorEvent is checked for null before equals, so a failure with no status falls
                // through to the message toast.
                if (errorEvent != null && errorEvent.equals(RespStatus.NONEXIST_NOMORE_DATA.getStatus())) {
                    mVListener.scrolledBottom();
                } else if (!TextUtils.isEmpty(message)) {
                    ToastUtil.showShort(mActivity, message);
                }
            }
        }, mUnTreatPageNo, 10);
    }

    /**
     * Same paging flow as getAll, with mRefundedPageNo and getRefundedOrders for the refunded tab.
     */
    private void getRefunded(final Request key) {
        if (mVListener.isRefreshOrLoad() == IViewListener.ListViewAction.Refresh) {
            mRefundedPageNo = 1;
        } else if (mVListener.isRefreshOrLoad() == IViewListener.ListViewAction.LoadMore) {
            mRefundedPageNo++;
        }
        if (!ContextUtils.getNetWorkState(mActivity)) {
            if (mVListener.isRefreshOrLoad() == IViewListener.ListViewAction.LoadMore && mRefundedPageNo > 1) {
                mRefundedPageNo--;
            }
            mVListener.stopRefreshOrLoad();
            ToastUtil.showShort(mActivity, mActivity.getString(R.string.http_none_network));
            return;
        }
        final DialogProgressUtil progressUtil = new DialogProgressUtil(mActivity);
        progressUtil.show(mActivity.getString(R.string.tip_common_loading));

        mOrderModel.getRefundedOrders(new ModelListener<List<OwnOrder>>() {
            @Override
            public void onSuccess(List<OwnOrder> result) {
                mVListener.setOrders(key, result);
                progressUtil.hide();
                // A full page keeps LoadMore open: 40 rows on page 4 equal the threshold of 40, so
                // scrolledBottom is not called.
                if (result.size() < mRefundedPageNo * 10) {
                    mVListener.scrolledBottom();
                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                // The counter never drops below 1, so a failed first page still asks for page 1 on
                // the next request.
                if (mRefundedPageNo > 1) {
                    mRefundedPageNo--;
                }
                progressUtil.hide();
                mVListener.stopRefreshOrLoad();
                // No-more-data ends the list quietly, while other failures show the server message
                // if there is one.
                if (errorEvent != null && errorEvent.equals(RespStatus.NONEXIST_NOMORE_DATA.getStatus())) {
                    mVListener.scrolledBottom();
                } else if (!TextUtils.isEmpty(message)) {
                    ToastUtil.showShort(mActivity, message);
                }
            }
        }, mRefundedPageNo, 10);
    }
}
