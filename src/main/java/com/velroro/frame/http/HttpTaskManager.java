/*
 * Builds and starts one HTTP request per public static method, each covering one server operation:
 * payment info, hospital, section and doctor lists, schedules, orders, consultations, feedback,
 * channels, articles, comments and activities. Every method copies its arguments into a HashMap
 * under the server's field names and usually leaves out optional filters that are empty, zero or
 * negative. It then creates an anonymous CommonTask with the caller's listener and that map, and
 * calls execute(). The overridden executeMethod receives a JSONObject and passes it unchanged to
 * the matching static HttpConnector method, whose return type is the type the listener is declared
 * for. The class has no fields, and commentArticle is the only method that reads other state,
 * namely the logged-in user in UserCache.
 */
package com.velroro.frame.http;

import android.text.TextUtils;

import com.velroro.frame.beans.PayInfo;
import com.velroro.frame.beans.SystemConfig;
import com.velroro.frame.beans.dbmodle.Article;
import com.velroro.frame.beans.dbmodle.ArticleCategory;
import com.velroro.frame.beans.dbmodle.Channel;
import com.velroro.frame.beans.dbmodle.Comment;
import com.velroro.frame.beans.dbmodle.Consultion;
import com.velroro.frame.beans.dbmodle.Doctor;
import com.velroro.frame.beans.dbmodle.Hospital;
import com.velroro.frame.beans.dbmodle.Movement;
import com.velroro.frame.beans.dbmodle.MovementCategory;
import com.velroro.frame.beans.dbmodle.OwnOrder;
import com.velroro.frame.beans.dbmodle.Section;
import com.velroro.frame.beans.httpentity.CommonListResp;
import com.velroro.frame.beans.httpentity.CommonResp;
import com.velroro.frame.beans.httpentity.CreateOrderResp;
import com.velroro.frame.beans.httpentity.GetSchedulingListResp;
import com.velroro.frame.beans.httpentity.base.BaseResp;
import com.velroro.frame.beans.httpentity.base.RequestField;
import com.velroro.frame.cache.UserCache;
import com.velroro.frame.http.callback.HttpCompletedListener;
import com.velroro.frame.http.task.CommonTask;
import com.velroro.utils.ListUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so callers never need an instance and the calls do not
 * depend on each other.
 */
public class HttpTaskManager {

    /**
     * 获取支付信息
     *
     * @param mHttpLoadListener
     * @param order_id
     * @param pay
     */
    public static void getPayInfo(HttpCompletedListener<CommonResp<PayInfo>> mHttpLoadListener, long order_id, PayInfo.PayType pay) {
        HashMap<String, Object> reqeMap = new HashMap<>();
        if (order_id == 0) new Exception("order_id is 0");
        if (pay == null) new Exception("pay is null");
        // pay must not be null, because getCode() is called on it directly; its code is sent as
        // pay_id, and order_id is always sent alongside it.
        reqeMap.put("pay_id", pay.getCode());
        reqeMap.put("order_id", order_id);
        // Each anonymous subclass decides which HttpConnector call runs. The map goes to
        // CommonTask together with the listener, and execute() starts the task.
        new CommonTask<CommonResp<PayInfo>>(mHttpLoadListener, reqeMap) {
            @Override
            protected CommonResp<PayInfo> executeMethod(JSONObject reqeJson) {
                // The JSONObject argument is passed on untouched, and selectPayMent returns the
                // same CommonResp<PayInfo> type the listener is declared for.
                return HttpConnector.selectPayMent(reqeJson);
            }
        }.execute();
    }

    /**
     * 获取系统配置信息
     *
     * @param mHttpLoadListener
     */
    public static void getSystemConfig(HttpCompletedListener<CommonResp<SystemConfig>> mHttpLoadListener) {
        // Passes null instead of a map because this request carries no parameters; getChannelList
        // and getMoveCategoryList do the same.
        new CommonTask<CommonResp<SystemConfig>>(mHttpLoadListener, null) {
            @Override
            protected CommonResp<SystemConfig> executeMethod(JSONObject reqeJson) {
                return HttpConnector.getSystemConfig(reqeJson);
            }
        }.execute();
    }

    /**
     * 获取医院列表
     *
     * @param mHttpLoadListener
     * @param name              医院的名字
     * @param pageNo
     * @param pageSize
     */
    public static void getHospList(HttpCompletedListener<CommonListResp<Hospital>> mHttpLoadListener, String name, int pageNo, int pageSize) {
        HashMap<String, Object> reqeMap = new HashMap<>();
        // Each filter is added only when set. A null or empty name, or a page number or size of
        // zero or below, leaves that key out. For example, name "", pageNo 0 and pageSize 20 give
        // a map holding only page_size=20.
        if (!TextUtils.isEmpty(name)) reqeMap.put("name", name);
        if (pageNo > 0) reqeMap.put("page_no", pageNo);
        if (pageSize > 0) reqeMap.put("page_size", pageSize);
        new CommonTask<CommonListResp<Hospital>>(mHttpLoadListener, reqeMap) {
            @Override
            protected CommonListResp<Hospital> executeMethod(JSONObject reqeJson) {
                return HttpConnector.getHospList(reqeJson);
            }
        }.execute();
    }

    /**
     * 获取科室列表
     *
     * @param mHttpLoadListener
     * @param name
     * @param pageNo
     * @param pageSize
     */
    public static void getSectionList(HttpCompletedListener<CommonListResp<Section>> mHttpLoadListener, String name, int pageNo, int pageSize) {
        HashMap<String, Object> reqeMap = new HashMap<>();
        // Uses the same filtering as getHospList: a null or empty name and non-positive paging
        // values are left out of the request.
        if (!TextUtils.isEmpty(name)) reqeMap.put("name", name);
        if (pageNo > 0) reqeMap.put("page_no", pageNo);
        if (pageSize > 0) reqeMap.put("page_size", pageSize);
        new CommonTask<CommonListResp<Section>>(mHttpLoadListener, reqeMap) {
            @Override
            protected CommonListResp<Section> executeMethod(JSONObject reqeJson) {
                return HttpConnector.getSectionList(reqeJson);
            }
        }.execute();
    }

    /**
     * 获取医生列表
     *
     * @param mHttpLoadListener
     * @param name
     * @param sections_id
     * @param on_top(0:all 1:置顶 >=0)
     * @param pageNo
     * @param pageSize
     */
    public static void getDocList(HttpCompletedListener<CommonListResp<Doctor>> mHttpLoadListener, String name, long sections_id, int on_top, int pageNo, int pageSize) {
        HashMap<String, Object> reqeMap = new HashMap<>();
        // The name argument is sent under the key "key", not under "name" as in the hospital and
        // section lists.
        if (!TextUtils.isEmpty(name)) reqeMap.put("key", name);
        // A sections_id of 0 or less drops the section filter. The key is the singular section_id.
        if (sections_id > 0) reqeMap.put("section_id", sections_id);
        // An on_top of 0 means all doctors and is left out. A value of 1 is sent, which the
        // parameter doc describes as pinned doctors only.
        if (on_top > 0) reqeMap.put("on_top", on_top);
        if (pageNo > 0) reqeMap.put("page_no", pageNo);
        if (pageSize > 0) reqeMap.put("page_size", pageSize);
        new CommonTask<CommonListResp<Doctor>>(mHttpLoadListener, reqeMap) {
            @Override
            protected CommonListResp<Doctor> executeMethod(JSONObject reqeJson) {
                return HttpConnector.getDocList(reqeJson);
            }
        }.execute();
    }

    /**
     * 获取医生列表(带排序)
     *
     * @param mHttpLoadListener
     * @param name
     * @param sections_id
     * @param on_top(0:all 1:置顶 >=0)
     * @param pageNo
     * @param pageSize
     * @param order_by
     * @param order
     */
    public static void getDocList(HttpCompletedListener<CommonListResp<Doctor>> mHttpLoadListener, String name, long sections_id, int on_top, int pageNo, int pageSize, String order_by, String order) {
        HashMap<String, Object> reqeMap = new HashMap<>();
        if (!TextUtils.isEmpty(name)) reqeMap.put("key", name);
        // order_by and order are added only when non-empty. Passing null for both therefore builds
        // the same map as the shorter overload given the same other arguments.
        if (!TextUtils.isEmpty(order_by)) reqeMap.put("order_by", order_by);
        if (!TextUtils.isEmpty(order)) reqeMap.put("order", order);
        if (sections_id > 0) reqeMap.put("section_id", sections_id);
        if (on_top > 0) reqeMap.put("on_top", on_top);
        if (pageNo > 0) reqeMap.put("page_no", pageNo);
        if (pageSize > 0) reqeMap.put("page_size", pageSize);
        new CommonTask<CommonListResp<Doctor>>(mHttpLoadListener, reqeMap) {
            @Override
            protected CommonListResp<Doctor> executeMethod(JSONObject reqeJson) {
                // Both overloads call the same HttpConnector.getDocList, so sorting differs only
                // through the keys in the map.
                return HttpConnector.getDocList(reqeJson);
            }
        }.execute();
    }

    /**
     * 获取医生详情
     *
     * @param mHttpLoadListener
     * @param doctor_id
     * @param user_id
     */
    public static void getDocDetail(HttpCompletedListener<CommonResp<Doctor>> mHttpLoadListener, long doctor_id, long user_id) {
        HashMap<String, Object> reqeMap = new HashMap<>();
        if (doctor_id == 0) new Exception("doctor_id is 0");
        reqeMap.put("doctor_id", doctor_id);
        // user_id is sent even when it is 0, unlike the optional list filters, so the request
        // always carries both ids.
        reqeMap.put("user_id", user_id);
        new CommonTask<CommonResp<Doctor>>(mHttpLoadListener, reqeMap) {
            @Override
            protected CommonResp<Doctor> executeMethod(JSONObject reqeJson) {
                return HttpConnector.getDocDetail(reqeJson);
            }
        }.execute();
    }

    /**
     * 医生喜欢
     *
     * @param mHttpLoadListener
     * @param user_id
     * @param doctor_id
     */
    public static void laudDoc(HttpCompletedListener<BaseResp> mHttpLoadListener, long user_id, long doctor_id) {
        HashMap<String, Object> reqeMap = new HashMap<>();
        if (doctor_id == 0) new Exception("doctor_id is 0");
        if (user_id == 0) new Exception("user_id is 0");
        reqeMap.put("user_id", user_id);
        reqeMap.put("doctor_id", doctor_id);
        // like is fixed at 1, so this method has no way to send any other like value.
        reqeMap.put("like", 1);
        new CommonTask<BaseResp>(mHttpLoadListener, reqeMap) {
            @Override
            protected BaseResp executeMethod(JSONObject reqeJson) {
                return HttpConnector.laudDoc(reqeJson);
            }
        }.execute();
    }

    /**
     * 评论喜欢
     *
     * @param mHttpLoadListener
     * @param user_id
     * @param comment_id
     */
    public static void laudComemnt(HttpCompletedListener<BaseResp> mHttpLoadListener, long user_id, long comment_id) {
        HashMap<String, Object> reqeMap = new HashMap<>();
        if (comment_id == 0) new Exception("comment_id is 0");
        if (user_id == 0) new Exception("user_id is 0");
        reqeMap.put("user_id", user_id);
        reqeMap.put("comment_id", comment_id);
        // Builds the same map as laudDoc, with comment_id in place of doctor_id; like is again the
        // constant 1.
        reqeMap.put("like", 1);
        new CommonTask<BaseResp>(mHttpLoadListener, reqeMap) {
            @Override
            protected BaseResp executeMethod(JSONObject reqeJson) {
                return HttpConnector.laudComemnt(reqeJson);
            }
        }.execute();
    }

    /**
     * 获取排班信息
     *
     * @param mHttpLoadListener
     * @param doctor_id
     */
    public static void getSchedulingList(HttpCompletedListener<GetSchedulingListResp> mHttpLoadListener, long doctor_id) {
        HashMap<String, Object> reqeMap = new HashMap<>();
        if (doctor_id == 0) new Exception("doctor_id is 0");
        // The doctor id is the only field sent. The result type is GetSchedulingListResp rather
        // than one of the CommonResp wrappers.
        reqeMap.put("doctor_id", doctor_id);
        new CommonTask<GetSchedulingListResp>(mHttpLoadListener, reqeMap) {
            @Override
            protected GetSchedulingListResp executeMethod(JSONObject reqeJson) {
                return HttpConnector.getSchedulingList(reqeJson);
            }
        }.execute();
    }

    /**
     * 获取自己的订单列表
     *
     * @param mHttpLoadListener
     * @param user_id
     * @param status            订单状态 null时获取所有
     * @param pageNo
     * @param pageSize
     */
    public static void getOrderList(HttpCompletedListener<CommonListResp<OwnOrder>> mHttpLoadListener, long user_id, OwnOrder.Status status, int pageNo, int pageSize) {
        HashMap<String, Object> reqeMap = new HashMap<>();
        if (user_id <= 0) new Exception("user_id is 0");
        // user_id is sent without condition, even when it is zero or negative.
        reqeMap.put("user_id", user_id);
        // A null status leaves the key out, which the parameter doc says returns orders of every
        // status. Otherwise the enum's code is sent.
        if (status != null) reqeMap.put("status", status.getCode());
        if (pageNo > 0) reqeMap.put("page_no", pageNo);
        if (pageSize > 0) reqeMap.put("page_size", pageSize);
        new CommonTask<CommonListResp<OwnOrder>>(mHttpLoadListener, reqeMap) {
            @Override
            protected CommonListResp<OwnOrder> executeMethod(JSONObject reqeJson) {
                return HttpConnector.getOrderList(reqeJson);
            }
        }.execute();
    }

    /**
     * 获取订单详情
     *
     * @param mHttpLoadListener
     * @param order_id
     */
    public static void getOrderDetail(HttpCompletedListener<CommonResp<OwnOrder>> mHttpLoadListener, long order_id) {
        HashMap<String, Object> reqeMap = new HashMap<>();
        if (order_id == 0) new Exception("order_id is 0");
        reqeMap.put("order_id", order_id);
        new CommonTask<CommonResp<OwnOrder>>(mHttpLoadListener, reqeMap) {
            @Override
            protected CommonResp<OwnOrder> executeMethod(JSONObject reqeJson) {
                return HttpConnector.getOrderDetail(reqeJson);
            }
        }.execute();
    }

    /**
     * 创建订单
     *
     * @param mHttpLoadListener
     * @param user_name           预约人的姓名
     * @param user_id
     * @param date_id
     * @param user_tel            联系电话
     * @param info                症状描述
     * @param files
     */
    public static void createOrder(HttpCompletedListener<CreateOrderResp> mHttpLoadListener, long user_id, String user_name, String user_tel, long date_id, String info, List<File> files) {
        HashMap<String, Object> reqeMap = new HashMap<>();
        if (user_id == 0) new Exception("user_id is 0");
        if (date_id == 0) new Exception("duty_id is 0");
        reqeMap.put("user_id", user_id);
        // user_id and date_id are always sent. The three text fields are added only when
        // non-empty, and user_tel goes out under the key user_phone.
        reqeMap.put("date_id", date_id);
        if (!TextUtils.isEmpty(user_name)) reqeMap.put("user_name", user_name);
        if (!TextUtils.isEmpty(user_tel)) reqeMap.put("user_phone", user_tel);
        if (!TextUtils.isEmpty(info)) reqeMap.put("info", info);
        new CommonTask<CreateOrderResp>(mHttpLoadListener, reqeMap) {
            @Override
            protected CreateOrderResp executeMethod(JSONObject reqeJson) {
                // files is not put in the map. The anonymous class captures it, which compiles
                // because the parameter is effectively final, and hands it to
                // HttpConnector.createOrder beside the JSON.
                return HttpConnector.createOrder(reqeJson, files);
            }
        }.execute();
    }

    /**
     * 操作订单
     *
     * @param mHttpLoadListener
     * @param order_id
     * @param operation
     */
    public static void completeOrder(HttpCompletedListener<BaseResp> mHttpLoadListener, long order_id, RequestField.OrderOperation operation) {
        HashMap<String, Object> reqeMap = new HashMap<>();
        if (order_id == 0) new Exception("order_id is 0");
        reqeMap.put("order_id", order_id);
        // operation must not be null, because getCode() is called on it directly; its code becomes
        // the operation field.
        reqeMap.put("operation", operation.getCode());
        new CommonTask<BaseResp>(mHttpLoadListener, reqeMap) {
            @Override
            protected BaseResp executeMethod(JSONObject reqeJson) {
                return HttpConnector.completeOrder(reqeJson);
            }
        }.execute();
    }

    /**
     * 我要提问
     *
     * @param mHttpLoadListener
     * @param consultion
     */
    public static void createConsult(HttpCompletedListener<CommonResp<Consultion>> mHttpLoadListener, Consultion consultion, List<File> files) {
        HashMap<String, Object> reqeMap = new HashMap<>();
        if (consultion == null) new Exception("consultion is null");
        // consultion must not be null, because its getters are called directly from here on.
        // user_id, doctor_id, question and images are always put in the map, even when they are
        // zero or null.
        reqeMap.put("user_id", consultion.getUser_id());
        reqeMap.put("doctor_id", consultion.getDoctor_id());
        // Presence is checked through getGender(), but the value sent is getGenderCode().
        if (consultion.getGender() != null) reqeMap.put("gender", consultion.getGenderCode());
        // age and age_unit travel together: an age of 0 leaves out both, so a unit is never sent
        // without an age.
        if (consultion.getAge() != 0) {
            reqeMap.put("age", consultion.getAge());
            reqeMap.put("age_unit", consultion.getAge_unitCode());
        }
        reqeMap.put("question", consultion.getQuestion());
        // The city id alone decides whether the location is sent. A city_id of 0 drops both provid
        // and cityid even when a province id is set, and a non-zero city sends both.
        if (consultion.getCity_id() != 0) {
            reqeMap.put("provid", consultion.getProvince_id());
            reqeMap.put("cityid", consultion.getCity_id());
        }
        reqeMap.put("images", consultion.getImages());
        new CommonTask<CommonResp<Consultion>>(mHttpLoadListener, reqeMap) {
            @Override
            protected CommonResp<Consultion> executeMethod(JSONObject reqeJson) {
                // As in createOrder, the captured files list is passed beside the JSON rather than
                // inside the map.
                return HttpConnector.createConsult(reqeJson, files);
            }
        }.execute();
    }

    /**
     * 获取自己的咨询列表
     *
     * @param mHttpLoadListener
     * @param user_id
     * @param status            -1:all 0:未回复 1:已回复
     * @param pageNo
     * @param pageSize
     */
    public static void getMyConsultList(HttpCompletedListener<CommonListResp<Consultion>> mHttpLoadListener, long user_id, int status, int pageNo, int pageSize) {
        HashMap<String, Object> reqeMap = new HashMap<>();
        if (user_id <= 0) new Exception("user_id is 0");
        reqeMap.put("user_id", user_id);
        // A status of -1 (all) is left out, while 0 and 1 are sent. Because the check is status >=
        // 0, any negative value behaves like -1.
        if (status >= 0) reqeMap.put("status", status);
        if (pageNo > 0) reqeMap.put("page_no", pageNo);
        if (pageSize > 0) reqeMap.put("page_size", pageSize);
        new CommonTask<CommonListResp<Consultion>>(mHttpLoadListener, reqeMap) {
            @Override
            protected CommonListResp<Consultion> executeMethod(JSONObject reqeJson) {
                return HttpConnector.getMyConsultList(reqeJson);
            }
        }.execute();
    }

    /**
     * 获取自己的咨询详情
     *
     * @param mHttpLoadListener
     * @param consult_id
     */
    public static void getConsultDetail(HttpCompletedListener<CommonResp<Consultion>> mHttpLoadListener, long consult_id) {
        HashMap<String, Object> reqeMap = new HashMap<>();
        if (consult_id == 0) new Exception("consult_id is 0");
        reqeMap.put("consult_id", consult_id);
        new CommonTask<CommonResp<Consultion>>(mHttpLoadListener, reqeMap) {
            @Override
            protected CommonResp<Consultion> executeMethod(JSONObject reqeJson) {
                return HttpConnector.getConsultDetail(reqeJson);
            }
        }.execute();
    }

    /**
     * Sends feedback text for a user. Both keys are always put in the map, so a null info is
     * stored as a null value rather than left out.
     */
    public static void submitFeedback(HttpCompletedListener<BaseResp> mHttpLoadListener, long user_id, String info) {
        HashMap<String, Object> reqeMap = new HashMap<>();
        if (user_id == 0) new Exception("user_id is 0");
        reqeMap.put("user_id", user_id);
        reqeMap.put("info", info);
        new CommonTask<BaseResp>(mHttpLoadListener, reqeMap) {
            @Override
            protected BaseResp executeMethod(JSONObject reqeJson) {
                return HttpConnector.submitFeedback(reqeJson);
            }
        }.execute();
    }

    /**
     * Takes only the listener and passes null as the request map.
     */
    public static void getChannelList(HttpCompletedListener<CommonListResp<Channel>> mHttpLoadListener) {
        new CommonTask<CommonListResp<Channel>>(mHttpLoadListener, null) {
            @Override
            protected CommonListResp<Channel> executeMethod(JSONObject reqeJson) {
                return HttpConnector.getChannelList(reqeJson);
            }
        }.execute();
    }

    /**
     * A channel_id of 0 or less results in an empty map, not null as in the no-argument list
     * calls, so these two cases reach CommonTask differently.
     */
    public static void getArticleCategoryList(HttpCompletedListener<CommonListResp<ArticleCategory>> mHttpLoadListener, long channel_id) {
        HashMap<String, Object> reqeMap = new HashMap<>();
        if (channel_id > 0) reqeMap.put("channel_id", channel_id);
        new CommonTask<CommonListResp<ArticleCategory>>(mHttpLoadListener, reqeMap) {
            @Override
            protected CommonListResp<ArticleCategory> executeMethod(JSONObject reqeMap) {
                return HttpConnector.getArticleCategoryList(reqeMap);
            }
        }.execute();
    }

    /**
     * Every filter is optional: ids of 0 or less and null or empty enum lists are left out of the
     * map.
     */
    public static void getArticleList(HttpCompletedListener<CommonListResp<Article>> mHttpLoadListener, long user_id, long channel_id, long category_id, List<Article.TopShow> on_top, List<Article.FrontShow> front_show, int pageNo, int pageSize) {
        HashMap<String, Object> reqeMap = new HashMap<>();
        if (user_id > 0) reqeMap.put("user_id", user_id);
        if (channel_id > 0) reqeMap.put("channel_id", channel_id);
        if (category_id > 0) reqeMap.put("category_id", category_id);
        // The on_top list is converted by Article.getTopShow and sent under top_show, not on_top.
        // front_show is converted separately by Article.getFront_show.
        if (!ListUtils.isEmpty(on_top)) reqeMap.put("top_show", Article.getTopShow(on_top));
        if (!ListUtils.isEmpty(front_show))
            reqeMap.put("front_show", Article.getFront_show(front_show));
        if (pageNo > 0) reqeMap.put("page_no", pageNo);
        if (pageSize > 0) reqeMap.put("page_size", pageSize);
        new CommonTask<CommonListResp<Article>>(mHttpLoadListener, reqeMap) {
            @Override
            protected CommonListResp<Article> executeMethod(JSONObject reqeMap) {
                return HttpConnector.getArticleList(reqeMap);
            }
        }.execute();
    }

    /**
     * Posts a comment along with the commenter's nickname and small icon url. Both are read from
     * UserCache in this method body, before the task is created.
     */
    public static void commentArticle(HttpCompletedListener<CommonResp<Comment>> mHttpLoadListener, long user_id, long article_id, String comment) {
        HashMap<String, Object> reqeMap = new HashMap<>();
        if (user_id == 0) new Exception("user_id is 0");
        if (article_id == 0) new Exception("article_id is 0");
        reqeMap.put("user_id", user_id);
        reqeMap.put("article_id", article_id);
        // getLoginedUser() must return a user here, because its getters are called without a null
        // check. It is called once for each of the two fields.
        reqeMap.put("name", UserCache.getInstance().getLoginedUser().getNickname());
        reqeMap.put("smalliconurl", UserCache.getInstance().getLoginedUser().getSmalliconurl());
        // An empty or null comment leaves text out, so the request then carries only the user and
        // article fields.
        if (!TextUtils.isEmpty(comment)) reqeMap.put("text", comment);
        new CommonTask<CommonResp<Comment>>(mHttpLoadListener, reqeMap) {
            @Override
            protected CommonResp<Comment> executeMethod(JSONObject reqeMap) {
                return HttpConnector.commentArticle(reqeMap);
            }
        }.execute();
    }

    /**
     * msgts is sent only when positive and optype only when non-null. The result comes from
     * HttpConnector.getArticleCommentList, not from a method named after getCommentList.
     */
    public static void getCommentList(HttpCompletedListener<CommonListResp<Comment>> mHttpLoadListener, long user_id, long article_id, long msgts, RequestField.OpType optype) {
        HashMap<String, Object> reqeMap = new HashMap<>();
        if (user_id == 0) new Exception("user_id is 0");
        if (article_id == 0) new Exception("article_id is 0");
        reqeMap.put("user_id", user_id);
        reqeMap.put("article_id", article_id);
        if (msgts > 0) reqeMap.put("msgts", msgts);
        if (optype != null) reqeMap.put("optype", optype.getCode());
        new CommonTask<CommonListResp<Comment>>(mHttpLoadListener, reqeMap) {
            @Override
            protected CommonListResp<Comment> executeMethod(JSONObject reqeMap) {
                return HttpConnector.getArticleCommentList(reqeMap);
            }
        }.execute();
    }

    /**
     * Keys are added in a different order from the other list methods, which has no effect in a
     * HashMap. A categoryID of 0 or less leaves category_id out.
     */
    public static void getMovementList(HttpCompletedListener<CommonListResp<Movement>> mHttpLoadListener, long categoryID, int pageNo, int pageSize) {
        HashMap<String, Object> reqeMap = new HashMap<>();
        if (pageNo > 0) reqeMap.put("page_no", pageNo);
        if (pageSize > 0) reqeMap.put("page_size", pageSize);
        if (categoryID > 0) reqeMap.put("category_id", categoryID);
        new CommonTask<CommonListResp<Movement>>(mHttpLoadListener, reqeMap) {
            @Override
            protected CommonListResp<Movement> executeMethod(JSONObject reqeMap) {
                return HttpConnector.getMovementList(reqeMap);
            }
        }.execute();
    }

    /**
     * The movement id is sent under the key activity_id, and user_id goes out even when it is 0.
     */
    public static void getMovement(HttpCompletedListener<CommonResp<Movement>> mHttpLoadListener, long movement_id, long user_id) {
        HashMap<String, Object> reqeMap = new HashMap<>();
        if (movement_id == 0) new Exception("movement_id is 0");
        reqeMap.put("activity_id", movement_id);
        reqeMap.put("user_id", user_id);
        new CommonTask<CommonResp<Movement>>(mHttpLoadListener, reqeMap) {
            @Override
            protected CommonResp<Movement> executeMethod(JSONObject reqeMap) {
                return HttpConnector.getMovement(reqeMap);
            }
        }.execute();
    }

    /**
     * Builds the same two-id map as getDocDetail and getMovement: article_id plus a user_id that
     * is always present.
     */
    public static void getArticleDetail(HttpCompletedListener<CommonResp<Article>> mHttpLoadListener, long article_id, long user_id) {
        HashMap<String, Object> reqeMap = new HashMap<>();
        if (article_id == 0) new Exception("article_id is 0");
        reqeMap.put("article_id", article_id);
        reqeMap.put("user_id", user_id);
        new CommonTask<CommonResp<Article>>(mHttpLoadListener, reqeMap) {
            @Override
            protected CommonResp<Article> executeMethod(JSONObject reqeMap) {
                return HttpConnector.getArticleDetail(reqeMap);
            }
        }.execute();
    }

    /**
     * A request with no parameters, so it passes null like getSystemConfig and getChannelList.
     */
    public static void getMoveCategoryList(HttpCompletedListener<CommonListResp<MovementCategory>> mHttpLoadListener) {
        new CommonTask<CommonListResp<MovementCategory>>(mHttpLoadListener, null) {
            @Override
            protected CommonListResp<MovementCategory> executeMethod(JSONObject reqeMap) {
                return HttpConnector.getMoveCategoryList(reqeMap);
            }
        }.execute();
    }

    /**
     * Builds the same two-key map (user_id and activity_id) as cancelApplayMovement; the two
     * methods differ only in the HttpConnector method they call. currentUserID is sent even when
     * 0.
     */
    public static void applayMovement(HttpCompletedListener<BaseResp> mHttpLoadListener, long id, long currentUserID) {
        HashMap<String, Object> reqeMap = new HashMap<>();
        if (id == 0) new Exception("id is 0");
        reqeMap.put("user_id", currentUserID);
        reqeMap.put("activity_id", id);
        new CommonTask<BaseResp>(mHttpLoadListener, reqeMap) {
            @Override
            protected BaseResp executeMethod(JSONObject reqeMap) {
                return HttpConnector.applayMovement(reqeMap);
            }
        }.execute();
    }

    /**
     * Mirrors applayMovement with an identical map, but routes it to
     * HttpConnector.cancelApplayMovement.
     */
    public static void cancelApplayMovement(HttpCompletedListener<BaseResp> mHttpLoadListener, long id, long currentUserID) {
        HashMap<String, Object> reqeMap = new HashMap<>();
        if (id == 0) new Exception("id is 0");
        reqeMap.put("user_id", currentUserID);
        reqeMap.put("activity_id", id);
        new CommonTask<BaseResp>(mHttpLoadListener, reqeMap) {
            @Override
            protected BaseResp executeMethod(JSONObject reqeMap) {
                return HttpConnector.cancelApplayMovement(reqeMap);
            }
        }.execute();
    }
}
