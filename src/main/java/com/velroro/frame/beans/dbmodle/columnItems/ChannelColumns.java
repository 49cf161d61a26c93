/*
 * Column names for channel rows: an id, a name and a show_pos value.
 */
package com.velroro.frame.beans.dbmodle.columnItems;

import android.provider.BaseColumns;

public class ChannelColumns implements BaseColumns {
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String SHOW_POS = "show_pos";
	
}
