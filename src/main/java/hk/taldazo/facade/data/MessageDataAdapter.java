package hk.taldazo.facade.data;

import hk.taldazo.common.data.DataAdapter;

import java.util.Map;

/**
 * The system messages (TB_MESSAGE) under path "messages". Unread counts go through
 * MessageCountDataAdapter ("messagecount") over the same table.
 */
public class MessageDataAdapter extends DataAdapter {
	static final String PATH = "messages";
	private static Map<String, String> sMessageColumnItemsProjectionMap = MessageCountDataAdapter.createColumnItemsProjectionMap();

	@Override
	public String getTableName() {
		return CloudDatabaseCreator.DATABASE_TABLE_MESSAGE;
	}

	@Override
	protected Map<String, String> getColumItemProjectionMap() {
		return sMessageColumnItemsProjectionMap;
	}

	@Override
	public String getPath() {
		return PATH;
	}
}
