package hk.taldazo.common.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Date;

public class FileUtils {

    /** Files of the app's folder older than this are removed by removeExpiredFile. */
    private static final int EXPIRE_DAYS = 60;

    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /**
     * Deletes the files (not the folders) directly in the app's folder on external storage (the path
     * is relative to it, as the ad helpers use it) that were not modified for EXPIRE_DAYS days.
     */
    public static void removeExpiredFile(Context context, String path) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }
        File[] files = new File(Environment.getExternalStorageDirectory(), path).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && !file.getName().equals(".nomedia")
                    && DateTimeUtils.checkExpireDay(new Date(file.lastModified()), EXPIRE_DAYS)) {
                file.delete();
            }
        }
    }
}
