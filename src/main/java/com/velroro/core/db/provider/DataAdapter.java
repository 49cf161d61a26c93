package com.velroro.core.db.provider;

import android.content.Context;
import android.net.Uri;

/**
 * Ties a content Uri to the table that answers it.
 */
public abstract class DataAdapter {

	public abstract Uri getContentUri(Context context);

	public abstract String getTableName();
}
