package com.velroro.core.db.provider;

import android.content.Context;
import android.net.Uri;

/**
 * Finds the adapter that serves a Uri of the provider.
 */
public interface IDataAdapterFactory {

	DataAdapter getDataAdapter(Context context, Uri uri);
}
