/*
 * Holds one call-history record as a serializable bean and names the TB_CALLLOG columns through
 * CallLogColumnItems. CallLogDataManager fills a bean and copies its fields into ContentValues
 * under these column names. CallLogDataAdapter exposes the same names in its projection map.
 */
package hk.taldazo.facade.data;

import android.provider.BaseColumns;

import java.io.Serializable;

public class CallLog  implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userName;
	private String phoneNumber;
	private int callStatus;
	private String callDate;
	/**
	 * CallLogDataManager sets this to the moment the row was queued, formatted as yyyy-MM-dd
	 * HH:mm; callDate carries the caller's own value.
	 */
	private String date;
	
	
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserName() {
		return userName;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public void setCallStatus(int callStatus) {
		this.callStatus = callStatus;
	}
	public int getCallStatus() {
		return callStatus;
	}
	public void setCallDate(String callDate) {
		this.callDate = callDate;
	}
	public String getCallDate() {
		return callDate;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getDate() {
		return date;
	}
	@Override
	public String toString() {
		// Joins every field as key=value pairs separated by semicolons and appends
		// Object.toString, so two beans with equal fields still print differently.
		return "userName=" + userName + ";phoneNumber=" + phoneNumber
				+ ";callStatus=" + callStatus + ";callDate=" + callDate
				+ ";date=" + date + ";instance=" + super.toString();
	}

	public static final class CallLogColumnItems implements BaseColumns{
		/**
		 * Returns the newest rows first, because _id is autoincrement in TB_CALLLOG.
		 */
		public static final String DEFAULT_SORT_ORDER= "_id DESC";
		private CallLogColumnItems(){}
		public static final String USER_NAME = "username";
		public static final String USER_PHONE = "phone";
		public static final String CALLSTATUS = "callStatus";
		public static final String CALLDATE = "callDate";
		public static final String DATE = "date";
		public static final String TIME_STAMP = "time_stamp";	
		public static final String CALLOUTTYPE = "calloutype";	
		public static final String SYSCALLLOGID = "syscallLogId";	
	}
}
