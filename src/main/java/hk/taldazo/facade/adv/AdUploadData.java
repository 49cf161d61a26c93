/*
 * Holds one ad's upload record as plain strings: ad id, time, show and click counts, and status.
 * It also names the matching storage columns.
 */
package hk.taldazo.facade.adv;

import android.provider.BaseColumns;

public class AdUploadData  {
    private String adid;
    private String time;
    private String	showNum;
    private String	clickNum;
    private String	status;
    
	public String getAdid() {
		return adid;
	}
	public void setAdid(String adid) {
		this.adid = adid;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getShowNum() {
		return showNum;
	}
	public void setShowNum(String showNum) {
		this.showNum = showNum;
	}
	public String getClickNum() {
		return clickNum;
	}
	public void setClickNum(String clickNum) {
		this.clickNum = clickNum;
	}
	
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * The label printed is "UploadAdData", the inner class's name, not this class's.
	 */
	@Override
	public String toString() {
		return "UploadAdData [adid=" + adid + ", time=" + time + ", showNum="
				+ showNum + ", clickNum=" + clickNum + ", status=" + status
				+ "]";
	}
	/**
	 * Column names for the upload record, in lowercase. BaseColumns adds its inherited _ID and
	 * _COUNT constants.
	 */
	public static final class UploadAdDataColumnItems implements BaseColumns {
         public static final String ADID = "adid";
         public static final String TIME = "time";
         public static final String SHOWNUM = "shownum";
         public static final String CLICKNUM = "clicknum";
         public static final String STATUS = "status";
     }
	
 }
