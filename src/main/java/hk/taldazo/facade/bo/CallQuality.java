/*
 * Plain mutable holder for one call's quality record, with a getter and a setter per field and no
 * validation. The int fields start at 0 and the string fields at null.
 */
package hk.taldazo.facade.bo;

public class CallQuality {

	private String clgnum;
	private String cldnum;
	private String calltime;
	/**
	 * duration is an int here, whereas CallLogItem keeps its duration as a string.
	 */
	private int duration;
	private String connectiontime;
	/**
	 * calltype and type are separate int fields, and nothing in this class ties their values
	 * together.
	 */
	private int calltype;
	private String nettype;
	private int quality;
	/**
	 * context is a plain String field, not an Android Context.
	 */
	private String context;
	private int type;
	
	public String getClgnum() {
		return clgnum;
	}
	public void setClgnum(String clgnum) {
		this.clgnum = clgnum;
	}
	public String getCldnum() {
		return cldnum;
	}
	public void setCldnum(String cldnum) {
		this.cldnum = cldnum;
	}
	public int getDuration() {
		return duration;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public String getCalltime() {
		return calltime;
	}
	public void setCalltime(String calltime) {
		this.calltime = calltime;
	}
	public String getConnectiontime() {
		return connectiontime;
	}
	public void setConnectiontime(String connectiontime) {
		this.connectiontime = connectiontime;
	}
	public int getCalltype() {
		return calltype;
	}
	public void setCalltype(int calltype) {
		this.calltype = calltype;
	}
	public String getNettype() {
		return nettype;
	}
	public void setNettype(String nettype) {
		this.nettype = nettype;
	}
	public int getQuality() {
		return quality;
	}
	public void setQuality(int quality) {
		this.quality = quality;
	}
	public String getContext() {
		return context;
	}
	public void setContext(String context) {
		this.context = context;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}

}
