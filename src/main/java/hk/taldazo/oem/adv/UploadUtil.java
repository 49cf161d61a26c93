/*
 * Records ad show and click events in a local store, each stamped with a server-adjusted hour, and
 * counts them in shared preferences. Reaching 100 shows or 5 clicks while online starts an upload
 * task, as do both foreground and background switches. The task marks pending rows as sending,
 * resets the counters, uploads, applies the result locally on success and then resets the send
 * status.
 */
package hk.taldazo.oem.adv;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import hk.taldazo.common.log.Log;
import hk.taldazo.common.network.ResponseResult;
import hk.taldazo.common.util.ContextUtils;
import hk.taldazo.common.util.DateTimeUtils;
import hk.taldazo.facade.adv.AdvInfoUploadManager;
import hk.taldazo.facade.adv.UploadData;
import hk.taldazo.facade.network.AdvConnector;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class UploadUtil {
	// 与服务器时间的偏移量
	private long tiemOffset ; 
	private Context context ;
	private String uploadTime ;
	private static final String SUCCESS = "success";
	
	private static final String TAG = "AdvUpload";
	/**
	 * Package-private so DownloadAdvDataTask can write the offset under the same key.
	 */
	static final String PREF_UPLOAD_TIME = "pref_upload_time";
	static final String PREF_UPLOAD_SHOWUM = "pref_upload_shownum";
	static final String PREF_UPLOAD_CLICKNUM = "pref_upload_clicknum";
	
	private static final String SENDING = "1";
	private static final String SENDFAILURE = "0";
	
	private SharedPreferences mPref ; 
	
	
	public UploadUtil(Context context){
		this.context = context  ;
		
		mPref = PreferenceManager.getDefaultSharedPreferences(context);
		//取出存储的时间偏移量
		tiemOffset = mPref.getLong(PREF_UPLOAD_TIME, 0);
	}
	
	
	/**
	 * Counters change only when the store write returns true, and a flag other than 1 or 2 is
	 * stored but not counted. Counters reset only inside the upload task, so above the threshold
	 * every further event starts another task.
	 */
	public void updateNum(String adid,int flag){
		//更新数据
		boolean b = AdvInfoUploadManager
				.insertOrUpdateInfoUploadInfo(context, adid,
						getUploadTime(), flag);
		//flag 1 说明是广告点击
		//flag 2 说明是广告显示
		if(b){
			int showNum = mPref.getInt(PREF_UPLOAD_SHOWUM, 0);
			int clickNum = mPref.getInt(PREF_UPLOAD_CLICKNUM, 0);
			if(flag==2){
				Log.i(TAG, "show-->"+(showNum+1)+"-->"+adid);
				// 累加广告显示数量 ，累计100次上传数据
				SharedPreferences.Editor editor = mPref.edit();
				editor.putInt(PREF_UPLOAD_SHOWUM, showNum+1);
				editor.commit();
				if (mPref.getInt(PREF_UPLOAD_SHOWUM, 0) >= 100&& ContextUtils.getNetWorkSate(context)) {
					Log.i(TAG, "show100Upload");
					new UploadAdvDataAsynctack().execute();
				}
			}else if(flag == 1){
				Log.i(TAG, "click-->"+(clickNum+1)+"-->"+adid);
				// 累加广告点击数量 ，累计5次上传数据
				SharedPreferences.Editor editor = mPref.edit();
				editor.putInt(PREF_UPLOAD_CLICKNUM, clickNum+1);
				editor.commit();
				
				if (mPref.getInt(PREF_UPLOAD_CLICKNUM, 0) >= 5&& ContextUtils.getNetWorkSate(context)) {
					new UploadAdvDataAsynctack().execute();
					Log.i(TAG, "clic5kUpload");
				}
			}
		}
	}
	
	
	/**
	 * 获得当前时间，用于记录数据
	 * */
	private String getUploadTime(){
		// Adds the offset and zeroes minutes and seconds; for example, a device time of 14:37 with
		// +5 min becomes 14:42, which is recorded as 14:00:00 of that day.
		Date curDate = new Date(System.currentTimeMillis());
		long uploadtime = curDate.getTime()+tiemOffset;
		Date date = new Date(uploadtime);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:00:00");
		return String.valueOf(DateTimeUtils.convert2long(formatter.format(date)));
	}
	
	
	/***
	 * fromfrontToback
	 */
	public void frontToBack() {
		if (ContextUtils.getNetWorkSate(context)) {
			new UploadAdvDataAsynctack().execute();
		}
	}
	
	/***
	 * fromBackToFront
	 */
	public void backToFront() {
		if (ContextUtils.getNetWorkSate(context)) {
			new UploadAdvDataAsynctack().execute();
		}
	}
	
	private void clearPrefData() {
		SharedPreferences.Editor editor = mPref.edit();
		editor.putInt(PREF_UPLOAD_CLICKNUM, 0);
		editor.putInt(PREF_UPLOAD_SHOWUM, 0);
		editor.commit();
	}
	
	private class UploadAdvDataAsynctack extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(final Void... urls) {
			// 先清除不用的数据
			AdvInfoUploadManager.clearNoUseData(context);

			final HashSet<String> queryTime = AdvInfoUploadManager
					.queryTime(context);
			if (queryTime != null) {

				final List<UploadData> uploadDatas = AdvInfoUploadManager
						.queryUploadData(context, queryTime);
				if (uploadDatas != null && uploadDatas.size() > 0) {
					// 将要修改的广告状态全部标注为”正在发送“
					AdvInfoUploadManager.updateAdvInfoUploadStatus(context,
							SENDFAILURE, SENDING);// 0,1

					clearPrefData();
					
					final ResponseResult uploadAdv = AdvConnector.uploadAdv(
							context, uploadDatas);
					if (uploadAdv != null && uploadAdv.isSuccess()) {
						// 上传成功后更新本地数据
						AdvInfoUploadManager.updateLocalData(context,
								uploadDatas);
					}
					//将广告的状态更新sendStatus
					AdvInfoUploadManager.updateAdvInfoUploadStatus(context,
							SENDING, SENDFAILURE);// 1,0
				}
			}
			return null;
		}

	}
}
