/*
 * Holds seven text values with no parsing or checks of its own, so retry counts and intervals stay
 * strings and callers must convert them.
 */
package hk.taldazo.facade.bo;

public class SmsPlatformInfo {
	private String platformNumber;
	private String smsId;
	/**
	 * Kept as raw text; no unit or number format is applied here.
	 */
	private String firstInterval;
	private String retrytimes;
	private String interval;
	private String remark;
	private String windowPop;
	
	public String getPlatformNumber() {
		return platformNumber;
	}
	public void setPlatformNumber(String platformNumber) {
		this.platformNumber = platformNumber;
	}
	public String getSmsId() {
		return smsId;
	}
	public void setSmsId(String smsId) {
		this.smsId = smsId;
	}
	public String getFirstInterval() {
		return firstInterval;
	}
	public void setFirstInterval(String firstInterval) {
		this.firstInterval = firstInterval;
	}
	public String getRetrytimes() {
		return retrytimes;
	}
	public void setRetrytimes(String retrytimes) {
		this.retrytimes = retrytimes;
	}
	public String getInterval() {
		return interval;
	}
	public void setInterval(String interval) {
		this.interval = interval;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	public String getWindowPop() {
		return windowPop;
	}
	public void setWindowPop(String windowPop) {
		this.windowPop = windowPop;
	}
	/**
	 * Lists all seven fields by name, and a null field appears as null.
	 */
	@Override
	public String toString() {
		return "SmsPlatformInfo [platformNumber=" + platformNumber + ", smsId="
				+ smsId + ", firstInterval=" + firstInterval + ", retrytimes="
				+ retrytimes + ", interval=" + interval + ", remark=" + remark
				+ ", windowPop=" + windowPop + "]";
	}
	
}
