/*
 * Keeps per-ad show and click counters in a content provider table and prepares them for
 * reporting, with each row keyed by an ad id and a time string. The counters are stored as text
 * and read back with Integer.parseInt. insertOrUpdateInfoUploadInfo increments them as events
 * happen. queryTime gathers the distinct times, queryUploadData turns the status-'0' rows for
 * those times into UploadData objects, and updateLocalData subtracts the reported counts from the
 * stored ones. updateAdvInfoUploadStatus changes status in bulk, and the two clear methods delete
 * rows whose counts are both '0'. Most methods catch their own exceptions, print the stack trace
 * and return false or null.
 */
package hk.taldazo.facade.adv;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import hk.taldazo.common.data.ContentProviderUtil;
import hk.taldazo.facade.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class AdvInfoUploadManager {
	/**
	 * Column order matters: UpdateInfoUploadInfo reads the row id with cursor.getString(0), and
	 * that is "_id" only because it comes first here.
	 */
	private static final String[] PROJECTION = { "_id", "adid", "clicknum", "shownum", "time", "status" };
	/**
	 * Used by queryTime to fetch just the time column.
	 */
	private static final String[] TIMEPROJECTION = { "time" };
	
	/**
	 * Flag values for insertOrUpdateInfoUploadInfo and getShowOrClickNum. INSERT matches neither
	 * count branch, so it creates a row with both counts "0", or leaves an existing row's counts
	 * unchanged.
	 */
	public static final int INSERT = 0;
	public static final int CLICK = 1;
	public static final int SHOW = 2;

	/**
	 * Reads the provider authority from the app's resources on every call, and the table URI below
	 * is built from it.
	 */
	private static String getAuthority(Context context) {
		return context.getString(R.id.authority_data);
	}

	/**
	 * 广告信息内容地址
	 * 
	 * @param context
	 *        上下文
	 */
	static Uri getAdvInfoUploadContentUri(final Context context) {
		// Every query in this class targets this one table path under that authority.
		return ContentProviderUtil.getContentUri(getAuthority(context), "advuploadinfo");
	}

        /**
         * 更新或添加数据库信息
         */
	public static boolean insertOrUpdateInfoUploadInfo(Context context, String adid, String time,
		int flag) {
	    // Records one event for the (adid, time) row. If the row exists, only the counter named by
	    // flag is rewritten as its stored value plus one; otherwise a new row is inserted. Returns
	    // false for an empty adid or time, and for any exception, including stored counts that are
	    // not numeric.
	    try
	     {
	        if (TextUtils.isEmpty(adid) || TextUtils.isEmpty(time))
		{
		     return false;
		}
	        Uri uri = getAdvInfoUploadContentUri(context);
		// Matches on adid and time regardless of status, so rows already given another status keep
		// counting.
		Cursor cursor = context.getContentResolver().query(uri, PROJECTION, "adid=? AND time=?", new String[]
		             {adid, time}, null);
		int shownum = 0;
		int clicknum = 0;
		int show = 0;
		int click = 0;
		String clicknumstr = null;
		String shownumstr = null;
		String _id = null;
		if (cursor != null)
		{
        		// Only the first matching row is read. Both incremented values are prepared, but
        		// flag decides which one is written. Example: stored clicknum "2" with flag CLICK
        		// writes "3" and leaves shownum alone.
        		if (cursor.moveToFirst())
	        	{
		              int id_Index = cursor.getColumnIndex("_id");
		              int shownumindex = cursor.getColumnIndex("shownum");
		              int clicknumindex = cursor.getColumnIndex("clicknum");
		              _id = cursor.getString(id_Index);
		              shownum = Integer.parseInt(cursor.getString(shownumindex));
		              clicknum = Integer.parseInt(cursor.getString(clicknumindex));
		              show = shownum + 1;
		              click = clicknum + 1;
        			shownumstr = String.valueOf(show);
        			clicknumstr = String.valueOf(click);
        		}
		        cursor.close();
		}
        		ContentValues Values = new ContentValues();
        		if ((flag == CLICK) && clicknumstr != null)
        		{
			    Values.put("clicknum", clicknumstr);
			}
			else if (flag == SHOW && shownumstr != null)
			{
			    Values.put("shownum", shownumstr);
			}
			// The update filters on adid and time again, so it changes every row with that pair,
			// not only the one whose _id was read.
			if (_id != null)
			{
			    context.getContentResolver().update(uri, Values, "adid=? AND time=?", new String[]
				            {adid, time});
			}
			else
			{
			    // A new row records this call's show or click and nothing else.
			    Values.put("clicknum", flag == CLICK ? "1" : "0");
			    Values.put("shownum", flag == SHOW ? "1" : "0");
			    Values.put("adid", adid);
			    Values.put("time", time);
			    context.getContentResolver().insert(uri, Values);
			}
			return true;
		}
		catch (Exception ex)
		{
		       ex.printStackTrace();
		       return false;
		}
	}

        /**
        *得到广告展示或点击值
        */
	public static String getShowOrClickNum(Context context, String adid, String time, int flag) {
	    // Returns the stored count for the chosen flag plus one, as text, and writes nothing; for
	    // example, shownum "4" with SHOW gives "5". Only rows with status '0' count. Null comes
	    // back when there is no such row, when flag is neither SHOW nor CLICK, or when the value
	    // cannot be parsed.
	    String show = null;
	    String click = null;
	    String shownumstr = "0";
            String clicknumstr = "0";
	    try
	    {
	        Uri uri = getAdvInfoUploadContentUri(context);
        		Cursor cursor = context.getContentResolver().query(uri, PROJECTION, 
        		"adid=? AND time=? AND status='0'", new String[]{adid, time}, null);
	        	if (cursor != null) 
		        {
		              if (cursor.moveToFirst())
		              {
		                   int shownumindex = cursor.getColumnIndex("shownum");
	                          int clicknumindex = cursor.getColumnIndex("clicknum");
	                          if(flag == SHOW)
	                          {
	                              shownumstr = cursor.getString(shownumindex);
	                              show = String.valueOf(Integer.parseInt(shownumstr) + 1);
	                              // The cursor is closed before each early return as well as on
	                              // the fall-through path below.
	                              cursor.close();
	                              return show;
	                          }
	                          else if(flag == CLICK)
	                          {
	                              clicknumstr = cursor.getString(clicknumindex);
			              click = String.valueOf(Integer.parseInt(clicknumstr) + 1);
			              cursor.close();
			              return click;
	                          }
			        }
        			cursor.close();
			}
		}
		catch (Exception e)
		{
		     e.printStackTrace();
	        }
		return null;
	}

	/**
	 * Copies the first status-'0' row for adid and time into an AdUploadData, keeping the counts
	 * as the raw stored strings. Returns null for empty arguments, for no matching row or for any
	 * exception.
	 */
	public static AdUploadData getUploadAdData(Context context, String adid, String time) {
	    AdUploadData value = null;
           try
           {
               Uri uri = getAdvInfoUploadContentUri(context);
               if (TextUtils.isEmpty(adid) || TextUtils.isEmpty(time))
               {
	            return null;
	       }
               Cursor cursor = context.getContentResolver().query(uri, PROJECTION, 
                       "adid=? AND time=? AND status='0'", new String[]{adid,time}, null);
               if (cursor != null)
	        {
            	   if (cursor.moveToFirst())
			{
		               int shownumindex = cursor.getColumnIndex("shownum");
			      int clicknumindex = cursor.getColumnIndex("clicknum");
			      int statusIndex = cursor.getColumnIndex("status");

			      value = new AdUploadData();
			      value.setAdid(adid);
			      value.setClickNum(cursor.getString(clicknumindex));
			      value.setShowNum(cursor.getString(shownumindex));
			      value.setStatus(cursor.getString(statusIndex));
			      value.setTime(time);
		    }
                    cursor.close();
		}
        }
	    catch (Exception ex)
	    {
		   ex.printStackTrace();
		   return null;
	    }
		return value;
	}

	/**
	 * 更新数据中statusNow改为statusAfter
	 * 
	 * @param context
	 *        上下文
	 * @param statusNow
	 *        更新的原状态
	 * @param statusAfter
	 *        更新的后状态
	 */
	public static void updateAdvInfoUploadStatus(Context context, String statusNow, String statusAfter) {
	    try
	     {
	         Uri uri = getAdvInfoUploadContentUri(context);
		  ContentValues updateValues = new ContentValues();
	        updateValues.put("status", statusAfter);
	        // Every row whose status equals statusNow is changed, whatever its ad or time, and a
	        // failed update is only logged.
	        context.getContentResolver().update(uri, updateValues, "status=?", new String[]
	             {statusNow});
	    }
	    catch (Exception ex)
	    {
		ex.printStackTrace();
	    }
	}

	/**
	 * 查询广告上报时间集合
	 * @param context
	 * @return
	 */
	public static HashSet<String> queryTime(Context context)
	{
	     try
	     {
	        Uri uri = getAdvInfoUploadContentUri(context);
		// Reads all rows regardless of status, so the set holds every distinct time in the table.
		// The set is empty when the table is empty, and the method returns null only if the cursor
		// is null or an exception occurs.
		Cursor cursor = context.getContentResolver().query(uri, TIMEPROJECTION, null, null, null);
		if (cursor != null)
		{
              	HashSet<String> set = new HashSet<String>();
			if (cursor.moveToFirst())
			{
               		int index = cursor.getColumnIndex("time");
				while (!cursor.isAfterLast())
				{
                   		   String value = cursor.getString(index);
					set.add(value);
					cursor.moveToNext();
		                }
           		}
			cursor.close();
			return set;
		}
		}
		catch (Exception ex)
		{
		    ex.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Deletes rows whose show and click counts are both the text '0' and whose status is '0', such
	 * as rows drained by updateLocalData or created with the INSERT flag. Returns false only when
	 * the delete throws.
	 */
	public static final boolean clearUploadData(final Context context)
	{
	    try
	    {
             final Uri uri = getAdvInfoUploadContentUri(context);
		context.getContentResolver().delete(uri, "shownum='0' AND clicknum='0' AND status=?", new String[]{"0"});
	    }
	    catch(Throwable ex)
	    {
		ex.printStackTrace();
		return false;
	    }
	    return true;
	}
	
	/**
	 * Runs the same zero-count delete as clearUploadData but ignores status, so zero rows of any
	 * status are removed.
	 */
	public static final boolean clearNoUseData(final Context context)
	{
	    try
	    {
             final Uri uri = getAdvInfoUploadContentUri(context);
		context.getContentResolver().delete(uri, "shownum='0' AND clicknum='0'", null);
	    }
	    catch(Throwable ex)
	    {
		ex.printStackTrace();
		return false;
	    }
	    return true;
	}
	
	/**
	 * 从本地数据中减去已上报的数量
	 * @param context
	 * @param UploadDatalist
	 * @return 
	 */
	public static final boolean updateLocalData(final Context context, 
		List<UploadData> UploadDatalist)
	{
            try
             {
   	       Uri uri = getAdvInfoUploadContentUri(context);
   	       // A null or empty list is reported as false, the same result as a failure.
   	       if(UploadDatalist == null || UploadDatalist.size() < 1)
   	       {
   		   return false;
   	       }
   	       for(UploadData data : UploadDatalist)
   	       {
   	           List<UploadDetailData> list = data.getList();
   		    for(UploadDetailData ddata : list)
   		    {
   			// Unlike queryUploadData, this lookup ignores status, so the row is still found if its
   			// status changed after the data was collected.
   			Cursor cursor = context.getContentResolver().query(uri, PROJECTION, "adid=? AND time=?", 
   				new String[]{ddata.getAdid(), data.getTime()}, null);
   			int filedum =0;
   			int fileclick = 0;
   			if (cursor != null)
   			{
   	            	   if (cursor.moveToFirst())
   			   {
   	                       int clicknumindex = cursor.getColumnIndex("clicknum");
   	                       int shownumindex = cursor.getColumnIndex("shownum");
   			       String filesnum = cursor.getString(shownumindex);
                                   String fileclicknum = cursor.getString(clicknumindex);
   			       filedum = Integer.parseInt(filesnum);
                                   fileclick = Integer.parseInt(fileclicknum);
                                   // The reported counts are subtracted from the current stored
                                   // ones, so events recorded after collection survive. Example:
                                   // stored shownum 7 minus 5 uploaded leaves 2. A row that
                                   // reaches 0 for both counts becomes eligible for the clear
                                   // methods.
                                   int shownum = (filedum) - (Integer.parseInt(ddata.getShownum()));
                                   int clicknum = (fileclick) - (Integer.parseInt(ddata.getClicknum()));
                                   UpdateInfoUploadInfo(context, ddata.getAdid(), data.getTime(),
                                   String.valueOf(shownum), String.valueOf(clicknum));
   			   }   			   
      			   cursor.close();
   	            }
   		    }
   	       }
              }
              catch (Throwable ex)
              {
                    // Rows updated before a failure stay updated, because each detail is written
                    // separately.
                    ex.printStackTrace();
                    return false;
               }
	       return true;
	}
	
	/**
	 * Overwrites both counts of the (adid, time) rows with the given strings and never inserts.
	 * Returns true only when a matching row existed. The URI is resolved outside the try, so an
	 * exception there reaches the caller.
	 */
	public static boolean UpdateInfoUploadInfo(Context context, String adid, String time, String num, String clicknum) {
               Uri uri = getAdvInfoUploadContentUri(context);

               try {
        		    Cursor cursor = context.getContentResolver().query(uri, PROJECTION, "adid=? AND time=?", 
        			new String[]{adid, time}, null);
        		ContentValues Values = new ContentValues();
        		Values.put("clicknum", clicknum);
        		Values.put("shownum", num);
        		String _id = null;
		        if (cursor != null) 
		        {
		            if (cursor.moveToFirst())
		            {
		                 // Column 0 is _id because of the PROJECTION order.
		                 _id = cursor.getString(0);
		            }
		            cursor.close();
		       }
		       if (_id != null)
		       {
		            context.getContentResolver().update(uri, Values, "adid=? AND time=?", new String[]
			            {adid, time});
		            return true;
		      }
		      else
		      {
			   return false;
	             }
               } catch (Exception e) {
		e.printStackTrace();
		return false;
	      }
	}
	
	/**
	 * 查询有更新信息的并组装成相应对象
	 * @param context
	 * @return
	 */
	public static List<UploadData> queryUploadData(Context context, HashSet<String> queryTime)
	{
	    // An empty set gives null rather than an empty list.
	    if(queryTime.size() == 0)
	    {
		return null;
	    }
           List<UploadData> list = new ArrayList<UploadData>();
           try
           {
               Uri uri = getAdvInfoUploadContentUri(context);
               List<UploadDetailData> uploadDetailDatalist = null;
               Cursor cursor = null;
               UploadData uploadData = null;
               UploadDetailData uploadDetailData = null;
               // Builds one UploadData per time, in the set's iteration order, which HashSet does
               // not define. A time with no status-'0' rows still yields an entry with an empty
               // list.
               for(String time : queryTime)
               {
                     uploadData = new UploadData();
                     uploadData.setTime(time);

                    cursor = context.getContentResolver().query(uri, PROJECTION, "time=? AND status='0'", new String[]{ time}, 
                    		null);
                    uploadDetailDatalist = new ArrayList<UploadDetailData>();
                    if (cursor != null)
                    {
                        if(cursor.moveToFirst())
                        {
                            int clicknumindex = cursor.getColumnIndex("clicknum");
                            int shownumindex = cursor.getColumnIndex("shownum");
                            int adIndex = cursor.getColumnIndex("adid");
                            while(!cursor.isAfterLast())
                            {
                                uploadDetailData = new UploadDetailData();
                                uploadDetailData.setAdid(cursor.getString(adIndex));
                                uploadDetailData.setClicknum(cursor.getString(clicknumindex));
                                uploadDetailData.setShownum(cursor.getString(shownumindex));
                                uploadDetailDatalist.add(uploadDetailData);
                                cursor.moveToNext();
                            }
                        }
                        cursor.close();
                   }
                   uploadData.setList(uploadDetailDatalist);
                   list.add(uploadData);
                   }
                 return list;
             }
             catch (Exception ex)
             {
           	   // After an exception, the entries built so far are still returned.
           	   ex.printStackTrace();
             }
           return list;
	}
	
	public static List<UploadData> getList(Context context)
	{
	    return null;
	}
	
}
