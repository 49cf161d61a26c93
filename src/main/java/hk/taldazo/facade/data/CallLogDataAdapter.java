/*
 * Maps the calllogs content path to the TB_CALLLOG table for the shared DataAdapter machinery.
 * CloudDatabaseCreator picks this adapter when a URI's last segment is calllogs or its path
 * contains /calllogs/.
 */
package hk.taldazo.facade.data;

import hk.taldazo.common.data.DataAdapter;

import java.util.HashMap;
import java.util.Map;

public class CallLogDataAdapter extends DataAdapter {
	static final String PATH="calllogs";
	/**
	 * Each of the eight columns maps to itself, so queries keep the stored names; time_stamp is
	 * not among them.
	 */
	static Map<String, String> createColumnItemsProjectionMap(){
		Map<String, String> map = new HashMap<String, String>();
		map.put(CallLog.CallLogColumnItems._ID, CallLog.CallLogColumnItems._ID);
		map.put(CallLog.CallLogColumnItems.USER_NAME, CallLog.CallLogColumnItems.USER_NAME);
		map.put(CallLog.CallLogColumnItems.USER_PHONE, CallLog.CallLogColumnItems.USER_PHONE);
		map.put(CallLog.CallLogColumnItems.CALLSTATUS, CallLog.CallLogColumnItems.CALLSTATUS);
		map.put(CallLog.CallLogColumnItems.CALLDATE, CallLog.CallLogColumnItems.CALLDATE);
		map.put(CallLog.CallLogColumnItems.DATE, CallLog.CallLogColumnItems.DATE);
		map.put(CallLog.CallLogColumnItems.SYSCALLLOGID, CallLog.CallLogColumnItems.SYSCALLLOGID);
		map.put(CallLog.CallLogColumnItems.CALLOUTTYPE, CallLog.CallLogColumnItems.CALLOUTTYPE);
		return map;
		
	}
	/**
	 * Built once when the class loads and returned to every instance.
	 */
	private static Map<String, String> sCallLogColumnItemsProjectionMap = createColumnItemsProjectionMap();
	@Override
	public String getTableName() {
		return CloudDatabaseCreator.DATABASE_TABLE_CALLLOG;
	}
	@Override
	protected Map<String, String> getColumItemProjectionMap() {
		return sCallLogColumnItemsProjectionMap;
	}
	@Override
	public String getPath() {
		return PATH;
	}
	
}
