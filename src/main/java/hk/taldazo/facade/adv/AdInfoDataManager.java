/*
 * Stores and reads advertisement records through a content provider whose authority comes from an
 * app string resource, under the "advinfos" path. Each query uses the shared column list and turns
 * every cursor row into an AdInfo. Each write builds ContentValues and matches rows on ADID and
 * ADTYPE together. Every method catches any Throwable and prints it. Failure then comes back as
 * null or false instead of an exception. Metadata writes and cached file-name writes are separate
 * calls, so one can change without touching the other.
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
import java.util.Date;
import java.util.List;

public class AdInfoDataManager {
	/**
	 * Columns requested by every query. The mapping code finds columns by these names, and
	 * getColumnIndex returns -1 for any name left out here.
	 */
	private static final String[] PROJECTION=new String[]{"_id","ADID","ADNAME","ADTYPE","ADURL","AUDIOURL","IMAGEURL","ADTEXT","AUDIOFILENAME","IMAGEFILENAME","LASTUPDATETIME","TIME_STAMP"};
	private static String getAuthority(Context ctx) {
		// The authority is read from the given Context's resources on each call, so every URI
		// below depends on that Context.
		return ctx.getString(R.id.authority_data);
	}
	
	public static Uri getAdInfoContentUri(Context ctx) {
		// Every read and write in this class goes to this one table URI.
		Uri uri = ContentProviderUtil.getContentUri(getAuthority(ctx), "advinfos");
		return uri;
	}
	
	public static List<AdInfo> getAdInfoList(Context ctx) {
		// A null type means no ADTYPE filter, so every row is returned.
		return getAdInfoList(ctx, null);
	}
	
	/**
	 * Returns one AdInfo per matching row. It returns null, never an empty list, when there are no
	 * rows, no cursor or an exception, so callers must check for null.
	 */
	public static List<AdInfo> getAdInfoList(Context ctx, String type) {
		Cursor cu = null;
		try {
			Uri uri = getAdInfoContentUri(ctx);
			// An empty or null type queries every row. Otherwise the type is bound as a selection
			// argument.
			if(TextUtils.isEmpty(type))
				cu	=ctx.getContentResolver().query(uri, PROJECTION, null, null, null);
			else
				cu	=ctx.getContentResolver().query(uri, PROJECTION, "ADTYPE=?", new String[]{type}, null);
			if(cu!=null)
			{
				// When moveToFirst fails there are no rows, so the cursor is closed and null is
				// returned.
				if(cu.moveToFirst())
				{
					int idIdx		=cu.getColumnIndex("_id");
					int adIdIdx		=cu.getColumnIndex("ADID");
					int adNameIdx	=cu.getColumnIndex("ADNAME");
					int adTypeIdx	=cu.getColumnIndex("ADTYPE");
					int adUrlIdx	=cu.getColumnIndex("ADURL");
					int adAudioUrlIdx	=cu.getColumnIndex("AUDIOURL");
					int adImageUrlIdx	=cu.getColumnIndex("IMAGEURL");
					int adTextIdx	=cu.getColumnIndex("ADTEXT");
					int adAudioFileNameIdx	=cu.getColumnIndex("AUDIOFILENAME");
					int adImageFileNameIdx	=cu.getColumnIndex("IMAGEFILENAME");
					int adCreateTimeIdx	=cu.getColumnIndex("TIME_STAMP");
					int adUpdateTimeIdx	=cu.getColumnIndex("LASTUPDATETIME");
					ArrayList<AdInfo> list	=new ArrayList<AdInfo>();
					while(!cu.isAfterLast())
					{
						AdInfo info	=new AdInfo();
						// The id given to AdInfo is the ADID value, not the provider's _id key, so
						// getAdInfo(ctx, info.getId()) finds the same record again.
						info.setId(cu.getInt(adIdIdx));
						info.setType(cu.getString(adTypeIdx));
						info.setText(cu.getString(adTextIdx));
						info.setName(cu.getString(adNameIdx));
						info.setLinkUrl(cu.getString(adUrlIdx));
						info.setAudioDownloadUrl(cu.getString(adAudioUrlIdx));
						info.setImageDownloadUrl(cu.getString(adImageUrlIdx));
						info.setAudioFileName(cu.getString(adAudioFileNameIdx));
						info.setImageFileName(cu.getString(adImageFileNameIdx));
						info.setUpdateDate(cu.getString(adUpdateTimeIdx));
						// TIME_STAMP is checked with isNull, so a missing value leaves createTime
						// unset instead of being read as a number.
						if(!cu.isNull(adCreateTimeIdx))
							info.setCreateTime(new Date(cu.getLong(adCreateTimeIdx)));
						list.add(info);
						cu.moveToNext();
					}
					cu.close();
					return list;
				}
				cu.close();
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Maps rows as getAdInfoList does, but prefers rows that already have an image file name. If
	 * none match, it falls back to every row of the type. Example: three rows of a type, one with
	 * IMAGEFILENAME set, returns only that one. If none has it set, all three come back.
	 */
	public static List<AdInfo> getAdInfoNoNullList(Context ctx, String type) {
		Cursor cu = null;
		try {
			Uri uri = getAdInfoContentUri(ctx);
			if(TextUtils.isEmpty(type))
				cu	=ctx.getContentResolver().query(uri, PROJECTION, "IMAGEFILENAME IS NOT NULL", null, null);
			else
				cu	=ctx.getContentResolver().query(uri, PROJECTION, "IMAGEFILENAME IS NOT NULL AND ADTYPE=?", new String[]{type}, null);
			// fall back to all rows when none has a downloaded image
			if(cu!=null && cu.getCount()==0 )
			{
				// The empty cursor is closed before the reference is dropped, so it is not leaked
				// when the second query replaces it.
				cu.close();
				cu	=null;
			}
			// Reached when the first query returned no cursor and also when it matched no rows.
			if(cu==null)
			{
				if(TextUtils.isEmpty(type))
					cu	=ctx.getContentResolver().query(uri, PROJECTION, null, null, null);
				else
					cu	=ctx.getContentResolver().query(uri, PROJECTION, "ADTYPE=?", new String[]{type}, null);
			}
			if(cu!=null)
			{
				if(cu.moveToFirst())
				{
					int idIdx		=cu.getColumnIndex("_id");
					int adIdIdx		=cu.getColumnIndex("ADID");
					int adNameIdx	=cu.getColumnIndex("ADNAME");
					int adTypeIdx	=cu.getColumnIndex("ADTYPE");
					int adUrlIdx	=cu.getColumnIndex("ADURL");
					int adAudioUrlIdx	=cu.getColumnIndex("AUDIOURL");
					int adImageUrlIdx	=cu.getColumnIndex("IMAGEURL");
					int adTextIdx	=cu.getColumnIndex("ADTEXT");
					int adAudioFileNameIdx	=cu.getColumnIndex("AUDIOFILENAME");
					int adImageFileNameIdx	=cu.getColumnIndex("IMAGEFILENAME");
					int adCreateTimeIdx	=cu.getColumnIndex("TIME_STAMP");
					int adUpdateTimeIdx	=cu.getColumnIndex("LASTUPDATETIME");
					ArrayList<AdInfo> list	=new ArrayList<AdInfo>();
					while(!cu.isAfterLast())
					{
						AdInfo info	=new AdInfo();
						info.setId(cu.getInt(adIdIdx));
						info.setType(cu.getString(adTypeIdx));
						info.setText(cu.getString(adTextIdx));
						info.setName(cu.getString(adNameIdx));
						info.setLinkUrl(cu.getString(adUrlIdx));
						info.setAudioDownloadUrl(cu.getString(adAudioUrlIdx));
						info.setImageDownloadUrl(cu.getString(adImageUrlIdx));
						info.setAudioFileName(cu.getString(adAudioFileNameIdx));
						info.setImageFileName(cu.getString(adImageFileNameIdx));
						info.setUpdateDate(cu.getString(adUpdateTimeIdx));
						if(!cu.isNull(adCreateTimeIdx))
							info.setCreateTime(new Date(cu.getLong(adCreateTimeIdx)));
						list.add(info);
						cu.moveToNext();
					}
					cu.close();
					return list;
				}
				cu.close();
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Matches on ADID only. If several rows share an ADID with different types, only the first row
	 * of the cursor is returned. Returns null when nothing matches or an error occurs.
	 */
	public static AdInfo getAdInfo(Context ctx, int adId) {
		Cursor cu = null;
		try {
			Uri uri = getAdInfoContentUri(ctx);
			cu	=ctx.getContentResolver().query(uri, PROJECTION, "ADID=?", new String[]{String.valueOf(adId)}, null);
			if(cu!=null)
			{
				if(cu.moveToFirst())
				{
					int idIdx		=cu.getColumnIndex("_id");
					int adIdIdx		=cu.getColumnIndex("ADID");
					int adNameIdx	=cu.getColumnIndex("ADNAME");
					int adTypeIdx	=cu.getColumnIndex("ADTYPE");
					int adUrlIdx	=cu.getColumnIndex("ADURL");
					int adAudioUrlIdx	=cu.getColumnIndex("AUDIOURL");
					int adImageUrlIdx	=cu.getColumnIndex("IMAGEURL");
					int adTextIdx	=cu.getColumnIndex("ADTEXT");
					int adAudioFileNameIdx	=cu.getColumnIndex("AUDIOFILENAME");
					int adImageFileNameIdx	=cu.getColumnIndex("IMAGEFILENAME");
					int adCreateTimeIdx	=cu.getColumnIndex("TIME_STAMP");
					int adUpdateTimeIdx	=cu.getColumnIndex("LASTUPDATETIME");
					AdInfo info	=new AdInfo();
					info.setId(cu.getInt(adIdIdx));
					info.setType(cu.getString(adTypeIdx));
					info.setText(cu.getString(adTextIdx));
					info.setName(cu.getString(adNameIdx));
					info.setLinkUrl(cu.getString(adUrlIdx));
					info.setAudioDownloadUrl(cu.getString(adAudioUrlIdx));
					info.setImageDownloadUrl(cu.getString(adImageUrlIdx));
					info.setAudioFileName(cu.getString(adAudioFileNameIdx));
					info.setImageFileName(cu.getString(adImageFileNameIdx));
					info.setUpdateDate(cu.getString(adUpdateTimeIdx));
					if(!cu.isNull(adCreateTimeIdx))
						info.setCreateTime(new Date(cu.getLong(adCreateTimeIdx)));
					cu.close();
					return info;
				}
				cu.close();
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		return null;
	}
	
	/**
	 * The file-name columns are not written, so a new row has no cached files. Blank text is
	 * stored as NULL. Returns true once insert returns without throwing, whatever URI it gives
	 * back.
	 */
	public static final boolean insertAdInfo(Context ctx,AdInfo adInfo) {
		try {
			Uri uri = getAdInfoContentUri(ctx);
			ContentValues cv	=new ContentValues();
			cv.put("ADID", adInfo.getId());
			cv.put("ADNAME", adInfo.getName());
			cv.put("ADTYPE", adInfo.getType());
			cv.put("ADURL", adInfo.getLinkUrl());
			cv.put("AUDIOURL", adInfo.getAudioDownloadUrl());
			cv.put("IMAGEURL", adInfo.getImageDownloadUrl());
			if(TextUtils.isEmpty(adInfo.getText()))
				cv.putNull("ADTEXT");
			else
				cv.put("ADTEXT", adInfo.getText());
			cv.put("LASTUPDATETIME", adInfo.getUpdateDate());
			// The creation time is the current clock in milliseconds, which the readers turn back
			// into a Date.
			cv.put("TIME_STAMP", new java.util.Date().getTime());
			ctx.getContentResolver().insert(uri, cv);
			return true;
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Rewrites the metadata of rows matching the record's ADID and type. ADID and TIME_STAMP are
	 * left as they are. Returns true even when no row matched, since the update count is ignored.
	 */
	public static final boolean updateAdInfo(Context ctx, AdInfo adInfo, boolean isAudioUrlChanged,boolean issImageUrlChanged) {
		try {
			Uri uri = getAdInfoContentUri(ctx);
			ContentValues cv	=new ContentValues();
			cv.put("ADNAME", adInfo.getName());
			cv.put("ADTYPE", adInfo.getType());
			cv.put("ADURL", adInfo.getLinkUrl());
			cv.put("AUDIOURL", adInfo.getAudioDownloadUrl());
			cv.put("IMAGEURL", adInfo.getImageDownloadUrl());
			// a changed download url invalidates the cached file
			if(isAudioUrlChanged)
				cv.putNull("AUDIOFILENAME");
			// The image flag works on its own, separately from the audio flag.
			if(issImageUrlChanged)
				cv.putNull("IMAGEFILENAME");
			
			if(TextUtils.isEmpty(adInfo.getText()))
				cv.putNull("ADTEXT");
			else
				cv.put("ADTEXT", adInfo.getText());
			cv.put("LASTUPDATETIME", adInfo.getUpdateDate());
			// The type in the where clause is taken from adInfo, so a stored row whose type
			// differs from it is not updated.
			ctx.getContentResolver().update(uri, cv, "ADID=? AND ADTYPE=?", new String[]{String.valueOf(adInfo.getId()),adInfo.getType()});
			return true;
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Writes only the two cached file-name columns, and both on every call. A null or empty name
	 * stores NULL. Example: newImageFileName "" clears IMAGEFILENAME, which drops that row from
	 * getAdInfoNoNullList's image filter.
	 */
	public static final boolean updateAdInfo(Context ctx, int adId,String adType, String newAudioFileName,String newImageFileName) {
		try {
			Uri uri = getAdInfoContentUri(ctx);
			ContentValues cv	=new ContentValues();
			if(TextUtils.isEmpty(newAudioFileName))
				cv.putNull("AUDIOFILENAME");
			else
				cv.put("AUDIOFILENAME", newAudioFileName);
			if(TextUtils.isEmpty(newImageFileName))
				cv.putNull("IMAGEFILENAME");
			else
				cv.put("IMAGEFILENAME", newImageFileName);
			ctx.getContentResolver().update(uri, cv, "ADID=? AND ADTYPE=?", new String[]{String.valueOf(adId),adType});
			return true;
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Removes rows matching both ADID and type. True means no exception was thrown, not that a row
	 * existed.
	 */
	public static boolean deleteAdInfo(Context ctx, int adId, String type) {
		try {
			Uri uri = getAdInfoContentUri(ctx);
			ctx.getContentResolver().delete(uri, "ADID=? AND ADTYPE=?", new String[]{String.valueOf(adId),type});
			return true;
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		return false;
	}
}
