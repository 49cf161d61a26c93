/*
 * Builds content URIs from an authority and a path, and holds a projection that selects only the
 * _id column.
 */
package hk.taldazo.common.data;

import android.net.Uri;
import android.provider.BaseColumns;

public class ContentProviderUtil {

	public static final String[] ID_PROJECTION = { BaseColumns._ID };

	/** content://authority/path */
	public static Uri getContentUri(String authority, String path) {
		return Uri.parse("content://" + authority + "/" + path);
	}
}
