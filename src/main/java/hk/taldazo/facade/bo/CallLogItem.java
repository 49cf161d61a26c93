/*
 * Describes one call-log entry whose identity is its number and type. equals, hashCode and
 * compareTo use only those two final fields. Name, date, count, id, type enum and duration are
 * mutable details that can change without affecting set or map membership. compareTo orders by
 * number text and then by ascending type, which is consistent with equals. findCallLogItem does a
 * linear search for the first entry that matches a number and type.
 */
package hk.taldazo.facade.bo;

import hk.taldazo.facade.call.CallTypeEnum;

import java.util.Date;
import java.util.List;

//CallLog Item
public class CallLogItem implements Comparable<CallLogItem> {
    private final String number;
    private final int type;
    private String name;
    private Date date;
    private String dateText;
    private int count;
    private int callLogId;
    private CallTypeEnum taldazoType;
    private String duration;
    
    /**
     * number must be non-null, since equals, hashCode and compareTo dereference it. taldazoType
     * starts as EMPTY rather than null.
     */
    public CallLogItem(String number, int type) {
    	super();
    	this.number = number;
    	this.type = type;
    	taldazoType = CallTypeEnum.EMPTY;
    }

    public String getNumber() {
        return number;
    }
    
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    
    public int getType() {
        return type;
    }
    
    public Date getDate() {
        return date;
    }
    public void setDate(Date date) {
        this.date = date;
    }
    
    public String getDateText() {
        return dateText;
    }
    public void setDateText(String dateText) {
        this.dateText = dateText;
    }
    
    public int getCount() {
        return count;
    }
    public void setCount(int count) {
        this.count = count;
    }

    public int getCallLogId() {
    	return callLogId;
    }
    public void setCallLogId(int callLogId) {
    	this.callLogId = callLogId;
    }
    
    @Override
    public int hashCode () {
    	// Equal items share number and type, so they produce equal sums; different pairs may still
    	// collide.
    	return number.hashCode() + type;
    }

    @Override
    public boolean equals(Object obj) {
    	boolean result;
    	// Object.equals compares identity, so the same instance short-circuits to true.
    	if (super.equals(obj)) {
    		result = true;
    	} else {
    		if (obj == null || ! (obj instanceof CallLogItem)) {
    			result = false;
    		} else {
    			CallLogItem callLogItem = (CallLogItem) obj;
    			result = (type == callLogItem.type && number.equals(callLogItem.number));
    		}
    	}
    	return result;
    }
    
    @Override
    public String toString() {
    	return super.toString() + ":number=" + number + ",type=" + type 
    	+ ",name=" + name + ",date=" + date + ",count=" + count + ",callLogId=" + callLogId;
    }

	@Override
	public int compareTo(CallLogItem other) {
		int result;
		// A null other sorts this item after it, returning 1 instead of throwing.
		if (other == null) {
			result = 1;
		} else {
			result = number.compareTo(other.number);
			if (result == 0) {
				// Example: equal numbers with types 2 and 1 give 1, which places the higher type
				// later.
				if (type > other.type) {
					result = 1;
				} else if (type < other.type) {
					result = -1;
				} else {
					result = 0;
				}
			}
		}
		return result;
	}

	public static CallLogItem findCallLogItem(List<CallLogItem> list, String number, int type) {
		CallLogItem result = null;
		// Returns null for a null or empty list or when nothing matches. The argument is passed to
		// equals on the stored number, so a null number argument never matches.
		if (list != null && list.size() != 0) {
		    for (CallLogItem callLogItem : list) {
			if (type == callLogItem.type && callLogItem.number.equals(number)) {
			    result = callLogItem;
			    break;
			}
		    }
		}
		return result;
	}

	public void setTaldazoType(CallTypeEnum taldazoType) {
		this.taldazoType = taldazoType;
	}

	public CallTypeEnum getTaldazoType() {
		return taldazoType;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}
}
