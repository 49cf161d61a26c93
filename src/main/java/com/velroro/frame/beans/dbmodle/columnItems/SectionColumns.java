/*
 * Column names for section rows: an id and a name.
 */
package com.velroro.frame.beans.dbmodle.columnItems;

import android.provider.BaseColumns;

public class SectionColumns implements BaseColumns {
	public static final String ID = "id";
	public static final String NAME = "name";
}
