package hk.taldazo.facade.bo;

import hk.taldazo.common.network.JSONResultBuilder;
import hk.taldazo.common.network.JSONResultVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's profile, under the keys MoreConnector.resetUserInfo sends.
 */
public class UserInfo implements JSONResultVo {

	/**
	 * Every key is optional; a missing one reads as "". The server keeps sex as the code
	 * resetUserInfo sends ("1" male, "0" female), while the profile holds the label the screens
	 * show and compare with "男", so the code is turned back into that label.
	 */
	public static final JSONResultBuilder BUILDER = new JSONResultBuilder() {

		@Override
		public JSONResultVo createJSONResult(JSONObject json) throws JSONException {
			UserInfo userInfo = new UserInfo();
			userInfo.setPhonenum(json.optString("telnumber"));
			userInfo.setName(json.optString("name"));
			userInfo.setNickname(json.optString("nickname"));
			String sex = json.optString("sex");
			if ("1".equals(sex)) {
				sex = "男";
			} else if ("0".equals(sex)) {
				sex = "女";
			}
			userInfo.setSex(sex);
			userInfo.setBirthday(json.optString("birthday"));
			userInfo.setEmail(json.optString("email"));
			userInfo.setQq(json.optString("qq"));
			userInfo.setWeibo(json.optString("sb"));
			return userInfo;
		}
	};

	private String phonenum;
	private String name;
	private String nickname;
	private String sex;
	private String birthday;
	private String email;
	private String qq;
	private String weibo;

	public String getPhonenum() {
		return phonenum;
	}

	public void setPhonenum(String phonenum) {
		this.phonenum = phonenum;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getWeibo() {
		return weibo;
	}

	public void setWeibo(String weibo) {
		this.weibo = weibo;
	}

	@Override
	public String toString() {
		return "UserInfo [phonenum=" + phonenum + ", name=" + name + ", nickname=" + nickname
				+ ", sex=" + sex + ", birthday=" + birthday + ", email=" + email + ", qq=" + qq
				+ ", weibo=" + weibo + "]";
	}
}
