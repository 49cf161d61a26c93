package hk.taldazo.facade.bo;

/**
 * One phone-book number for the dial pad's T9 search: the name, its full pinyin and initials,
 * and the keypad digits of each (T9ContactDataUtil fills them).
 */
public class T9ContactInfo {

	private long id;
	private String name;
	private String phoneNum;
	private String pinYin;
	private String pinYinNumber;
	private String pinYinPrefix;
	private String pinYinPrefixNumber;
	/**
	 * Set by the search when the typed digits matched the number rather than the name.
	 */
	private boolean num;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getPinYin() {
		return pinYin;
	}

	public void setPinYin(String pinYin) {
		this.pinYin = pinYin;
	}

	public String getPinYinNumber() {
		return pinYinNumber;
	}

	public void setPinYinNumber(String pinYinNumber) {
		this.pinYinNumber = pinYinNumber;
	}

	public String getPinYinPrefix() {
		return pinYinPrefix;
	}

	public void setPinYinPrefix(String pinYinPrefix) {
		this.pinYinPrefix = pinYinPrefix;
	}

	public String getPinYinPrefixNumber() {
		return pinYinPrefixNumber;
	}

	public void setPinYinPrefixNumber(String pinYinPrefixNumber) {
		this.pinYinPrefixNumber = pinYinPrefixNumber;
	}

	public boolean isNum() {
		return num;
	}

	public void setNum(boolean num) {
		this.num = num;
	}

	@Override
	public String toString() {
		return "T9ContactInfo [id=" + id + ", name=" + name + ", phoneNum=" + phoneNum
				+ ", pinYin=" + pinYin + ", pinYinNumber=" + pinYinNumber + "]";
	}
}
