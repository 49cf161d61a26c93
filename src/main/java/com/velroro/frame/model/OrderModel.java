/*
 * Keeps four paged lists of the user's orders (all, unpaid, untreated, refunded), each loaded
 * either from the local database or from the server, and records order state changes locally. Each
 * list has an in-memory cache and a show flag column in the OwnOrder table, and a row belongs to a
 * list when that flag is 1. Network loads clear the cache and reset the flag on page 1, append
 * each page to the cache, and write the page back with its flag set half a second later, so a
 * later local load finds it. Detail, creation, close or complete, and payment calls go through
 * HttpTaskManager or write single orders back to the database.
 */
package com.velroro.frame.model;

import android.content.Context;
import android.os.Handler;
import android.provider.BaseColumns;

import com.velroro.core.db.DBManager;
import com.velroro.frame.beans.BaseModle;
import com.velroro.frame.beans.dbmodle.OwnOrder;
import com.velroro.frame.beans.httpentity.CommonListResp;
import com.velroro.frame.beans.httpentity.CommonResp;
import com.velroro.frame.beans.httpentity.CreateOrderResp;
import com.velroro.frame.beans.httpentity.base.BaseResp;
import com.velroro.frame.beans.httpentity.base.RequestField;
import com.velroro.frame.cache.ApplicationCache;
import com.velroro.frame.cache.UserCache;
import com.velroro.frame.http.HttpTaskManager;
import com.velroro.frame.http.RespStatus;
import com.velroro.frame.http.callback.HttpCompletedListener;
import com.velroro.frame.presenter.callback.ModelListener;
import com.velroro.frame.utils.ThreadExecutor;
import com.velroro.utils.ListUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OrderModel {

    /**
     * Cache for the "all" list. Network loads hand this same object to the listener, so a later
     * load changes a list the caller already holds.
     */
    private List<OwnOrder> mAllOrders = new ArrayList<>();
    /**
     * The other three caches follow the same rules as mAllOrders, each for its own list and show
     * flag.
     */
    private List<OwnOrder> mUnpayOrders = new ArrayList<>();
    private List<OwnOrder> mUnTreatOrders = new ArrayList<>();
    private List<OwnOrder> mRefundOrders = new ArrayList<>();

    /**
     * Built with no Looper argument, so it posts to the thread that created this model, and that
     * thread must have a Looper. Cache swaps from local loads and the delayed database writes all
     * run there.
     */
    private Handler mHandler = new Handler();
    /**
     * Taken from ApplicationCache once, when the model is built, and used for every database call.
     */
    private Context mContext = ApplicationCache.getInstance().getContext();


    /**
     * Reads every row whose SHOW_ALL flag is 1, newest createtime first, on a ThreadExecutor
     * worker. The listener is called on that worker thread, not on the handler's thread.
     */
    public void getAllsLocal(final ModelListener<List<OwnOrder>> listener) {
        ThreadExecutor.executeNormal(new Runnable() {
            @Override public void run() {
                List<OwnOrder> orders = DBManager.findAll(mContext, OwnOrder.class, AllUpdateColumns.SHOW_ALL + " = 1 ", null, AllUpdateColumns.CREATETIME + " desc");
                // A null query result becomes an empty list, so neither the listener nor the cache
                // ever receives null.
                if (orders == null) {
                    orders = new ArrayList<>();
                }
                listener.onSuccess(orders);
                // The list given to the listener becomes the cache, set on the handler's thread. A
                // later page-1 network load clears this same object, and later pages append to it.
                final List<OwnOrder> loaded = orders;
                mHandler.post(new Runnable() {
                    @Override public void run() {
                        mAllOrders = loaded;
                    }
                });
            }
        });
    }


    /**
     * Same as getAllsLocal, but for rows whose SHOW_UNPAY flag is 1, and it replaces mUnpayOrders.
     */
    public void getUnpaysLocal(final ModelListener<List<OwnOrder>> listener) {
        ThreadExecutor.executeNormal(new Runnable() {
            @Override public void run() {
                List<OwnOrder> orders = DBManager.findAll(mContext, OwnOrder.class, UnpayUpdateColumns.SHOW_UNPAY + " = 1 ", null, UnpayUpdateColumns.CREATETIME + " desc");
                if (orders == null) {
                    orders = new ArrayList<>();
                }
                listener.onSuccess(orders);
                final List<OwnOrder> loaded = orders;
                mHandler.post(new Runnable() {
                    @Override public void run() {
                        mUnpayOrders = loaded;
                    }
                });
            }
        });
    }


    /**
     * Same as getAllsLocal, but for rows whose SHOW_UNTREAT flag is 1, and it replaces
     * mUnTreatOrders.
     */
    public void getUntreatLocal(final ModelListener<List<OwnOrder>> listener) {
        ThreadExecutor.executeNormal(new Runnable() {
            @Override public void run() {
                List<OwnOrder> orders = DBManager.findAll(mContext, OwnOrder.class, UntreatUpdateColumns.SHOW_UNTREAT + " = 1 ", null, UntreatUpdateColumns.CREATETIME + " desc");
                if (orders == null) {
                    orders = new ArrayList<>();
                }
                listener.onSuccess(orders);
                final List<OwnOrder> loaded = orders;
                mHandler.post(new Runnable() {
                    @Override public void run() {
                        mUnTreatOrders = loaded;
                    }
                });
            }
        });
    }


    /**
     * Same as getAllsLocal, but for rows whose SHOW_REFUNDED flag is 1, and it replaces
     * mRefundOrders.
     */
    public void getRefundedLocal(final ModelListener<List<OwnOrder>> listener) {
        ThreadExecutor.executeNormal(new Runnable() {
            @Override public void run() {
                List<OwnOrder> orders = DBManager.findAll(mContext, OwnOrder.class, RefundedUpdateColumns.SHOW_REFUNDED + " = 1 ", null, RefundedUpdateColumns.CREATETIME + " desc");
                if (orders == null) {
                    orders = new ArrayList<>();
                }
                listener.onSuccess(orders);
                final List<OwnOrder> loaded = orders;
                mHandler.post(new Runnable() {
                    @Override public void run() {
                        mRefundOrders = loaded;
                    }
                });
            }
        });
    }


    /**
     * Fetches one order by id. The listener gets the server's object, which may be null, before
     * anything is saved; the save then runs as a low-priority background task.
     */
    public void getDetail(final ModelListener<OwnOrder> listener, long order_id) {
        HttpTaskManager.getOrderDetail(new HttpCompletedListener<CommonResp<OwnOrder>>() {
            @Override public void onSuccess(CommonResp<OwnOrder> result) {
                final OwnOrder t = result.getT();
                listener.onSuccess(t);
                ThreadExecutor.executeLow(new Runnable() {
                    @Override public void run() {
                        if (t != null) {
                            // UpdateColumns lists the order's data columns and none of the four
                            // show flags.
                            DBManager.saveOrUpdate(mContext, t, UpdateColumns.class);
                        }
                    }
                });
            }

            @Override public void onFailure(String errorEvent, String message) {
                listener.onFailure(errorEvent, message);
            }
        }, order_id);
    }


    /**
     * Sends the form fields and the files at filePaths to create an order for the current user.
     * The listener gets the created order from CreateOrderResp, and nothing is saved locally.
     */
    public void createOrder(final ModelListener<OwnOrder> listener, long date_id, String info, List<String> filePaths, String name, String tel) {//填写资料
        // Each path is wrapped as a File without checking that it exists; an empty filePaths gives
        // an empty file list.
        List<File> files = new ArrayList<>();
        for (String filePath : filePaths) {
            files.add(new File(filePath));
        }
        HttpTaskManager.createOrder(new HttpCompletedListener<CreateOrderResp>() {
            @Override public void onSuccess(CreateOrderResp result) {
                listener.onSuccess(result.getT());
            }

            @Override public void onFailure(String errorEvent, String message) {
                listener.onFailure(errorEvent, message);
            }
        }, UserCache.getInstance().getCurrentUserID(), name, tel, date_id, info, files);
    }


    /**
     * Loads one page of all orders, with no status filter. For example, page 1 with 10 orders
     * leaves 10 in the cache, and page 2 with 4 more leaves 14; both calls hand the whole cache to
     * the listener.
     */
    public void getAllOrders(final ModelListener<List<OwnOrder>> listener, final int pageNo, int pageSize) {
        getOwnOrders(new HttpCompletedListener<CommonListResp<OwnOrder>>() {
            @Override public void onSuccess(CommonListResp<OwnOrder> result) {
                final List<OwnOrder> tList;
                // Page 1 starts a fresh list: the cache is emptied and every row now flagged
                // SHOW_ALL = 1 is set back to 0, so rows the server no longer returns drop out of
                // later local loads.
                if (pageNo == 1) {
                    mAllOrders.clear();

                    // A blank OwnOrder carries only the new flag value, and ShowAllUpdateColumns
                    // names SHOW_ALL as the only column to write.
                    OwnOrder order = new OwnOrder();
                    order.setShow_All(0);
                    DBManager.update(mContext, order, AllUpdateColumns.SHOW_ALL + " = 1", null, ShowAllUpdateColumns.class);
                }
                tList = result.getTList();
                // An empty page ends paging with NONEXIST_NOMORE_DATA and leaves the cache as it
                // was. An empty first page therefore leaves the list empty in memory and in the
                // database, because the reset above has already run.
                if (ListUtils.isEmpty(result.getTList()) && pageNo > 0) {
                    listener.onFailure(RespStatus.NONEXIST_NOMORE_DATA.getStatus(), RespStatus.NONEXIST_NOMORE_DATA.getMessage());
                } else {
                    // The flag is set before the save so the written rows match the SHOW_ALL = 1
                    // query in getAllsLocal.
                    for (OwnOrder order : tList) {
                        order.setShow_All(1);
                    }
                    mAllOrders.addAll(tList);
                    listener.onSuccess(mAllOrders);

                    // The write is posted 500 ms later on mHandler's thread, after the listener
                    // has run, so a local load made within that window can still miss this page.
                    mHandler.postDelayed(new Runnable() {
                        @Override public void run() {
                            // The array is built when the task runs, from this page's tList and
                            // not from the whole cache.
                            @SuppressWarnings("unchecked") BaseModle[] tObjects = tList.toArray(new BaseModle[tList.size()]);
                            DBManager.saveOrUpdateAll(mContext, tObjects, AllUpdateColumns.class);
                        }
                    }, 500);
                }
            }

            @Override public void onFailure(String errorEvent, String message) {
                listener.onFailure(errorEvent, message);
            }
        }, null, pageNo, pageSize);
    }


    /**
     * Same paging as getAllOrders, but with status UnPay, the SHOW_UNPAY flag and mUnpayOrders.
     * Here the delayed save is scheduled before the cache is updated, which changes nothing
     * because the save runs later on mHandler.
     */
    public void getUnpayOrders(final ModelListener<List<OwnOrder>> listener, final int pageNo, int pageSize) {
        getOwnOrders(new HttpCompletedListener<CommonListResp<OwnOrder>>() {
            @Override public void onSuccess(CommonListResp<OwnOrder> result) {
                final List<OwnOrder> tList;
                // Resets the cache and every SHOW_UNPAY = 1 row, as page 1 does in getAllOrders.
                if (pageNo == 1) {
                    mUnpayOrders.clear();

                    OwnOrder order = new OwnOrder();
                    order.setShow_Unpay(0);
                    DBManager.update(mContext, order, UnpayUpdateColumns.SHOW_UNPAY + " = 1", null, ShowUnpayUpdateColumns.class);
                }
                tList = result.getTList();
                if (ListUtils.isEmpty(result.getTList()) && pageNo > 0) {
                    listener.onFailure(RespStatus.NONEXIST_NOMORE_DATA.getStatus(), RespStatus.NONEXIST_NOMORE_DATA.getMessage());
                } else {
                    for (OwnOrder order : tList) {
                        order.setShow_Unpay(1);
                    }

                    mHandler.postDelayed(new Runnable() {
                        @Override public void run() {
                            @SuppressWarnings("unchecked") BaseModle[] tObjects = tList.toArray(new BaseModle[tList.size()]);
                            DBManager.saveOrUpdateAll(mContext, tObjects, UnpayUpdateColumns.class);
                        }
                    }, 500);

                    mUnpayOrders.addAll(tList);
                    listener.onSuccess(mUnpayOrders);
                }
            }

            @Override public void onFailure(String errorEvent, String message) {
                listener.onFailure(errorEvent, message);
            }
        }, OwnOrder.Status.UnPay, pageNo, pageSize);
    }


    /**
     * Same paging as getAllOrders, but with status UnTreat, the SHOW_UNTREAT flag and
     * mUnTreatOrders.
     */
    public void getUnTreatOrders(final ModelListener<List<OwnOrder>> listener, final int pageNo, int pageSize) {
        getOwnOrders(new HttpCompletedListener<CommonListResp<OwnOrder>>() {
            @Override public void onSuccess(CommonListResp<OwnOrder> result) {
                final List<OwnOrder> tList;
                if (pageNo == 1) {
                    mUnTreatOrders.clear();

                    OwnOrder order = new OwnOrder();
                    order.setShow_Untreat(0);
                    DBManager.update(mContext, order, UntreatUpdateColumns.SHOW_UNTREAT + " = 1", null, ShowUntreatUpdateColumns.class);
                }
                tList = result.getTList();
                if (ListUtils.isEmpty(result.getTList()) && pageNo > 0) {
                    listener.onFailure(RespStatus.NONEXIST_NOMORE_DATA.getStatus(), RespStatus.NONEXIST_NOMORE_DATA.getMessage());
                } else {
                    for (OwnOrder order : tList) {
                        order.setShow_Untreat(1);
                    }

                    mHandler.postDelayed(new Runnable() {
                        @Override public void run() {
                            @SuppressWarnings("unchecked") BaseModle[] tObjects = tList.toArray(new BaseModle[tList.size()]);
                            DBManager.saveOrUpdateAll(mContext, tObjects, UntreatUpdateColumns.class);
                        }
                    }, 500);

                    mUnTreatOrders.addAll(tList);
                    listener.onSuccess(mUnTreatOrders);
                }
            }

            @Override public void onFailure(String errorEvent, String message) {
                listener.onFailure(errorEvent, message);
            }
        }, OwnOrder.Status.UnTreat, pageNo, pageSize);
    }


    /**
     * Same paging as getAllOrders, but with status Refunded, the SHOW_REFUNDED flag and
     * mRefundOrders.
     */
    public void getRefundedOrders(final ModelListener<List<OwnOrder>> listener, final int pageNo, int pageSize) {
        getOwnOrders(new HttpCompletedListener<CommonListResp<OwnOrder>>() {
            @Override public void onSuccess(CommonListResp<OwnOrder> result) {
                final List<OwnOrder> tList;
                if (pageNo == 1) {
                    mRefundOrders.clear();

                    OwnOrder order = new OwnOrder();
                    order.setShow_Refunded(0);
                    DBManager.update(mContext, order, RefundedUpdateColumns.SHOW_REFUNDED + " = 1", null, ShowRefundedUpdateColumns.class);
                }
                tList = result.getTList();
                if (ListUtils.isEmpty(result.getTList()) && pageNo > 0) {
                    listener.onFailure(RespStatus.NONEXIST_NOMORE_DATA.getStatus(), RespStatus.NONEXIST_NOMORE_DATA.getMessage());
                } else {
                    for (OwnOrder order : tList) {
                        order.setShow_Refunded(1);
                    }

                    mHandler.postDelayed(new Runnable() {
                        @Override public void run() {
                            @SuppressWarnings("unchecked") BaseModle[] tObjects = tList.toArray(new BaseModle[tList.size()]);
                            DBManager.saveOrUpdateAll(mContext, tObjects, RefundedUpdateColumns.class);
                        }
                    }, 500);

                    mRefundOrders.addAll(tList);
                    listener.onSuccess(mRefundOrders);
                }
            }

            @Override public void onFailure(String errorEvent, String message) {
                listener.onFailure(errorEvent, message);
            }
        }, OwnOrder.Status.Refunded, pageNo, pageSize);
    }


    /**
     * Shared request behind all four lists: it asks for one page of the current user's orders,
     * with a null status for the "all" list. Before handing the response on, it stamps each
     * returned order with the logged-in user's telnumber.
     */
    private void getOwnOrders(final HttpCompletedListener<CommonListResp<OwnOrder>> listener, OwnOrder.Status status, int pageNo, int pageSize) {
        HttpTaskManager.getOrderList(new HttpCompletedListener<CommonListResp<OwnOrder>>() {
            @Override public void onSuccess(CommonListResp<OwnOrder> result) {
                // An empty page is passed on untouched; each caller decides what an empty page
                // means.
                if (!ListUtils.isEmpty(result.getTList())) {
                    for (OwnOrder order : result.getTList()) {
                        // getLoginedUser is read for every order, so it must be non-null whenever
                        // the page has orders.
                        order.setTelnumber(UserCache.getInstance().getLoginedUser().getTelnumber());
                    }
                }
                listener.onSuccess(result);
            }

            @Override public void onFailure(String errorEvent, String message) {
                listener.onFailure(errorEvent, message);
            }
        }, UserCache.getInstance().getCurrentUserID(), status, pageNo, pageSize);
    }


    /**
     * Asks the server to close or complete an order. On success it updates the given object in
     * place and saves it. The in-memory caches are not touched, so lists already shown keep the
     * old state until they are reloaded.
     */
    public void complete(final ModelListener<Boolean> listener, final OwnOrder order, final RequestField.OrderOperation operation) {
        HttpTaskManager.completeOrder(new HttpCompletedListener<BaseResp>() {
            @Override public void onSuccess(BaseResp result) {
                // Close takes the order out of the unpaid list, and Complete takes it out of the
                // untreated list. Any other operation leaves the status and those flags as they
                // were.
                if (operation == RequestField.OrderOperation.Close) {
                    order.setStatus(OwnOrder.Status.Cloesed);

                    if (order.getShow_Unpay() > 0) {
                        order.setShow_Unpay(0);
                    }
                } else if (operation == RequestField.OrderOperation.Complete) {
                    order.setStatus(OwnOrder.Status.Completed);

                    if (order.getShow_Untreat() > 0) {
                        order.setShow_Untreat(0);
                    }
                }
                // SHOW_ALL is set to 1 in every case, so the order still appears in the local load
                // of the all list.
                order.setShow_All(1);
                // Saved without a column class, unlike the list saves, and on whatever thread
                // delivers the HTTP success.
                DBManager.saveOrUpdate(mContext, order);
                listener.onSuccess(true);
            }

            @Override public void onFailure(String errorEvent, String message) {
                listener.onFailure(errorEvent, message);
            }
        }, order.getId(), operation);
    }


    /**
     * Records a finished payment locally, with no server call: the order moves from the unpaid
     * list to the untreated list and stays in the all list. The write runs on the calling thread.
     */
    public void paySucceed(OwnOrder order) {
        order.setStatus(OwnOrder.Status.UnTreat);

        order.setShow_Unpay(0);
        order.setShow_Untreat(1);
        order.setShow_All(1);
        DBManager.saveOrUpdate(mContext, order);
    }


    /**
     * Columns written when getDetail saves a single order.
     */
    class UpdateColumns implements BaseColumns {
        public final static String ID = "id";
        public final static String INFO = "info";
        public final static String PAY = "pay";
        public final static String PAY_SN = "pay_sn";
        public final static String ORDER_SN = "order_sn";
        public final static String STATUS = "status";
        public final static String TIMEID = "timeid";
        public final static String CREATETIME = "createtime";
        public final static String PAY_TIME = "pay_time";
        public final static String COMPLETE_TIME = "complete_time";
        public final static String REFUND_TIME = "refund_time";

        public final static String PATIENT = "patient";
        public final static String PATIENT_TEL = "patient_tel";
        public final static String DOCTOR_NAME = "doctor_name";
        public final static String DOCTOR_ID = "doctor_id";
        public final static String TITLE_NAME = "title_name";
        public final static String DATE = "date";
        public final static String BUYER_ID = "buyer_id";
        public final static String DATE_ID = "date_id";
        public final static String IMAGES = "images";
        public final static String TELNUMBER = "telnumber";
    }



    /**
     * The data columns of UpdateColumns plus SHOW_ALL. Used for the SHOW_ALL = 1 query and for
     * saving pages of the all list.
     */
    class AllUpdateColumns implements BaseColumns {
        public final static String ID = "id";
        public final static String INFO = "info";
        public final static String PAY = "pay";
        public final static String PAY_SN = "pay_sn";
        public final static String ORDER_SN = "order_sn";
        public final static String STATUS = "status";
        public final static String TIMEID = "timeid";
        public final static String CREATETIME = "createtime";
        public final static String PAY_TIME = "pay_time";
        public final static String COMPLETE_TIME = "complete_time";
        public final static String REFUND_TIME = "refund_time";

        public final static String PATIENT = "patient";
        public final static String PATIENT_TEL = "patient_tel";
        public final static String DOCTOR_NAME = "doctor_name";
        public final static String DOCTOR_ID = "doctor_id";
        public final static String TITLE_NAME = "title_name";
        public final static String DATE = "date";
        public final static String BUYER_ID = "buyer_id";
        public final static String DATE_ID = "date_id";
        public final static String IMAGES = "images";
        public final static String TELNUMBER = "telnumber";

        public final static String SHOW_ALL = "SHOW_ALL";
    }

    /**
     * Names SHOW_ALL as its only column, so the page-1 reset in getAllOrders writes that one
     * column.
     */
    class ShowAllUpdateColumns {
        public final static String SHOW_ALL = "SHOW_ALL";
    }



    /**
     * The data columns of UpdateColumns plus SHOW_UNPAY, used to query and save the unpaid list.
     */
    class UnpayUpdateColumns implements BaseColumns {
        public final static String ID = "id";
        public final static String INFO = "info";
        public final static String PAY = "pay";
        public final static String PAY_SN = "pay_sn";
        public final static String ORDER_SN = "order_sn";
        public final static String STATUS = "status";
        public final static String TIMEID = "timeid";
        public final static String CREATETIME = "createtime";
        public final static String PAY_TIME = "pay_time";
        public final static String COMPLETE_TIME = "complete_time";
        public final static String REFUND_TIME = "refund_time";

        public final static String PATIENT = "patient";
        public final static String PATIENT_TEL = "patient_tel";
        public final static String DOCTOR_NAME = "doctor_name";
        public final static String DOCTOR_ID = "doctor_id";
        public final static String TITLE_NAME = "title_name";
        public final static String DATE = "date";
        public final static String BUYER_ID = "buyer_id";
        public final static String DATE_ID = "date_id";
        public final static String IMAGES = "images";
        public final static String TELNUMBER = "telnumber";

        public final static String SHOW_UNPAY = "SHOW_UNPAY";
    }

    /**
     * Names SHOW_UNPAY as its only column, for the page-1 reset in getUnpayOrders.
     */
    class ShowUnpayUpdateColumns {
        public final static String SHOW_UNPAY = "SHOW_UNPAY";
    }



    /**
     * The data columns of UpdateColumns plus SHOW_UNTREAT, used to query and save the untreated
     * list.
     */
    class UntreatUpdateColumns implements BaseColumns {
        public final static String ID = "id";
        public final static String INFO = "info";
        public final static String PAY = "pay";
        public final static String PAY_SN = "pay_sn";
        public final static String ORDER_SN = "order_sn";
        public final static String STATUS = "status";
        public final static String TIMEID = "timeid";
        public final static String CREATETIME = "createtime";
        public final static String PAY_TIME = "pay_time";
        public final static String COMPLETE_TIME = "complete_time";
        public final static String REFUND_TIME = "refund_time";

        public final static String PATIENT = "patient";
        public final static String PATIENT_TEL = "patient_tel";
        public final static String DOCTOR_NAME = "doctor_name";
        public final static String DOCTOR_ID = "doctor_id";
        public final static String TITLE_NAME = "title_name";
        public final static String DATE = "date";
        public final static String BUYER_ID = "buyer_id";
        public final static String DATE_ID = "date_id";
        public final static String IMAGES = "images";
        public final static String TELNUMBER = "telnumber";

        public final static String SHOW_UNTREAT = "SHOW_UNTREAT";
    }

    /**
     * Names SHOW_UNTREAT as its only column, for the page-1 reset in getUnTreatOrders.
     */
    class ShowUntreatUpdateColumns {
        public final static String SHOW_UNTREAT = "SHOW_UNTREAT";
    }



    /**
     * The data columns of UpdateColumns plus SHOW_REFUNDED, used to query and save the refunded
     * list.
     */
    class RefundedUpdateColumns implements BaseColumns {
        public final static String ID = "id";
        public final static String INFO = "info";
        public final static String PAY = "pay";
        public final static String PAY_SN = "pay_sn";
        public final static String ORDER_SN = "order_sn";
        public final static String STATUS = "status";
        public final static String TIMEID = "timeid";
        public final static String CREATETIME = "createtime";
        public final static String PAY_TIME = "pay_time";
        public final static String COMPLETE_TIME = "complete_time";
        public final static String REFUND_TIME = "refund_time";

        public final static String PATIENT = "patient";
        public final static String PATIENT_TEL = "patient_tel";
        public final static String DOCTOR_NAME = "doctor_name";
        public final static String DOCTOR_ID = "doctor_id";
        public final static String TITLE_NAME = "title_name";
        public final static String DATE = "date";
        public final static String BUYER_ID = "buyer_id";
        public final static String DATE_ID = "date_id";
        public final static String IMAGES = "images";
        public final static String TELNUMBER = "telnumber";

        public final static String SHOW_REFUNDED = "SHOW_REFUNDED";
    }

    /**
     * Names SHOW_REFUNDED as its only column, for the page-1 reset in getRefundedOrders.
     */
    class ShowRefundedUpdateColumns {
        public final static String SHOW_REFUNDED = "SHOW_REFUNDED";
    }
}
