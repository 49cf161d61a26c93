package com.velroro.core.db.provider;

import android.content.Context;
import android.net.Uri;

import com.velroro.R;
import com.velroro.core.db.modle.BaseDBModle;

/**
 * Adapter for one model class. Its Uri is content://authority/fully.qualified.ClassName, which is
 * what the database creators match; the table is the model's own table.
 */
public class CommonDataAdapter extends DataAdapter {

	private final BaseDBModle mModle;

	public CommonDataAdapter(BaseDBModle modle) {
		this.mModle = modle;
	}

	/**
	 * Authority of the framework's content provider (CommonContentProvider).
	 */
	public static String getAuthority(Context context) {
		return context.getString(R.string.authority_cloudcallcommon);
	}

	@Override
	public Uri getContentUri(Context context) {
		return Uri.parse("content://" + getAuthority(context) + "/" + mModle.getClass().getName());
	}

	@Override
	public String getTableName() {
		return mModle.getTableName();
	}
}
