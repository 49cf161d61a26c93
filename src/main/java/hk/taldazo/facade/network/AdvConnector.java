/*
 * Builds JSON requests to the ad host, for fetching ads and for reporting ad statistics. Both
 * methods read the ad host URL from FrameworkConfig and append a fixed path. They mark the request
 * as encrypted and multipart, then post it through OkHttpConnector and return the reply directly.
 * The download method reports an error as result "failed", while the upload method returns null.
 */
package hk.taldazo.facade.network;

import android.content.Context;

import hk.taldazo.common.network.OkHttpConnector;
import hk.taldazo.common.network.RequestParams;
import hk.taldazo.common.network.ResponseResult;
import hk.taldazo.common.util.DateTimeUtils;
import hk.taldazo.facade.adv.AdData;
import hk.taldazo.facade.adv.UploadData;
import hk.taldazo.facade.adv.UploadDetailData;
import hk.taldazo.facade.config.FrameworkConfig;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvConnector {

	private static final String URL_ADV_DOWNLOAD = "/ad/getAds.do";
	private static final String URL_ADV_UPLOAD = "/ad/sendStat.do";
	
	/**
	 * 下载广告数据
	 * 
	 * @param context
	 * @param mobile 用户号码
	 * @param agentName 代理商名称, 可为 null
	 * @param location 纬度和经度, 可为 null
	 * @return 响应结果
	 */
	public static final ResponseResult downloadAdv(Context context, String mobile, String agentName, double[] location) {
        final ResponseResult responseResult = new ResponseResult();
        try {
            FrameworkConfig frameworkConfig = FrameworkConfig.getConfig(context);
            String url = frameworkConfig.getHttpRequestHost().getAdvHostUrl();
            JSONObject requestJsonData = new JSONObject();
            requestJsonData.put("mobile", mobile);
            if (agentName != null) {
            	requestJsonData.put("agentName", agentName);
            } else {
            	// agentName is always sent, as an empty string when absent, but the coordinates
            	// are left out entirely when location is null.
            	requestJsonData.put("agentName", "");
            }
            if (location != null) {
            	// location needs at least two entries, latitude first; a shorter array throws, and
            	// the result becomes "failed".
            	requestJsonData.put("latitude", location[0]);
            	requestJsonData.put("longtitude", location[1]);
            }
            url = url.concat(URL_ADV_DOWNLOAD);
            RequestParams vo = new RequestParams(url);
            vo.setRequestJsonData(requestJsonData);
            vo.setEncryption(true);
            vo.setForceMultipartEntity(true);
            String content = OkHttpConnector.post(context, vo);
            JSONObject jsonObject = new JSONObject(content);
            responseResult.parseJSON(jsonObject);
            // A missing time key gives null, so the result stays as parseJSON set it and no AdData
            // is attached.
            String time = jsonObject.optString("time", null);
            // A reply with a time sets the result to success and AdData is built from the whole
            // response object.
            if (time != null) {
            	responseResult.setResult("success");
            	responseResult.setResultData(AdData.BUILDER.createJSONResult(jsonObject));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any error ends here, including a config error, a JSON build error, a network error
            // or a reply that is not a JSON object, and it overwrites whatever parseJSON had set.
            responseResult.setResult("failed");
        }
        return responseResult;
	}
	
	/**
	 * 上传广告展示、点击数据
	 * 
	 * @param context
	 * @param queryUploadData 按小时汇总的展示、点击数据
	 * @return 响应结果, 出错时为 null
	 */
	public static final ResponseResult uploadAdv(Context context, List<UploadData> queryUploadData) {
		// Stays null unless the post returns, so callers must check for null.
		ResponseResult responseResult = null;
		try {
			FrameworkConfig frameworkConfig = FrameworkConfig.getConfig(context);
			String url = frameworkConfig.getHttpRequestHost().getAdvHostUrl();
			JSONObject requestJsonData = new JSONObject();
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < queryUploadData.size(); i++) {
				UploadData data = queryUploadData.get(i);
				JSONArray array = new JSONArray();
				JSONObject jsondataItem = new JSONObject();
				// Each time must be epoch milliseconds in decimal text, or the parse throws and
				// the whole upload is dropped; the pattern keeps the hour and writes literal 00
				// for minutes and seconds.
				String formatDate = DateTimeUtils.long2String(Long.parseLong(data.getTime()), "yyyy-MM-dd HH:00:00");
				jsondataItem.put("timebyhour", formatDate);
				List<UploadDetailData> lataDatas = data.getList();
				for (int j = 0; j < lataDatas.size(); j++) {
					UploadDetailData detailData = lataDatas.get(j);
					JSONObject jsonitem = new JSONObject();
					// Each record becomes {timebyhour, items:[{id, show, click}]}; an empty detail
					// list still sends its hour with an empty items array.
					jsonitem.put("id", detailData.getAdid());
					jsonitem.put("show", detailData.getShownum());
					jsonitem.put("click", detailData.getClicknum());
					array.put(jsonitem);
				}
				jsondataItem.put("items", array);
				jsonArray.put(jsondataItem);
			}
			requestJsonData.put("records", jsonArray);
			url = url.concat(URL_ADV_UPLOAD);
            RequestParams vo = new RequestParams(url);
			vo.setRequestJsonData(requestJsonData);
            vo.setEncryption(true);
            vo.setForceMultipartEntity(true);
            // This overload is given a null result builder, so unlike the download no result data
            // is built here.
            responseResult = OkHttpConnector.post(context, vo, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseResult;
	}
	
}
