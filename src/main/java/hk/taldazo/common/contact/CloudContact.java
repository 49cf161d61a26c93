package hk.taldazo.common.contact;

/**
 * A contact with one of its numbers: name, number, the phone book's contact id and lookup key, and
 * the section letter it is sorted under.
 */
public class CloudContact {

	private String username;
	private String phoneNumber;
	private int contactId;
	private String contactLookupKey;
	private String userSpell;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public int getContactId() {
		return contactId;
	}

	public void setContactId(int contactId) {
		this.contactId = contactId;
	}

	public String getContactLookupKey() {
		return contactLookupKey;
	}

	public void setContactLookupKey(String contactLookupKey) {
		this.contactLookupKey = contactLookupKey;
	}

	public String getUserSpell() {
		return userSpell;
	}

	public void setUserSpell(String userSpell) {
		this.userSpell = userSpell;
	}
}
