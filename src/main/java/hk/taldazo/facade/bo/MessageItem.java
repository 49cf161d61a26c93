/*
 * Holds one message: a numeric id, an int type, text content, the times it was stamped and read, a
 * user number and a version string. The class has only accessors, and the nested
 * MessageColumnItems class supplies column names for storing such messages.
 */
package hk.taldazo.facade.bo;

import android.provider.BaseColumns;

import java.util.Date;

public class MessageItem {
	private static final long serialVersionUID = 1L;
	private int id;
	private int type;
	private String content;
	private Date dateTime;
	private Date readTime;
	private String usernumber;
	private String ver;
	
	/**
	 * Values meant for the type field. setType accepts any int, so nothing limits type to these
	 * two.
	 */
	public static final int MESSAGE_TYPE_NOTIFY = 1;
	public static final int MESSAGE_TYPE_UPDATE = 2;
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
	public void setDateTime(Date dateTime) {
		this.dateTime = dateTime;
	}
	public Date getDateTime() {
		return this.dateTime;
	}
	
	public void setReadTime(Date readTime) {
		this.readTime = readTime;
	}
	public Date getReadTime() {
		return this.readTime;
	}
		
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
    
	public void setVersion(String ver) {
		this.ver = ver;
	}
	public String getVersion() {
		return this.ver;
	}
	
	public String getUserNumber() {
		return this.usernumber;
	}
	public void setUserNumber(String usernumber) {
		this.usernumber = usernumber;
	}
	
    /**
     * Column names for message rows. DATE_TIME maps to "time_stamp", READ_TIME to "readtime" and
     * VERSION to "ver", so names in code and in the table differ. BaseColumns adds _ID and _COUNT.
     */
    public static final class MessageColumnItems implements BaseColumns{
    	private MessageColumnItems() {
    	
    	}
    	public static final String CONTENT="content";
    	public static final String DATE_TIME="time_stamp";
    	public static final String TYPE = "type";
    	public static final String VERSION = "ver";
    	public static final String READ_TIME = "readtime";
		public static final String MESSAGE_COUNT = "MESSAGECOUNT";
		public static final String USERNUMBER = "usernumber";
    }
}
