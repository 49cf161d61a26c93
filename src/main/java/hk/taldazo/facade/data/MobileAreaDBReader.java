/*
 * Looks up the region and carrier of a phone number in a prebuilt SQLite file, mobile.db.
 * initMobileAreaData fills that file by extracting a mobile.zip archive, and downloads the archive
 * on a background thread when it is not yet in the app's files directory. Area names from TB_AREA
 * and landline names from TB_TELAREA are each loaded once into a SparseArray cached in an
 * AtomicReference. The mobile lookups query a per-prefix table for an area id and a carrier index,
 * then join the two through the mobileshop string array. Each lookup returns null when the file is
 * absent, the input is too short or unknown, or a query fails, so initMobileAreaData must have
 * completed before any lookup can succeed.
 */
package hk.taldazo.facade.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.SparseArray;

import hk.taldazo.common.log.Log;
import hk.taldazo.common.util.ZipUtils;
import hk.taldazo.facade.R;
import hk.taldazo.facade.config.FrameworkConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class MobileAreaDBReader {
    private static final String TAG = "MobileAreaDBReader";

    /**
     * Each mobile prefix maps to a table suffix: its index in the prefix list as a letter
     * starting at 'a', or an explicit suffix from the prefix map. TB_MOB&lt;suffix&gt;1 holds
     * the 3-digit codes, TB_MOB&lt;suffix&gt; the 4-digit codes.
     */
    private static final String TABLE_NAME = "TB_MOB%1$s";
    private static final String TABLE_NAME_SHORT = TABLE_NAME + "1";

    private static final String DB_ZIP_NAME = "mobile.zip";
    /**
     * Order is significant: a prefix's position picks its table suffix ('130' at 0 gives 'a',
     * '139' at 9 gives 'j'), so inserting an entry shifts the tables of every later prefix. Only
     * prefixes without an explicit suffix in mMapMobilePrefix use that letter.
     */
    private static final List<String> mMobileCodeList = new ArrayList<String>();
    /**
     * Overrides the letter suffix: '188' and '189' sit at indices 26 and 27, where 'a' plus the
     * index would run past 'z', so they use 'aa' and 'ab' instead.
     */
    private static final Map<String, String> mMapMobilePrefix = new HashMap<String, String>();
    static {
        mMobileCodeList.add("130");
        mMobileCodeList.add("131");
        mMobileCodeList.add("132");
        mMobileCodeList.add("133");
        mMobileCodeList.add("134");
        mMobileCodeList.add("135");
        mMobileCodeList.add("136");
        mMobileCodeList.add("137");
        mMobileCodeList.add("138");
        mMobileCodeList.add("139");
        mMobileCodeList.add("145");
        mMobileCodeList.add("147");
        mMobileCodeList.add("150");
        mMobileCodeList.add("151");
        mMobileCodeList.add("152");
        mMobileCodeList.add("153");
        mMobileCodeList.add("155");
        mMobileCodeList.add("156");
        mMobileCodeList.add("157");
        mMobileCodeList.add("158");
        mMobileCodeList.add("159");
        mMobileCodeList.add("180");
        mMobileCodeList.add("182");
        mMobileCodeList.add("183");
        mMobileCodeList.add("186");
        mMobileCodeList.add("187");
        mMobileCodeList.add("188");
        mMobileCodeList.add("189");
        mMapMobilePrefix.put("188", "aa");
        mMapMobilePrefix.put("189", "ab");
    }

    /**
     * Returns a read-only view, so callers see the order that decides table suffixes but cannot
     * change it.
     */
    public static final List<String> getMobilePrefixList() {
        return Collections.unmodifiableList(mMobileCodeList);
    }

    /**
     * Treats the database as ready only when its file exists and is larger than 3,000,000 bytes, a
     * stricter test than isDbFileExists, which accepts any size.
     */
    public static boolean checkMobileAreaExists(Context context) {
        File dbFile = context.getDatabasePath(MobileAreaSQLiteOpenHelper.DB_NAME);
        return dbFile.exists() && dbFile.length() > 3000000;
    }

    /**
     * Makes sure mobile.db is present, in two passes when the archive is missing: the first call
     * starts an asynchronous download and returns at once without a database, and a later call,
     * once mobile.zip exists, extracts it. Errors are printed and swallowed, so callers learn the
     * outcome only through checkMobileAreaExists.
     */
    public static void initMobileAreaData(Context context) {
        File dbFile = context.getDatabasePath(MobileAreaSQLiteOpenHelper.DB_NAME);
        File parent;
        if (dbFile.exists()) {
            // A file of at least 3,000,000 bytes counts as complete; a smaller one is taken as a
            // partial extraction and deleted so it can be rebuilt.
            if (dbFile.length() >= 3000000) {
                return;
            }
            try {
                dbFile.delete();
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }

        // The databases directory may not exist yet, and createNewFile below throws without a
        // parent directory.
        parent = new File(dbFile.getParent());
        if (!parent.exists()) {
            parent.mkdirs();
        }
        try {
            File entPicFile = new File(context.getFilesDir().getPath(), DB_ZIP_NAME);

            if (!entPicFile.exists()) {
                // The download runs on its own thread, so no database is created during this call;
                // the archive path is appended to the configured app host.
                DownloaZip(context, FrameworkConfig.getConfig(context).getHttpRequestHost().getAppHostUrl()
                        + "/Application/android/mobile.zip");
            } else {
                // createNewFile returns false if the file still exists, for instance when the
                // delete above failed, and extraction is then skipped.
                if (dbFile.createNewFile()) {
                    InputStream inputStream = new FileInputStream(entPicFile);
                    try {
                        ZipUtils.uncompressGZipFile(inputStream, dbFile);
                    } finally {
                        inputStream.close();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches the archive into the files directory on a new thread and returns before the transfer
     * ends. An empty URL instead removes any cached archive, so no later initMobileAreaData call
     * extracts it.
     */
    private static void DownloaZip(Context mConext, final String entPicUrl) {

        final File entPicFile = new File(mConext.getFilesDir(), DB_ZIP_NAME);

        if (TextUtils.isEmpty(entPicUrl)) {
            if (entPicFile.exists()) {
                entPicFile.delete();
            }
        } else {
            // 網絡操作需要在線程中進行
            new Thread() {
                public void run() {
                    InputStream is = null;
                    FileOutputStream fos = null;
                    HttpURLConnection httpURLConnection;
                    boolean done = false;
                    try {
                        if (!entPicFile.exists()) {
                            entPicFile.createNewFile();
                        }
                        Log.i("下载","下载");
                        URL url = new URL(entPicUrl);
                        httpURLConnection = (HttpURLConnection) url.openConnection();
                        httpURLConnection.connect();
                        is = httpURLConnection.getInputStream();
                        byte[] buffer = new byte[1024];
                        int len = -1;
                        // 一次性讀取流有可能先不夠, 所以要使用迴圈從流中讀取
                        fos = new FileOutputStream(entPicFile);
                        while ((len = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                        }
                        // Set only after the whole body is written, so the finally block can tell
                        // a complete file from a partial one.
                        done = true;

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // 關閉流
                        try {
                            if (fos != null) {
                                fos.flush();
                                fos.close();
                            }
                            if (is != null) {
                                is.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A failed or partial download is deleted, so the next initMobileAreaData
                        // call downloads again instead of extracting a truncated archive.
                        if (!done) {
                            entPicFile.delete();
                        }
                    }
                };
            }.start();
        }
    }

    /**
     * Reads every TB_AREA row into a SparseArray keyed by area id. Returns null if the file is
     * missing, the cursor is null or any step throws; an empty table gives an empty array.
     */
    private static SparseArray<String> loadAreaArray(Context mContext) {
        SQLiteDatabase db = null;
        try {
            if (!isDbFileExists(mContext)) {
                return null;
            }

            SQLiteOpenHelper dbOpenHelper = new MobileAreaSQLiteOpenHelper(mContext);
            db = dbOpenHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT ID,PROVINCE,CITY FROM TB_AREA", null);
            SparseArray<String> array = null;
            if (cursor != null) {
                array = new SparseArray<String>();
                String province, city;
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        int id = cursor.getInt(0);
                        province = cursor.getString(1);
                        city = cursor.getString(2);
                        // Province 'A' with city 'A' stores 'A'; province 'A' with city 'B' stores
                        // 'AB'. A null PROVINCE throws here and makes the whole load return null.
                        array.append(id, province.equals(city) ? province : province + city);
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            }
            return array;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return null;
    }

    /**
     * Holds the TB_AREA map once loaded; stays null until a load succeeds.
     */
    private static final AtomicReference<SparseArray<String>> mMobileAreaArrayReference = new AtomicReference<SparseArray<String>>();

    /**
     * Double-checked lazy load: the lock is taken only while the cache is empty, and the second
     * get inside it keeps two threads from loading the table twice. A null result is not cached,
     * so each call retries until the database file exists.
     */
    private static SparseArray<String> getAreaArray(Context context) {
        SparseArray<String> array = mMobileAreaArrayReference.get();
        if (array == null) {
            synchronized (mMobileAreaArrayReference) {
                array = mMobileAreaArrayReference.get();
                if (array == null) {
                    array = loadAreaArray(context);
                    if (array != null) {
                        mMobileAreaArrayReference.set(array);
                    }
                }
            }
        }
        return array;
    }

    /**
     * Works like loadAreaArray but reads TB_TELAREA, keyed by the integer CODE column.
     * getTelCodeArea matches that key against two or three digits of a landline number with the
     * leading zero dropped.
     */
    private static SparseArray<String> loadTelAreaArray(Context mContext) {
        SQLiteDatabase db = null;
        try {
            if (!isDbFileExists(mContext)) {
                return null;
            }

            SQLiteOpenHelper dbOpenHelper = new MobileAreaSQLiteOpenHelper(mContext);
            db = dbOpenHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT CODE,PROVINCE,CITY FROM TB_TELAREA", null);
            SparseArray<String> array = null;
            if (cursor != null) {
                array = new SparseArray<String>();
                String province, city;
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        int id = cursor.getInt(0);
                        province = cursor.getString(1);
                        city = cursor.getString(2);
                        array.append(id, province.equals(city) ? province : province + city);
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            }
            return array;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return null;
    }

    /**
     * Cache for the TB_TELAREA map, filled by getTelAreaArray in the same way as the area cache.
     */
    private static final AtomicReference<SparseArray<String>> mTelAreaArrayReference = new AtomicReference<SparseArray<String>>();

    /**
     * Lazily loads and caches the landline map with the same double-checked locking and
     * retry-on-null rule as getAreaArray.
     */
    private static SparseArray<String> getTelAreaArray(Context context) {
        SparseArray<String> array = mTelAreaArrayReference.get();
        if (array == null) {
            synchronized (mTelAreaArrayReference) {
                array = mTelAreaArrayReference.get();
                if (array == null) {
                    array = loadTelAreaArray(context);
                    if (array != null) {
                        mTelAreaArrayReference.set(array);
                    }
                }
            }
        }
        return array;
    }

    /**
     * Resolves a number to an area name followed by a carrier name. Numbers starting with '0' go
     * to the landline lookup; others need at least seven characters, a known three-digit prefix
     * and a row in one of that prefix's tables. For '1391234…', prefix '139' picks suffix 'j',
     * '123' is sought in TB_MOBj1 and, if absent, '1234' in TB_MOBj.
     */
    public static String getMobileCodeArea(Context context, String mobile) {
        if (mobile == null || mobile.length() < 4) {
            return null;
        } if (mobile.startsWith("0")) {
            return getTelCodeArea(context, mobile);
        }

        SparseArray<String> array = getAreaArray(context);
        if (array == null) {
            return null;
        }
        if (mobile.length() < 7) {
            return null;
        }
        boolean close;
        if (!(close = isDbFileExists(context))) {
            return null;
        }

        String codePrix = mobile.substring(0, 3);
        int index = mMobileCodeList.indexOf(codePrix);
        if (index < 0) {
            return null;
        }

        String tabIndex;
        if (mMapMobilePrefix.containsKey(codePrix)) {
            tabIndex = mMapMobilePrefix.get(codePrix);
        } else {
            tabIndex = String.valueOf((char) ((int) 'a' + index));
        }

        String code6 = mobile.substring(3, 6);
        String code7 = mobile.substring(3, 7);

        SQLiteDatabase db = null;
        try {
            SQLiteOpenHelper dbOpenHelper = new MobileAreaSQLiteOpenHelper(context);
            db = dbOpenHelper.getReadableDatabase();
            String sql;
            Cursor cursor;
            String tableName = String.format(TABLE_NAME_SHORT, tabIndex);
            sql = "SELECT AREAID,SHOPID FROM " + tableName + " WHERE CODE=?";
            cursor = db.rawQuery(sql, new String[] {code6});
            int id = 0;
            int mobCode = 0;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    id = cursor.getInt(0);
                    mobCode = cursor.getInt(1);
                }
                cursor.close();
            }
            // An AREAID of 0 counts as no match, whether no row was found or the row holds 0, and
            // it triggers the four-digit lookup.
            if (id == 0) {
                tableName = String.format(TABLE_NAME, tabIndex);
                sql = "SELECT AREAID,SHOPID FROM " + tableName + " WHERE CODE=?";
                cursor = db.rawQuery(sql, new String[] {code7});
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        id = cursor.getInt(0);
                        mobCode = cursor.getInt(1);
                    }
                    cursor.close();
                }
            }
            if (id > 0) {
                // SHOPID is one-based: 1 selects the first entry of the mobileshop array. An index
                // outside the array throws and is caught, giving null.
                return array.get(id) + context.getResources().getStringArray(R.array.mobileshop)[mobCode - 1];
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (close && db != null) {
                db.close();
            }
        }
        return null;
    }

    /**
     * Tries the two digits after the leading "0" as the key (a 3-digit area code), then three
     * (a 4-digit one). For "0755…" it looks up 75, then 755. Keys are integers, so the code
     * carries no leading zero.
     */
    public static String getTelCodeArea(Context context, String telephone) {
        if (telephone == null || telephone.length() < 3) {
            return null;
        }

        if (!telephone.startsWith("0")) {
            return null;
        }
        SparseArray<String> array = getTelAreaArray(context);
        if (array == null) {
            return null;
        }

        String code3, code4;
        int id;
        code3 = telephone.substring(1, 3);
        // Rejecting non-digits here keeps parseInt from throwing; this method has no catch.
        if (!TextUtils.isDigitsOnly(code3)) {
            return null;
        }
        id = Integer.parseInt(code3);
        // code3 now holds the looked-up name, or null when the two-digit code is unknown.
        code3 = array.get(id);
        // The length check keeps substring(1, 4) in range when only "0" and two digits are given.
        if (code3 == null && telephone.length() >= 4) {
            code4 = telephone.substring(1, 4);
            if (!TextUtils.isDigitsOnly(code4)) {
                return null;
            }
            id = Integer.parseInt(code4);
            code3 = array.get(id);
        }
        return code3;
    }

    /*
     * 根据6位的来获取数据库
     */
    public static String getMobileCodeAreaBySixCode(Context context, String mobile) {
        // Works like getMobileCodeArea but consults only the short table, so six characters
        // suffice: for '139123', '123' is looked up in TB_MOBj1. Numbers starting with '0' give
        // null rather than a landline lookup.
        if (mobile == null || mobile.length() < 4) {
            return null;
        } 
        
        if (mobile.startsWith("0")) {
            return null;
        }

        SparseArray<String> array = getAreaArray(context);
        if (array == null) {
            return null;
        }
        if (mobile.length() < 6) {
            return null;
        }
        boolean close;
        if (!(close = isDbFileExists(context))) {
            return null;
        }

        String codePrix = mobile.substring(0, 3);
        int index = mMobileCodeList.indexOf(codePrix);
        if (index < 0) {
            return null;
        }

        String tabIndex;
        if (mMapMobilePrefix.containsKey(codePrix)) {
            tabIndex = mMapMobilePrefix.get(codePrix);
        } else {
            tabIndex = String.valueOf((char) ((int) 'a' + index));
        }

        String code6 = mobile.substring(3, 6);

        SQLiteDatabase db = null;
        try {
            SQLiteOpenHelper dbOpenHelper = new MobileAreaSQLiteOpenHelper(context);
            db = dbOpenHelper.getReadableDatabase();
            String sql;
            Cursor cursor;
            // 长度为6的.
            String tableName = String.format(TABLE_NAME_SHORT, tabIndex);
            sql = "SELECT AREAID,SHOPID FROM " + tableName + " WHERE CODE=?";
            cursor = db.rawQuery(sql, new String[] {code6});
            int id = 0;
            int mobCode = 0;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    id = cursor.getInt(0);
                    mobCode = cursor.getInt(1);
                }
                cursor.close();
            }
            if (id > 0) {
                return array.get(id) + context.getResources().getStringArray(R.array.mobileshop)[mobCode - 1];
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (close && db != null) {
                db.close();
            }
        }
        return null;
    }

    /**
     * 根据67位可以查询手机归属地.
     */
    public static String getMobileCodeAreaBySixSeven(Context context, String mobile) {
        // Uses only the long table with the four digits after the prefix: for '1391234', '1234' is
        // looked up in TB_MOBj. Unlike the other mobile lookups, it also closes the cursor in
        // finally, which covers a step that throws after the cursor opens.
        if (mobile == null || mobile.length() < 4) {
            return null;
        }

        if (mobile.startsWith("0")) {
            return null;
        }

        SparseArray<String> array = getAreaArray(context);
        if (array == null) {
            return null;
        }
        if (mobile.length() < 7) {
            return null;
        }
        boolean close;
        if (!(close = isDbFileExists(context))) {
            return null;
        }

        String codePrix = mobile.substring(0, 3);
        int index = mMobileCodeList.indexOf(codePrix);
        if (index < 0) {
            return null;
        }

        String tabIndex;
        if (mMapMobilePrefix.containsKey(codePrix)) {
            tabIndex = mMapMobilePrefix.get(codePrix);
        } else {
            tabIndex = String.valueOf((char) ((int) 'a' + index));
        }

        String code7 = mobile.substring(3, 7);

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            SQLiteOpenHelper dbOpenHelper = new MobileAreaSQLiteOpenHelper(context);
            db = dbOpenHelper.getReadableDatabase();

            String tableName = String.format(TABLE_NAME, tabIndex);
            String sql = "SELECT AREAID,SHOPID FROM " + tableName + " WHERE CODE=?";
            cursor = db.rawQuery(sql, new String[] {code7});
            int id = 0;
            int mobCode = 0;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    id = cursor.getInt(0);
                    mobCode = cursor.getInt(1);
                }
                cursor.close();
            }
            if (id > 0) {
                return array.get(id) + context.getResources().getStringArray(R.array.mobileshop)[mobCode - 1];
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return null;
    }

    /**
     * Every lookup calls this before opening the helper, because getReadableDatabase would
     * otherwise create an empty mobile.db when the file is absent.
     */
    private static boolean isDbFileExists(Context context) {
        File dbFile = context.getDatabasePath(MobileAreaSQLiteOpenHelper.DB_NAME);
        return dbFile.exists();
    }

    /**
     * Opens mobile.db at version 1. onCreate and onUpgrade do nothing, so every table must already
     * be in the file that initMobileAreaData extracts.
     */
    private static class MobileAreaSQLiteOpenHelper extends SQLiteOpenHelper {

        public static final String DB_NAME = "mobile.db";
        private static final int DATABASE_VERSION = 1;

        public MobileAreaSQLiteOpenHelper(Context context) {
            super(context, DB_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

    }

}
