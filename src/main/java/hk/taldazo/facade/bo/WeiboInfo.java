package hk.taldazo.facade.bo;

/**
 * The user's social (weibo) profile that MoreConnector.resetUserInfo sends along when present.
 */
public class WeiboInfo {

	private String uid;
	private String gender;
	private String location;
	private String profileUrl;
	private boolean verified;
	private String jsonData;

	public String getUid() {
		return uid;
	}

	public String getGender() {
		return gender;
	}

	public String getLocation() {
		return location;
	}

	public String getProfileUrl() {
		return profileUrl;
	}

	public boolean isVerified() {
		return verified;
	}

	/**
	 * The social service's own profile JSON, sent as "weibojsondata".
	 */
	public String getJsonData() {
		return jsonData;
	}
}
