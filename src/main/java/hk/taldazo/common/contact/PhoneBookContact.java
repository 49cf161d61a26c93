package hk.taldazo.common.contact;

/**
 * A contact picked from the phone book.
 */
public class PhoneBookContact {

	private final String username;

	public PhoneBookContact(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}
}
