/*
 * Wraps each server endpoint in a static method that builds an empty response object of the
 * expected type, passes it to postHttp and returns that same object once the HTTP layer has filled
 * it. postHttp gets the application context and host URL from ApplicationCache and
 * FrameworkConfig, and appends the endpoint path. It also adds device headers to the JSON body
 * under "http_headers" and posts through HttpCoreUtil, with a ResultBuilder wrapping the response
 * object. createOrder and createConsult repeat this flow inline so that they can attach image
 * files. Every call returns null when HttpCoreUtil yields no result or a JSON or I/O exception is
 * thrown, so callers must check for null before reading the response.
 */
package com.velroro.frame.http;

import android.content.Context;

import com.velroro.core.http.HttpCoreUtil;
import com.velroro.core.http.HttpHeaderUtil;
import com.velroro.core.http.base.RequestParams;
import com.velroro.core.http.base.ResponseResult;
import com.velroro.frame.beans.PayInfo;
import com.velroro.frame.beans.SystemConfig;
import com.velroro.frame.beans.dbmodle.Article;
import com.velroro.frame.beans.dbmodle.ArticleCategory;
import com.velroro.frame.beans.dbmodle.Channel;
import com.velroro.frame.beans.dbmodle.Comment;
import com.velroro.frame.beans.dbmodle.Consultion;
import com.velroro.frame.beans.dbmodle.Doctor;
import com.velroro.frame.beans.dbmodle.Feedback;
import com.velroro.frame.beans.dbmodle.Hospital;
import com.velroro.frame.beans.dbmodle.Movement;
import com.velroro.frame.beans.dbmodle.MovementCategory;
import com.velroro.frame.beans.dbmodle.OwnOrder;
import com.velroro.frame.beans.dbmodle.Report;
import com.velroro.frame.beans.dbmodle.ReportBaseInfo;
import com.velroro.frame.beans.dbmodle.Scheduling;
import com.velroro.frame.beans.dbmodle.Section;
import com.velroro.frame.beans.httpentity.CommonListResp;
import com.velroro.frame.beans.httpentity.CommonResp;
import com.velroro.frame.beans.httpentity.CreateOrderResp;
import com.velroro.frame.beans.httpentity.GetSchedulingListResp;
import com.velroro.frame.beans.httpentity.SubmitDiagnoseResp;
import com.velroro.frame.beans.httpentity.base.BaseResp;
import com.velroro.frame.cache.ApplicationCache;
import com.velroro.utils.ListUtils;

import hk.taldazo.facade.config.FrameworkConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state: every member is a static path constant or a static method, and each
 * request method is independent of the others.
 */
class HttpConnector {
	/**
	 * Each path is relative and is joined to the host URL with String.concat, which inserts no
	 * separator, so the path supplies the leading slash itself.
	 */
	private static final String GET_SYSTEM_CONFIG = "/api/system/info";

	private static final String GET_HOSPITAL_LIST = "/api/hospitals/list";
	private static final String GET_SECTION_LIST = "/api/sections/list";
	private static final String GET_DOC_LIST = "/api/doctors/list";
	private static final String GET_DOC_DETAIL = "/api/doctors/show";
	private static final String APPLAY_MOVEMENT = "/api/activity/signUp";
	private static final String CANCEL_APPLAY_MOVEMENT = "/api/activity/signUpCancel";
	private static final String LAUD_DOC = "/api/doctors/laud";
	private static final String LAUD_COMEMNT = "/api/article/comment/laud";

	private static final String CREATE_ORDER = "/api/phonediagnose/register";
	private static final String SUBMIT_DIAGNOSE = "/api/phonediagnose/submitorder";
	private static final String COMPLETE_DIAGNOSE = "/api/phonediagnose/completeorder";
	private static final String CANCEL_DIAGNOSE = "/api/phonediagnose/backregister";
	private static final String GET_SCHEDULING_LIST = "/api/phonescheduling/info";
	private static final String GET_ORDER_LIST = "/api/orders/list";
	private static final String GET_ORDER_DETAIL = "/api/orders/orderinfo";

	private static final String CREATE_CONSULT = "/api/consult/create";
	private static final String GET_MYCONSULT_LIST = "/api/consult/mylist";
	private static final String GET_DOC_CONSULT_LIST = "/api/consult/doclist";
	private static final String GET_CONSULT_DETAIL = "/api/consult/show";
	private static final String REPLY_CONSULT = "/api/consult/reply";

	private static final String SUBMIT_FEEDBACK = "/api/feedback/create";
	private static final String GET_FEEDBACK_LIST = "/api/feedback/mylist";

	private static final String GET_CHANNEL_LIST = "/api/article/channels";
	private static final String GET_ARTICLE_CATEGORY_LIST = "/api/article/category";
	private static final String GET_ARTICLE_LIST = "/api/article/list";
	private static final String GET_ARTICLE_INFO = "/api/article/detail";
	/**
	 * These three article comment paths end in .do, unlike the other paths; the suffix is sent
	 * exactly as written.
	 */
	private static final String COMMENT_ARTICLE = "/api/article/addcomment.do";
	private static final String DELETE_COMMENT = "/api/article/delComment.do";
	private static final String GET_ARTICLE_COMMENT_LIST = "/api/article/commentlist.do";
	private static final String GET_MOVEMENT_LIST = "/api/activity/list";
	private static final String GET_MOVEMENT_INFO = "/api/activity/info";

	private static final String GET_MOVE_CATEGORY = "/api/activity/category";
	private static final String CREATE_MOVEMENT = "/api/activity/add";
	private static final String MODIFY_MOVEMENT = "/api/activity/update";
	private static final String DELETE_MOVEMENT = "/api/activity/delete";

	private static final String GET_REPORT_BASEINFO = "/api/reportBase/list";
	private static final String SAVE_REPOR_BASEINFO = "/api/reportBase/edit";

	private static final String GET_REPORT_LIST = "/api/report/list";
	private static final String GET_REPORT_DETAIL = "/api/report/show";
	private static final String CREATE_REPORT = "/api/report/create";

	private static final String MODIFY_REPORT = "/api/report/edit";

	private static final String SELECT_PAY_MENT= "/api/phonediagnose/selectpayment";

	// 获取系统配置
	public static CommonResp<SystemConfig> getSystemConfig(JSONObject reqeJson) {
		// The new SystemConfig is the object the response is parsed into; postHttp returns this
		// same wrapper on success or null on failure.
		CommonResp<SystemConfig> vo = new CommonResp<SystemConfig>(
				new SystemConfig());
		vo = postHttp(GET_SYSTEM_CONFIG, reqeJson, vo);
		return vo;
	}

	// 获取医院列表
	public static CommonListResp<Hospital> getHospList(JSONObject reqeJson) {
		// List responses get an empty ArrayList and the element class, here Hospital; every list
		// endpoint below follows the same pattern with its own element type.
		CommonListResp<Hospital> vo = new CommonListResp<Hospital>(
				new ArrayList<Hospital>(), Hospital.class);
		vo = postHttp(GET_HOSPITAL_LIST, reqeJson, vo);
		return vo;
	}

	// 获取科室列表
	public static CommonListResp<Section> getSectionList(JSONObject reqeJson) {
		CommonListResp<Section> vo = new CommonListResp<Section>(
				new ArrayList<Section>(), Section.class);
		vo = postHttp(GET_SECTION_LIST, reqeJson, vo);
		return vo;
	}

	// 获取医生列表
	public static CommonListResp<Doctor> getDocList(JSONObject reqeJson) {
		CommonListResp<Doctor> vo = new CommonListResp<Doctor>(
				new ArrayList<Doctor>(), Doctor.class);
		vo = postHttp(GET_DOC_LIST, reqeJson, vo);
		return vo;
	}

	// 获取医生详情
	public static CommonResp<Doctor> getDocDetail(JSONObject reqeJson) {
		// Single-object responses start from a fresh Doctor that parsing fills in, so a caller
		// never receives a wrapper whose payload was shared with an earlier call.
		CommonResp<Doctor> vo = new CommonResp<Doctor>(new Doctor());
		vo = postHttp(GET_DOC_DETAIL, reqeJson, vo);
		return vo;
	}

	// 报名活动
	public static BaseResp applayMovement(JSONObject reqeJson) {
		// The anonymous subclass ignores the payload in parseObj, so only what BaseResp itself
		// records from the reply is meaningful; the same no-op pattern is used by every call that
		// expects no data back.
		BaseResp vo = new BaseResp() {

			@Override
			public void parseObj(Object opt) throws JSONException {
			}
		};
		vo = postHttp(APPLAY_MOVEMENT, reqeJson, vo);
		return vo;
	}

	// 取消报名活动
	public static BaseResp cancelApplayMovement(JSONObject reqeJson) {
		BaseResp vo = new BaseResp() {

			@Override
			public void parseObj(Object opt) throws JSONException {
			}
		};
		vo = postHttp(CANCEL_APPLAY_MOVEMENT, reqeJson, vo);
		return vo;
	}

	// 点赞医生
	public static BaseResp laudDoc(JSONObject reqeJson) {
		BaseResp vo = new BaseResp() {

			@Override
			public void parseObj(Object opt) throws JSONException {
			}
		};
		vo = postHttp(LAUD_DOC, reqeJson, vo);
		return vo;
	}

	// 点赞文章评论
	public static BaseResp laudComemnt(JSONObject reqeJson) {
		BaseResp vo = new BaseResp() {

			@Override
			public void parseObj(Object opt) throws JSONException {
			}
		};
		vo = postHttp(LAUD_COMEMNT, reqeJson, vo);
		return vo;
	}

	// 获取日程列表
	public static GetSchedulingListResp getSchedulingList(JSONObject reqeJson) {
		// The scheduling list uses its own GetSchedulingListResp type rather than CommonListResp,
		// but it is built the same way, from an empty list and the element class.
		GetSchedulingListResp vo = new GetSchedulingListResp(
				new ArrayList<Scheduling>(), Scheduling.class);
		vo = postHttp(GET_SCHEDULING_LIST, reqeJson, vo);
		return vo;
	}

	// 获取订单列表
	public static CommonListResp<OwnOrder> getOrderList(JSONObject reqeJson) {
		CommonListResp<OwnOrder> vo = new CommonListResp<OwnOrder>(
				new ArrayList<OwnOrder>(), OwnOrder.class);
		vo = postHttp(GET_ORDER_LIST, reqeJson, vo);
		return vo;
	}

	// 获取订单详情
	public static CommonResp<OwnOrder> getOrderDetail(JSONObject reqeJson) {
		CommonResp<OwnOrder> vo = new CommonResp<OwnOrder>(new OwnOrder());
		vo = postHttp(GET_ORDER_DETAIL, reqeJson, vo);
		return vo;
	}

	/**
	 * Builds the request by hand instead of calling postHttp, because it must attach image files
	 * to a multipart body.
	 */
	public static CreateOrderResp createOrder(JSONObject reqeJson, List<File> files) {
		try {
			// A null body is replaced with an empty object so that the header entry can still be
			// added below.
			if (null == reqeJson) {
				reqeJson = new JSONObject();
			}

			// The context and host lookup repeat postHttp's steps, since this method does not go
			// through it.
			Context context = ApplicationCache.getInstance().getContext();
			FrameworkConfig config = FrameworkConfig.getConfig(context);
			// With a host value H, the URL here is H followed by /api/phonediagnose/register.
			String url = config.getHttpRequestHost().getAppHttpHostUrl()
					.concat(CREATE_ORDER);
			// A JSONException while adding headers is swallowed, and the order request goes out
			// without the "http_headers" entry.
			try {

				JSONObject httpHeader = HttpHeaderUtil.getJsonHeaders(context);
				// This writes into the caller's JSONObject in place; on a repeated call put
				// replaces the previous entry rather than adding a second one.
				reqeJson.put("http_headers", httpHeader);
			} catch (JSONException e) {
			}
			RequestParams vo = new RequestParams(url);
			// This check always passes, because reqeJson was made non-null above.
			if (null != reqeJson) {
				vo.setRequestJsonData(reqeJson);
			}
			// Files are attached under the field name "images" only when the list is neither null
			// nor empty; otherwise the order is sent with JSON data alone.
			if (!ListUtils.isEmpty(files)) {
				vo.putFileList("images", files,null,null);
			}
			// Multipart encoding is forced even when no files were added, so the body format stays
			// the same with or without images.
			vo.setForceMultipartEntity(true);
			CreateOrderResp resp = new CreateOrderResp(new OwnOrder());

			// Unlike postHttp, this passes true as the final argument to doOkHttpPost; the
			// ResultBuilder fills resp from the reply.
			ResponseResult responseResult = HttpCoreUtil.doOkHttpPost(context,
					vo, new ResultBuilder(resp), true);
			// A null ResponseResult means no usable reply, so the half-built response object is
			// discarded and null is returned.
			if (responseResult == null) {
				resp = null;
			}
			return resp;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 提交诊断
	public static SubmitDiagnoseResp submitDiagnose(JSONObject reqeJson) {
		SubmitDiagnoseResp vo = new SubmitDiagnoseResp();

		vo = postHttp(SUBMIT_DIAGNOSE, reqeJson, vo);
		return vo;
	}

	// 完成诊断
	public static BaseResp completeOrder(JSONObject reqeJson) {
		BaseResp vo = new BaseResp() {

			@Override
			public void parseObj(Object opt) throws JSONException {
			}
		};
		vo = postHttp(COMPLETE_DIAGNOSE, reqeJson, vo);
		return vo;
	}

	// 取消诊断
	public static BaseResp cancelDiagnose(JSONObject reqeJson) {
		BaseResp vo = new BaseResp() {

			@Override
			public void parseObj(Object opt) throws JSONException {
			}
		};
		vo = postHttp(CANCEL_DIAGNOSE, reqeJson, vo);
		return vo;
	}


	/**
	 * Follows the same steps as createOrder, down to the "images" field and the forced multipart
	 * body, but posts to the consult creation path and parses into a Consultion.
	 */
	public static CommonResp<Consultion> createConsult(JSONObject reqeJson, List<File> files) {
		try {
			if (null == reqeJson) {
				reqeJson = new JSONObject();
			}

			// The host is resolved again here rather than through postHttp, because this request
			// carries files.
			Context context = ApplicationCache.getInstance().getContext();
			FrameworkConfig config = FrameworkConfig.getConfig(context);
			String url = config.getHttpRequestHost().getAppHttpHostUrl()
					.concat(CREATE_CONSULT);
			try {

				JSONObject httpHeader = HttpHeaderUtil.getJsonHeaders(context);
				// As in createOrder, this mutates the caller's JSON object and silently continues
				// without headers if the put fails.
				reqeJson.put("http_headers", httpHeader);
			} catch (JSONException e) {
			}
			RequestParams vo = new RequestParams(url);
			if (null != reqeJson) {
				vo.setRequestJsonData(reqeJson);
			}
			if (!ListUtils.isEmpty(files)) {
				// An empty or null file list leaves the consultation as plain JSON data inside the
				// multipart body.
				vo.putFileList("images", files,null,null);
			}
			vo.setForceMultipartEntity(true);
			CommonResp<Consultion> resp = new CommonResp<Consultion>(new Consultion());

			ResponseResult responseResult = HttpCoreUtil.doOkHttpPost(context,
					vo, new ResultBuilder(resp), true);
			// Returns null instead of a partly filled wrapper when the transport produced no
			// result.
			if (responseResult == null) {
				resp = null;
			}
			return resp;
		} catch (JSONException e) {
			// Exceptions never reach the caller; both paths end in the null return below.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 我的会诊列表（给会诊者用）
	public static CommonListResp<Consultion> getMyConsultList(
			JSONObject reqeJson) {
		// The requester's consultations and the doctor's consultations differ only in path; both
		// parse into Consultion entries.
		CommonListResp<Consultion> vo = new CommonListResp<Consultion>(
				new ArrayList<Consultion>(), Consultion.class);
		vo = postHttp(GET_MYCONSULT_LIST, reqeJson, vo);
		return vo;
	}


	// 获取咨询详情
	public static CommonResp<Consultion> getConsultDetail(JSONObject reqeJson) {
		CommonResp<Consultion> vo = new CommonResp<Consultion>(new Consultion());
		vo = postHttp(GET_CONSULT_DETAIL, reqeJson, vo);
		return vo;
	}

	// 会诊列表（给接诊者用）
	public static CommonListResp<Consultion> getDocConsultList(
			JSONObject reqeJson) {
		CommonListResp<Consultion> vo = new CommonListResp<Consultion>(
				new ArrayList<Consultion>(), Consultion.class);
		vo = postHttp(GET_DOC_CONSULT_LIST, reqeJson, vo);
		return vo;
	}

	// 回复会诊
	public static CommonResp<Consultion> replyConsult(JSONObject reqeJson) {
		// The reply endpoint expects a Consultion back, so its wrapper starts from a fresh
		// Consultion.
		CommonResp<Consultion> vo = new CommonResp<Consultion>(new Consultion());
		vo = postHttp(REPLY_CONSULT, reqeJson, vo);
		return vo;
	}

	// 提交反馈
	public static BaseResp submitFeedback(JSONObject reqeJson) {
		BaseResp vo = new BaseResp() {

			@Override
			public void parseObj(Object opt) throws JSONException {
			}
		};
		vo = postHttp(SUBMIT_FEEDBACK, reqeJson, vo);
		return vo;
	}

	// 反馈列表
	public static CommonListResp<Feedback> getFeedbackList(JSONObject reqeJson) {
		CommonListResp<Feedback> vo = new CommonListResp<Feedback>(
				new ArrayList<Feedback>(), Feedback.class);
		vo = postHttp(GET_FEEDBACK_LIST, reqeJson, vo);
		return vo;
	}

	// 获取文章频道
	public static CommonListResp<Channel> getChannelList(JSONObject reqeJson) {
		CommonListResp<Channel> vo = new CommonListResp<Channel>(
				new ArrayList<Channel>(), Channel.class);
		vo = postHttp(GET_CHANNEL_LIST, reqeJson, vo);
		return vo;
	}

	// 获取文章分类
	public static CommonListResp<ArticleCategory> getArticleCategoryList(
			JSONObject reqeJson) {
		CommonListResp<ArticleCategory> vo = new CommonListResp<ArticleCategory>(
				new ArrayList<ArticleCategory>(), ArticleCategory.class);
		vo = postHttp(GET_ARTICLE_CATEGORY_LIST, reqeJson, vo);
		return vo;
	}

	// 获取文章列表
	public static CommonListResp<Article> getArticleList(JSONObject reqeJson) {
		CommonListResp<Article> vo = new CommonListResp<Article>(
				new ArrayList<Article>(), Article.class);
		vo = postHttp(GET_ARTICLE_LIST, reqeJson, vo);
		return vo;
	}

	// 获取文章详情
	public static CommonResp<Article> getArticleDetail(JSONObject reqeJson) {
		CommonResp<Article> vo = new CommonResp<Article>(new Article());
		vo = postHttp(GET_ARTICLE_INFO, reqeJson, vo);
		return vo;
	}

	// 文章评论
	public static CommonResp<Comment> commentArticle(JSONObject reqeJson) {
		CommonResp<Comment> vo = new CommonResp<Comment>(new Comment());
		// The created comment comes back in the wrapper, letting callers show it without
		// refetching the comment list.
		vo = postHttp(COMMENT_ARTICLE, reqeJson, vo);
		return vo;
	}

	//删除评论
	public static BaseResp deleteComment(JSONObject reqeJson) {
		BaseResp vo = new BaseResp() {

			@Override
			public void parseObj(Object opt) throws JSONException {
			}
		};
		vo = postHttp(DELETE_COMMENT, reqeJson, vo);
		return vo;
	}

	// 获取文章评论列表
	public static CommonListResp<Comment> getArticleCommentList(
			JSONObject reqeJson) {
		CommonListResp<Comment> vo = new CommonListResp<Comment>(
				new ArrayList<Comment>(), Comment.class);
		vo = postHttp(GET_ARTICLE_COMMENT_LIST, reqeJson, vo);
		return vo;
	}

	// 获取活动列表
	public static CommonListResp<Movement> getMovementList(JSONObject reqeJson) {
		CommonListResp<Movement> vo = new CommonListResp<Movement>(
				new ArrayList<Movement>(), Movement.class);
		vo = postHttp(GET_MOVEMENT_LIST, reqeJson, vo);
		return vo;
	}

	// 获取活动详情
	public static CommonResp<Movement> getMovement(JSONObject reqeJson) {
		CommonResp<Movement> vo = new CommonResp<Movement>(new Movement());
		vo = postHttp(GET_MOVEMENT_INFO, reqeJson, vo);
		return vo;
	}



	// 获取活动分类
	public static CommonListResp<MovementCategory> getMoveCategoryList(
			JSONObject reqeJson) {
		CommonListResp<MovementCategory> vo = new CommonListResp<MovementCategory>(
				new ArrayList<MovementCategory>(), MovementCategory.class);
		vo = postHttp(GET_MOVE_CATEGORY, reqeJson, vo);
		return vo;
	}

	// 创建活动
	public static CommonResp<Movement> createMovement(JSONObject reqeJson) {
		// Creation returns the new Movement, whereas modifyMovement and deleteMovement use the
		// payload-ignoring BaseResp.
		CommonResp<Movement> vo = new CommonResp<Movement>(new Movement());
		vo = postHttp(CREATE_MOVEMENT, reqeJson, vo);
		return vo;
	}

	// 修改活动
	public static BaseResp modifyMovement(JSONObject reqeJson) {
		BaseResp vo = new BaseResp() {

			@Override
			public void parseObj(Object opt) throws JSONException {
			}
		};
		vo = postHttp(MODIFY_MOVEMENT, reqeJson, vo);
		return vo;
	}

	// 删除活动
	public static BaseResp deleteMovement(JSONObject reqeJson) {
		BaseResp vo = new BaseResp() {

			@Override
			public void parseObj(Object opt) throws JSONException {
			}
		};
		vo = postHttp(DELETE_MOVEMENT, reqeJson, vo);
		return vo;
	}

	public static CommonResp<ReportBaseInfo> getReportBaseInfo(JSONObject reqeJson) {
		// Both reading and saving report base info parse into a ReportBaseInfo; the save path is
		// the edit endpoint.
		CommonResp<ReportBaseInfo> vo = new CommonResp<ReportBaseInfo>(new ReportBaseInfo());
		vo = postHttp(GET_REPORT_BASEINFO, reqeJson, vo);
		return vo;
	}

	public static CommonResp<ReportBaseInfo> saveReporBaseInfo(JSONObject reqeJson) {
		CommonResp<ReportBaseInfo> vo = new CommonResp<ReportBaseInfo>(new ReportBaseInfo());
		vo = postHttp(SAVE_REPOR_BASEINFO, reqeJson, vo);
		return vo;
	}

	public static CommonListResp<Report> getReportList(JSONObject reqeJson)
	{
		// Report listing parses each array entry as a Report; detail, create and modify below each
		// return a single Report wrapper.
		CommonListResp<Report> vo = new CommonListResp<Report>(new ArrayList<Report>(), Report.class);
		vo = postHttp(GET_REPORT_LIST, reqeJson, vo);
		return vo;
	}

	public static CommonResp<Report> getReportDetail(JSONObject reqeJson)
	{
		CommonResp<Report> vo = new CommonResp<Report>(new Report());
		vo = postHttp(GET_REPORT_DETAIL, reqeJson, vo);
		return vo;
	}

	public static CommonResp<Report> createReport(JSONObject reqeJson)
	{
		CommonResp<Report> vo = new CommonResp<Report>(new Report());
		vo = postHttp(CREATE_REPORT, reqeJson, vo);
		return vo;
	}

	public static CommonResp<Report> modifyReport(JSONObject reqeJson)
	{
		CommonResp<Report> vo = new CommonResp<Report>(new Report());
		vo = postHttp(MODIFY_REPORT, reqeJson, vo);
		return vo;
	}

	public static CommonResp<PayInfo> selectPayMent(JSONObject reqeJson)
	{
		// Parses the payment selection reply into a PayInfo, using the phone diagnose path family
		// like createOrder.
		CommonResp<PayInfo> vo = new CommonResp<PayInfo>(new PayInfo());
		vo = postHttp(SELECT_PAY_MENT, reqeJson, vo);
		return vo;
	}

	// 向服务器发送请求
	private static <T extends BaseResp> T postHttp(String method,
												   JSONObject reqeJson, T entity) {
		// Resolves the default host for every simple endpoint, so all of them share one server
		// address.
		Context context = ApplicationCache.getInstance().getContext();
		FrameworkConfig config = FrameworkConfig.getConfig(context);
		final String url = config.getHttpRequestHost().getAppHttpHostUrl();

		// Delegates with the method path, that host, longTimeOut false and encrypt true.
		return postHttp(method, url, reqeJson, entity, false, true);
	}

	// 向服务器发送请求
	protected static <T extends BaseResp> T postHttp(String method, String url,
													 JSONObject reqeJson, T entity, boolean longTimeOut,
													 boolean encrypt) {
		try {
			// A null body becomes an empty object so that the header entry can always be inserted.
			if (null == reqeJson) {
				reqeJson = new JSONObject();
			}

			Context context = ApplicationCache.getInstance().getContext();
			// 加密请求未启用，始终走普通请求
			boolean useEncrypt = false;
			try {

				// Header failures are ignored, so the request still goes out without
				// "http_headers".
				JSONObject httpHeader = HttpHeaderUtil.getJsonHeaders(context);
				// The caller's JSON object gains or overwrites the "http_headers" key as a side
				// effect of the call.
				reqeJson.put("http_headers", httpHeader);
			} catch (JSONException e) {
			}

			// With a host value H and method /api/report/list, the final URL is H/api/report/list.
			String actionURL = url.concat(method);
			RequestParams vo = new RequestParams(actionURL);
			if (null != reqeJson) {
				vo.setRequestJsonData(reqeJson);
			}
			// Every request is sent as multipart, even when the body is only JSON.
			vo.setForceMultipartEntity(true);
			ResponseResult result;
			if (useEncrypt) {
				result = HttpCoreUtil.doOkHttpEncryptPost(context, vo,
						new ResultBuilder(entity), false);
			} else {
				result = HttpCoreUtil.doOkHttpPost(context, vo,
						new ResultBuilder(entity), false);
			}
			// No result means no parsed data, so null replaces the entity instead of returning an
			// unfilled object.
			if (result == null) {
				entity = null;
			}
			return entity;
		} catch (JSONException e) {
			// Failures are logged with printStackTrace and turned into a null return, never into
			// an exception for the caller.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

}
