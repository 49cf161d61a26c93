/*
 * Reads and writes advertisement rows through a content provider whose URI combines an authority
 * string resource with AdvInfoAdapter.PATH. The query methods share PROJECTION and copy each
 * cursor row into an AdDetailData by column name, closing the cursor after the last row.
 * getAdDataList and getAdvInfoNoNullList can then pass the list through getDaySegmentsAdDataList
 * to keep only ads whose time segments contain the current time. Updates and deletes match rows on
 * advid and myindex together. Each public method catches any Throwable, prints it and returns null
 * or false instead of throwing.
 */
package hk.taldazo.facade.adv;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import hk.taldazo.common.data.ContentProviderUtil;
import hk.taldazo.common.util.DateTimeUtils;
import hk.taldazo.facade.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AdvDownloadManager {
	/**
	 * Looks up the provider authority from the context's resources on every call; nothing is
	 * cached.
	 */
	private static String getAuthority(Context context)
	{
		return context.getString(R.id.authority_data);
	}
	
	/**
	 * Builds the table URI from the authority and AdvInfoAdapter.PATH, the same constant the
	 * adapter returns from getPath, so both sides refer to one path.
	 */
	static Uri getAdvInfoContentUri(Context context) {
		Uri res = ContentProviderUtil.getContentUri(getAuthority(context), AdvInfoAdapter.PATH);
		return res;
	}
	
	/**
	 * Columns requested by every query here. Readers find each column by name with getColumnIndex,
	 * so the order carries no meaning, and "_id" is not among them.
	 */
	private static final String[] PROJECTION = new String[] {
		"adtxt",
		"advid",
		"clickAction",
		"clickurl",
		"endtime",
		"image",
		"myindex",
		"ring",
		"name",
		"tyle",
		"updatetime",
		"video",
		"imagefilename",
		"videofilename",
		"ringfilename",
		"daySegments"
	};
	
	/**
	 * Returns every row, or only the rows whose myindex equals the argument when it is non-empty,
	 * optionally filtered by day segment. The result is null, not an empty list, when the cursor
	 * is null or has no rows; filtering keeps that null. A null isDaySegments fails on unboxing
	 * and, like any other error, is caught and returned as null.
	 */
	public static List<AdDetailData> getAdDataList(Context context,String myindex, Boolean isDaySegments) 
	{
		List<AdDetailData> adDetailDataList = null;	
    	try {
    		Cursor cursor;
			Uri uri = getAdvInfoContentUri(context);
			// TextUtils.isEmpty treats both null and "" as no filter.
			if(TextUtils.isEmpty(myindex)){
				cursor = context.getContentResolver().query(uri, PROJECTION, null, null, null);
			}else{
				cursor = context.getContentResolver().query(uri, PROJECTION, "myindex=?",new String[]{myindex}, null);
			}
			if (cursor != null) {
				// moveToFirst is false on an empty cursor, so the list stays null rather than
				// empty.
				if (cursor.moveToFirst()) {
					int idIndex = cursor.getColumnIndex("_id");
					int nameIndex = cursor.getColumnIndex("name");
					int adtxtIndex = cursor.getColumnIndex("adtxt");
					int adidIndex = cursor.getColumnIndex("advid");
					int clickactionIndex = cursor.getColumnIndex("clickAction");
					int clickIndex = cursor.getColumnIndex("clickurl");
					int endtimeIndex = cursor.getColumnIndex("endtime");
					int imageUrlIndex = cursor.getColumnIndex("image");
					int ringIndex = cursor.getColumnIndex("ring");
					int typeIndex = cursor.getColumnIndex("tyle");
					int updateTimeIndex = cursor.getColumnIndex("updatetime");
					int videoIndex = cursor.getColumnIndex("video");
					int imagefileIndex = cursor.getColumnIndex("imagefilename");
					int videofileIndex = cursor.getColumnIndex("videofilename");
					int ringfileIndex = cursor.getColumnIndex("ringfilename");
					int myindexIndex = cursor.getColumnIndex("myindex");
					int daySegmentsIndex = cursor.getColumnIndex("daySegments");
					adDetailDataList = new ArrayList<AdDetailData>();
					while (!cursor.isAfterLast()) {
						String strDaySegments = cursor.getString(daySegmentsIndex);
						AdDetailData adDetailData = new AdDetailData();
						// The id property comes from the advid column, not the provider's _id;
						// advid is also what getAdDetailData, the updates and the delete match on.
						adDetailData.setId(cursor.getInt(adidIndex));
						adDetailData.setAdtxt(cursor.getString(adtxtIndex));
						adDetailData.setClickAction(cursor.getInt(clickactionIndex));
						adDetailData.setClickurl(cursor.getString(clickIndex));
						adDetailData.setEndtime(cursor.getString(endtimeIndex));
						adDetailData.setImage(cursor.getString(imageUrlIndex));
						adDetailData.setMyindex(cursor.getInt(myindexIndex));
						adDetailData.setRing(cursor.getString(ringIndex));
						adDetailData.setType(cursor.getInt(typeIndex));
						adDetailData.setUpdatetime(cursor.getString(updateTimeIndex));
						adDetailData.setVideo(cursor.getString(videoIndex));
						adDetailData.setVideoFileName(cursor.getString(videofileIndex));
						adDetailData.setImageFileName(cursor.getString(imagefileIndex));
						adDetailData.setRingFileName(cursor.getString(ringfileIndex));
						adDetailData.setName(cursor.getString(nameIndex));
						adDetailData.setDaySegments(strDaySegments);
						adDetailDataList.add(adDetailData);
						cursor.moveToNext();
					}
				}
				cursor.close();
			}
			//是否筛选出符合条件的广告
			if(isDaySegments){
				adDetailDataList = getDaySegmentsAdDataList(adDetailDataList);
			}
		} catch (Throwable th) {
			th.printStackTrace();
			// Any failure discards a partly built list, so callers see null rather than incomplete
			// data.
			adDetailDataList = null;
		}
    	return adDetailDataList;
    }
	
	/**
	 * Keeps ads with no time window and ads whose window contains the current time, comparing the
	 * string from DateTimeUtils.getAdvDurationTime against each segment's bounds. A null input
	 * gives null; otherwise a new list is returned and the input list is left unchanged.
	 */
	private static List<AdDetailData> getDaySegmentsAdDataList(List<AdDetailData> adDetailDataList) {
		List<AdDetailData> getAdDetailDatas = null;
		if(adDetailDataList != null){
			String nowTime = DateTimeUtils.getAdvDurationTime(new Date());
			getAdDetailDatas = new ArrayList<AdDetailData>();
			for (AdDetailData adDetailData : adDetailDataList) {
				String daySegments = adDetailData.getDaySegments();
				// A null segment string, or one without ':', means the ad is not time-limited, so
				// it is kept whatever the time.
				if(daySegments == null || !daySegments.contains(":")){
					getAdDetailDatas.add(adDetailData);
				}else{
					// Segments are comma separated and each one is start-end, for example
					// "08:00-12:00,14:00-18:00".
					String[] time = daySegments.split(",");
					
					for(int i = 0; i < time.length; i++){
						String[] detailTime = time[i].split("-");
						// Both bounds are exclusive and compared as strings. With the segments
						// above and a current string of "09:30", "09:30" sorts after "08:00" and
						// before "12:00", so the ad is kept; at exactly "08:00" it is not. An ad
						// matching more than one segment is added once per match. A segment
						// without '-' makes detailTime[1] throw, and the caller then returns null.
						if(nowTime.compareTo(detailTime[0]) > 0 && nowTime.compareTo(detailTime[1]) < 0){
							getAdDetailDatas.add(adDetailData);
						}
					}
				}
			}
		}
		return getAdDetailDatas;
	}

	/**
	 * Same row mapping as getAdDataList but with no selection and no time filter, so it returns
	 * every stored ad, or null when there are none or the query fails.
	 */
	public static List<AdDetailData> getList(Context context) {
		List<AdDetailData> adDetailDataList = null;	
    	try {
			Uri uri = getAdvInfoContentUri(context);
			Cursor cursor = context.getContentResolver().query(uri, PROJECTION, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int idIndex = cursor.getColumnIndex("_id");
					int nameIndex = cursor.getColumnIndex("name");
					int adtxtIndex = cursor.getColumnIndex("adtxt");
					int adidIndex = cursor.getColumnIndex("advid");
					int clickactionIndex = cursor.getColumnIndex("clickAction");
					int clickIndex = cursor.getColumnIndex("clickurl");
					int endtimeIndex = cursor.getColumnIndex("endtime");
					int imageUrlIndex = cursor.getColumnIndex("image");
					int ringIndex = cursor.getColumnIndex("ring");
					int typeIndex = cursor.getColumnIndex("tyle");
					int updateTimeIndex = cursor.getColumnIndex("updatetime");
					int videoIndex = cursor.getColumnIndex("video");
					int imagefileIndex = cursor.getColumnIndex("imagefilename");
					int videofileIndex = cursor.getColumnIndex("videofilename");
					int ringfileIndex = cursor.getColumnIndex("ringfilename");
					int indexIndex = cursor.getColumnIndex("myindex");
					int daySegmentsIndex = cursor.getColumnIndex("daySegments");
					adDetailDataList = new ArrayList<AdDetailData>();
					while (!cursor.isAfterLast()) {
						AdDetailData adDetailData = new AdDetailData();
						adDetailData.setId(cursor.getInt(adidIndex));
						adDetailData.setAdtxt(cursor.getString(adtxtIndex));
						adDetailData.setClickAction(cursor.getInt(clickactionIndex));
						adDetailData.setClickurl(cursor.getString(clickIndex));
						adDetailData.setEndtime(cursor.getString(endtimeIndex));
						adDetailData.setImage(cursor.getString(imageUrlIndex));
						adDetailData.setMyindex(cursor.getInt(indexIndex));
						adDetailData.setRing(cursor.getString(ringIndex));
						adDetailData.setType(cursor.getInt(typeIndex));
						adDetailData.setUpdatetime(cursor.getString(updateTimeIndex));
						adDetailData.setVideo(cursor.getString(videoIndex));
						adDetailData.setVideoFileName(cursor.getString(videofileIndex));
						adDetailData.setImageFileName(cursor.getString(imagefileIndex));
						adDetailData.setRingFileName(cursor.getString(ringfileIndex));
						adDetailData.setName(cursor.getString(nameIndex));
						adDetailData.setDaySegments(cursor.getString(daySegmentsIndex));
						adDetailDataList.add(adDetailData);
						cursor.moveToNext();
					}
				}
				cursor.close();
			}
		} catch (Throwable th) {
			th.printStackTrace();
			adDetailDataList = null;
		}
    	return adDetailDataList;
	}
	
	/**
	 * 获取图片不为空的广告列表，没有时返回全部广告
	 * @param myindex 不传时查所有记录
	 * @param isDaySegments 是否筛选出符合条件的广告
	 */
	public static List<AdDetailData> getAdvInfoNoNullList(Context context,String myindex, Boolean isDaySegments) {
		List<AdDetailData> adDetailDataList = null;	
    	try {
    		Cursor cursor;
			Uri uri = getAdvInfoContentUri(context);
			if(TextUtils.isEmpty(myindex)){
				// In this class only the filename overload of updateAdvInfo writes a non-null
				// imagefilename; insertAdDetailData leaves it unset and the other overload can
				// clear it.
				cursor = context.getContentResolver().query(uri, PROJECTION, "imagefilename IS NOT NULL", null, null);
			}else{
				cursor = context.getContentResolver().query(uri, PROJECTION,
							"imagefilename IS NOT NULL AND myindex=?",new String[]{myindex}, null);
			}
			// A zero-row result is closed and dropped so the fallback below runs the same query
			// without the image condition. For example, if no row with myindex 3 has an image file
			// name yet, all myindex 3 rows are returned instead.
			if(cursor != null && cursor.getCount() == 0){
				cursor.close();
				cursor = null;
			}
			// Also reached when the provider returned null for the first query.
			if(cursor == null){
				if(TextUtils.isEmpty(myindex)){
					cursor = context.getContentResolver().query(uri, PROJECTION, null, null, null);
				}else{
					cursor = context.getContentResolver().query(uri, PROJECTION, 
								"myindex=?",new String[]{myindex}, null);
				}
			}
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int idIndex = cursor.getColumnIndex("_id");
					int nameIndex = cursor.getColumnIndex("name");
					int adtxtIndex = cursor.getColumnIndex("adtxt");
					int adidIndex = cursor.getColumnIndex("advid");
					int clickactionIndex = cursor.getColumnIndex("clickAction");
					int clickIndex = cursor.getColumnIndex("clickurl");
					int endtimeIndex = cursor.getColumnIndex("endtime");
					int imageUrlIndex = cursor.getColumnIndex("image");
					int ringIndex = cursor.getColumnIndex("ring");
					int typeIndex = cursor.getColumnIndex("tyle");
					int updateTimeIndex = cursor.getColumnIndex("updatetime");
					int videoIndex = cursor.getColumnIndex("video");
					int imagefileIndex = cursor.getColumnIndex("imagefilename");
					int videofileIndex = cursor.getColumnIndex("videofilename");
					int ringfileIndex = cursor.getColumnIndex("ringfilename");
					int myindexIndex = cursor.getColumnIndex("myindex");
					int daySegmentsIndex = cursor.getColumnIndex("daySegments");
					adDetailDataList = new ArrayList<AdDetailData>();
					while (!cursor.isAfterLast()) {
						AdDetailData adDetailData = new AdDetailData();
						adDetailData.setId(cursor.getInt(adidIndex));
						adDetailData.setAdtxt(cursor.getString(adtxtIndex));
						adDetailData.setClickAction(cursor.getInt(clickactionIndex));
						adDetailData.setClickurl(cursor.getString(clickIndex));
						adDetailData.setEndtime(cursor.getString(endtimeIndex));
						adDetailData.setImage(cursor.getString(imageUrlIndex));
						adDetailData.setMyindex(cursor.getInt(myindexIndex));
						adDetailData.setRing(cursor.getString(ringIndex));
						adDetailData.setType(cursor.getInt(typeIndex));
						adDetailData.setUpdatetime(cursor.getString(updateTimeIndex));
						adDetailData.setVideo(cursor.getString(videoIndex));
						adDetailData.setVideoFileName(cursor.getString(videofileIndex));
						adDetailData.setImageFileName(cursor.getString(imagefileIndex));
						adDetailData.setRingFileName(cursor.getString(ringfileIndex));
						adDetailData.setName(cursor.getString(nameIndex));
						adDetailData.setDaySegments(cursor.getString(daySegmentsIndex));
						adDetailDataList.add(adDetailData);
						cursor.moveToNext();
					}
				}
				cursor.close();
			}
			//是否筛选出符合条件的广告
			if(isDaySegments){
				adDetailDataList = getDaySegmentsAdDataList(adDetailDataList);
			}
		} catch (Throwable th) {
			th.printStackTrace();
			adDetailDataList = null;
		}
    	return adDetailDataList;
    }
	
	
	
	/**
	 * Matches rows on advid alone, so when several myindex values share an advid only the first
	 * row the provider returns is used. Returns null when nothing matches or on any error.
	 */
	public static AdDetailData getAdDetailData(Context context, int id) {
		AdDetailData adDetailData = null;	
    	try {
			Uri uri = getAdvInfoContentUri(context);
			Cursor cursor = context.getContentResolver().query(uri, PROJECTION, 
							"advid=?",new String[]{String.valueOf(id)}, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int idIndex = cursor.getColumnIndex("_id");
					int myindexIndex = cursor.getColumnIndex("myindex");
					int adtxtIndex = cursor.getColumnIndex("adtxt");
					int adidIndex = cursor.getColumnIndex("advid");
					int clickactionIndex = cursor.getColumnIndex("clickAction");
					int clickIndex = cursor.getColumnIndex("clickurl");
					int endtimeIndex = cursor.getColumnIndex("endtime");
					int imageUrlIndex = cursor.getColumnIndex("image");
					int ringIndex = cursor.getColumnIndex("ring");
					int typeIndex = cursor.getColumnIndex("tyle");
					int updateTimeIndex = cursor.getColumnIndex("updatetime");
					int videoIndex = cursor.getColumnIndex("video");
					int imagefileIndex = cursor.getColumnIndex("imagefilename");
					int videofileIndex = cursor.getColumnIndex("videofilename");
					int ringfileIndex = cursor.getColumnIndex("ringfilename");
					int nameIndex = cursor.getColumnIndex("name");
					int daySegmentsIndex = cursor.getColumnIndex("daySegments");
					adDetailData = new AdDetailData();
					adDetailData.setId(cursor.getInt(adidIndex));
					adDetailData.setAdtxt(cursor.getString(adtxtIndex));
					adDetailData.setClickAction(cursor.getInt(clickactionIndex));
					adDetailData.setClickurl(cursor.getString(clickIndex));
					adDetailData.setEndtime(cursor.getString(endtimeIndex));
					adDetailData.setImage(cursor.getString(imageUrlIndex));
					adDetailData.setMyindex(cursor.getInt(myindexIndex));
					adDetailData.setRing(cursor.getString(ringIndex));
					adDetailData.setType(cursor.getInt(typeIndex));
					adDetailData.setUpdatetime(cursor.getString(updateTimeIndex));
					adDetailData.setVideo(cursor.getString(videoIndex));
					adDetailData.setVideoFileName(cursor.getString(videofileIndex));
					adDetailData.setImageFileName(cursor.getString(imagefileIndex));
					adDetailData.setRingFileName(cursor.getString(ringfileIndex));
					adDetailData.setName(cursor.getString(nameIndex));
					adDetailData.setDaySegments(cursor.getString(daySegmentsIndex));
				}
				cursor.close();
			}
		} catch (Throwable th) {
			th.printStackTrace();
			adDetailData = null;
		}
    	return adDetailData;
	}
	
	/**
	 * Inserts a new row from the object's fields and leaves the three file name columns unset. A
	 * true result means only that insert did not throw; the returned Uri is not checked.
	 */
	public static final boolean insertAdDetailData(Context context,AdDetailData adDetailData) {
		boolean res = false;
		try {
			Uri uri = getAdvInfoContentUri(context);
			ContentValues values = new ContentValues();
			values.put("myindex", adDetailData.getMyindex());
			values.put("advid", adDetailData.getId());
			values.put("clickAction", adDetailData.getClickAction());
			values.put("clickurl", adDetailData.getClickurl());
			values.put("endtime", adDetailData.getEndtime());
			values.put("image", adDetailData.getImage());
			values.put("ring", adDetailData.getRing());
			values.put("tyle", adDetailData.getType());
			values.put("updatetime", adDetailData.getUpdatetime());
			values.put("video", adDetailData.getVideo());
			values.put("name", adDetailData.getName());
			values.put("daySegments", adDetailData.getDaySegments());
			// Empty text is stored as NULL rather than "", so readers get null back in both cases.
			if(TextUtils.isEmpty(adDetailData.getAdtxt())){
				values.putNull("adtxt");
			}else{
				values.put("adtxt", adDetailData.getAdtxt());
			}
			context.getContentResolver().insert(uri, values);
			res = true;
		} catch (Throwable th) {
			th.printStackTrace();
		}
		return res;
	}
	
	/**
	 * Overwrites the descriptive columns of the row matching the object's advid and myindex. Each
	 * true flag sets its file name column to NULL, with audioChanged clearing videofilename. After
	 * imageChanged, getAdvInfoNoNullList no longer prefers that row until the filename overload
	 * records a new name. Returns true even if no row matched.
	 */
	public static final boolean updateAdvInfo(Context context,AdDetailData adDetailData, boolean audioChanged, boolean imageChanged, boolean ringChange) {
		boolean res = false;
		try {
			Uri uri = getAdvInfoContentUri(context);
			ContentValues values = new ContentValues();
			values.put("myindex", adDetailData.getMyindex());
			values.put("advid", adDetailData.getId());
			values.put("clickAction", adDetailData.getClickAction());
			values.put("clickurl", adDetailData.getClickurl());
			values.put("endtime", adDetailData.getEndtime());
			values.put("image", adDetailData.getImage());
			values.put("ring", adDetailData.getRing());
			values.put("tyle", adDetailData.getType());
			values.put("updatetime", adDetailData.getUpdatetime());
			values.put("video", adDetailData.getVideo());
			values.put("name", adDetailData.getName());
			values.put("daySegments", adDetailData.getDaySegments());
			if(audioChanged){
				values.putNull("videofilename");
			}
			if(imageChanged){
				values.putNull("imagefilename");
			}
			if(ringChange){
				values.putNull("ringfilename");
			}
			if(TextUtils.isEmpty(adDetailData.getAdtxt())){
				values.putNull("adtxt");
			}else{
				values.put("adtxt", adDetailData.getAdtxt());
			}
			// The selection uses the same advid and myindex written into values, so those key
			// columns keep their values.
			context.getContentResolver().update(uri, values, "advid=? AND myindex=?",
													new String[]{String.valueOf(adDetailData.getId()),String.valueOf(adDetailData.getMyindex())});
			res = true;
		} catch (Throwable th) {
			th.printStackTrace();
		}
		return res;
	}
	
	/**
	 * Records the local file names for one row identified by advid and myindex. Each null or empty
	 * name is written as NULL, so all three columns are replaced on every call, and a caller
	 * changing one file must pass the other names again.
	 */
	public static final boolean updateAdvInfo(Context context,int adid,int myindex,String videoFilename,String imageFilename,String ringFilename) {
		boolean res = false;
		try {
			Uri uri = getAdvInfoContentUri(context);
			ContentValues values = new ContentValues();
			if(TextUtils.isEmpty(videoFilename)){
				values.putNull("videofilename");
			}else{
				values.put("videofilename", videoFilename);
			}
			if(TextUtils.isEmpty(imageFilename)){
				values.putNull("imagefilename");
			}else{
				values.put("imagefilename", imageFilename);
			}
			if(TextUtils.isEmpty(ringFilename)){
				values.putNull("ringfilename");
			}else{
				values.put("ringfilename", ringFilename);
			}
			context.getContentResolver().update(uri, values, "advid=? AND myindex=?",
													new String[]{String.valueOf(adid),String.valueOf(myindex)});
			res = true;
		} catch (Throwable th) {
			th.printStackTrace();
		}
		return res;
	}
	
	/**
	 * res starts true and turns false only if the delete throws, so deleting a row that does not
	 * exist still returns true.
	 */
	public static boolean deleteAdvInfo(Context context,int adid,int myindex)
	{
		boolean res = true;
		try
		{
			Uri uri = getAdvInfoContentUri(context);
			context.getContentResolver()
				   .delete(uri,"advid=? AND myindex=?",
						   new String[] {String.valueOf(adid),String.valueOf(myindex)});

		}
		catch (Throwable thr)
		{
			thr.printStackTrace();
			res = false;
		}
		return res;
	}
}
