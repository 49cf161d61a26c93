/*
 * Defines the app's SQLite schema on top of the contact tables of its base class, and maps content
 * URIs to the adapters for those tables. onCreate first runs the base creation, then issues six
 * CREATE TABLE IF NOT EXISTS statements, so rerunning it over an existing database changes
 * nothing. getDataAdapter lets the base class answer first and only then matches this app's paths.
 */
package hk.taldazo.facade.data;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import hk.taldazo.common.contact.ContactDatabaseCreator;
import hk.taldazo.common.data.CloudContentProviderBase;
import hk.taldazo.common.data.DataAdapter;
import hk.taldazo.facade.adv.AdInfoDataAdapter;
import hk.taldazo.facade.adv.AdvInfoAdapter;
import hk.taldazo.facade.adv.AdvInfoUploadAdapter;

/**
 * 资源数据创建者
 *
 */
public class CloudDatabaseCreator extends ContactDatabaseCreator{
	private final CloudContentProviderBase contentProvider;
	public CloudDatabaseCreator(CloudContentProviderBase contentProvider) {
		super(contentProvider);
		this.contentProvider=contentProvider;
	}
	/**
	 * Reported through getDBVersion. Because onUpgrade runs no statements, raising the version
	 * alone does not alter existing tables.
	 */
	private static final int DB_VERSION = 1;
	public static final String DATABASE_TABLE_ADINFO = "TB_ADINFO";
	public static final String DATABASE_TABLE_ADV_DOWNLOAD = "TB_ADV_DOWNLOAD";
	public static final String DATABASE_TABLE_ADV_UPLOAD = "TB_ADV_UPLOAD";
	public static final String DATABASE_TABLE_MESSAGE = "TB_MESSAGE";
	
	static final String DATABASE_TABLE_CALLLOG = "TB_CALLLOG";
	static final String DATABASE_TABLE_USER = "TB_USER";
	private static final String createUser = "CREATE TABLE IF NOT EXISTS TB_USER(_id integer primary key autoincrement,CODE nvarchar(50),USERDATA blob,LASTLOGINTIME int64,TIME_STAMP int64,EXTCOL1,EXTCOL2,EXTCOL3,EXTCOL4,EXTCOL5,EXTCOL6,EXTCOL7,EXTCOL8,EXTCOL9,EXTCOL10,EXTCOL11,EXTCOL12)";

	private static final String createAdInfoSql = "CREATE TABLE IF NOT EXISTS TB_ADINFO(_id integer primary key autoincrement,usernumber nvarchar(50),ADID int,ADNAME NVARCHAR(50),ADTYPE NVARCHAR(20),ADURL nvarchar(50),AUDIOURL nvarchar(50),IMAGEURL nvarchar(50),ADTEXT nvarchar(50),AUDIOFILENAME nvarchar(50),IMAGEFILENAME nvarchar(50),LASTUPDATETIME nvarchar(50),EXTCOL1 nvarchar(50),EXTCOL2 nvarchar(50),EXTCOL3 nvarchar(50),EXTCOL4,EXTCOL5,EXTCOL6,EXTCOL7,EXTCOL8,EXTCOL9,EXTCOL10,EXTCOL11,EXTCOL12,TIME_STAMP int64)";
	
	
	private static final String createAdvSql= "CREATE TABLE IF NOT EXISTS TB_ADV_DOWNLOAD(_id integer primary key autoincrement,adtxt nvarchar(50),advid int,clickAction int,clickurl nvarchar(50),endtime nvarchar(50),image nvarchar(50),myindex int,ring nvarchar(50),tyle int,updatetime nvarchar(50),video nvarchar(50),videofilename nvarchar(50),imagefilename nvarchar(50),ringfilename nvarchar(50),name nvarchar(20),daySegments nvarchar(50),EXTCOL1,EXTCOL2,EXTCOL3,EXTCOL4,EXTCOL5,EXTCOL6,EXTCOL7,EXTCOL8,EXTCOL9,EXTCOL10,EXTCOL11,EXTCOL12)";
	private static final String createAdvUploadSql="CREATE TABLE IF NOT EXISTS TB_ADV_UPLOAD(_id integer primary key autoincrement,adid nvarchar(10),clicknum nvarchar(10) DEFAULT '0',shownum nvarchar(10) DEFAULT '1',time nvarchar(50),status nvarchar(10) DEFAULT '0',EXTCOL1,EXTCOL2,EXTCOL3,EXTCOL4,EXTCOL5,EXTCOL6,EXTCOL7,EXTCOL8,EXTCOL9,EXTCOL10,EXTCOL11,EXTCOL12)";

	private static final String createMessageSql = "CREATE TABLE IF NOT EXISTS TB_MESSAGE(_id integer primary key autoincrement,usernumber nvarchar(50),type int,content nvarchar(200),ver nvarchar(200),readtime int,time_stamp int64)";

	/**
	 * callStatus and the other columns declared without a type accept any SQLite storage class.
	 */
	private static final String createSql = "CREATE TABLE IF NOT EXISTS TB_CALLLOG(_id integer primary key autoincrement,username,phone,callStatus,callDate,date,calloutype int,syscallLogId int,EXTCOL1,EXTCOL2,EXTCOL3,EXTCOL4,EXTCOL5,EXTCOL6,EXTCOL7,EXTCOL8,EXTCOL9,EXTCOL10,EXTCOL11,EXTCOL12)";


	@Override
	public int getDBVersion() {
		return DB_VERSION;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The base tables are created before these, inside the same onCreate call.
		super.onCreate(db);
		db.execSQL(createUser);
		db.execSQL(createAdInfoSql);
		db.execSQL(createAdvSql);
		db.execSQL(createAdvUploadSql);
		db.execSQL(createMessageSql);
		db.execSQL(createSql);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	@Override
	public DataAdapter getDataAdapter(Uri uri){
		// Adapters from the base class take precedence over the matches below.
		DataAdapter da=super.getDataAdapter(uri);
		if(da==null){
			// Each branch matches either the exact last segment or a path fragment, and the first
			// match wins. For /calllogs/5 the last segment is 5, but the path contains /calllogs/,
			// so CallLogDataAdapter is chosen.
			String path = uri.getLastPathSegment();
			String uriStr=uri.getPath();

			// The users test has no trailing slash, so any path containing /users, such as
			// /users/7 or /usersettings, selects UserDataAdapter. /advinfos/2 does not contain
			// /advinfo/, so the plural and singular routes stay apart.
			if (path.equals("users") || uriStr.contains("/users"))
				da = new UserDataAdapter();
			else if (path.equals("advinfos") || uriStr.contains("/advinfos/"))
				da = new AdInfoDataAdapter();
			else if (path.equals("advuploadinfo") || uriStr.contains("/advuploadinfo/"))
				da=new AdvInfoUploadAdapter();
			else if (path.equals("advinfo") || uriStr.contains("/advinfo/"))
				da = new AdvInfoAdapter();
			else if (path.equals("messages") || uriStr.contains("/messages/"))
				da = new MessageDataAdapter();
			else if (path.equals(MessageCountDataAdapter.PATH))
				da = new MessageCountDataAdapter();
			else if (path.equals(CallLogDataAdapter.PATH) || uriStr.contains("/"+CallLogDataAdapter.PATH+"/"))
				da = new CallLogDataAdapter();
			
		}
			
		// Null when neither the base class nor any branch matches, for example /messagecount/3,
		// since messagecount is matched only as the exact last segment.
		return da;
	}

}
