/*
 * Builds a SquareAppInfo from one JSON object through the static BUILDER and keeps the values in
 * plain fields with getters and setters. Five keys must be present, and the rest are copied only
 * when found, so a missing optional key leaves the Java default of 0, null or false. Two JSON keys
 * map to differently named fields: start_param to startParam and webcache to isAppCacheEnabled.
 */
package hk.taldazo.facade.bo;

import hk.taldazo.common.network.JSONResultBuilder;
import hk.taldazo.common.network.JSONResultVo;

import org.json.JSONException;
import org.json.JSONObject;

public class SquareAppInfo implements JSONResultVo {
	public static final JSONResultBuilder BUILDER = new JSONResultBuilder() {

		// Reading index, iconUrl, url, enable or title throws JSONException when that key is
		// absent, so these five are required.
		@Override
		public JSONResultVo createJSONResult(JSONObject result) throws JSONException {
			SquareAppInfo squareAppInfo = new SquareAppInfo();
			squareAppInfo.setIndex(result.getInt("index"));
			squareAppInfo.setIconUrl(result.getString("iconUrl"));
			squareAppInfo.setUrl(result.getString("url"));
			// Only the exact value 1 enables the entry: 1 gives true, while 0 or 2 give false.
			squareAppInfo.setEnable(result.getInt("enable") == 1);
			squareAppInfo.setTitle(result.getString("title"));
			// The optional keys isNewTTL through target are read whenever the key exists, so a
			// JSON null stored under one of them still goes to the getter.
			if (result.has("isNewTTL")) {
				squareAppInfo.setIsNewTTL(result.getInt("isNewTTL"));
			}
			if (result.has("isHot")) {
				squareAppInfo.setIsHot(result.getInt("isHot"));
			}
			if (result.has("update_time")) {
				squareAppInfo.setUpdate_time(result.getString("update_time"));
			}
			if (result.has("desc")) {
				squareAppInfo.setDesc(result.getString("desc"));
			}
			if (result.has("target")) {
				squareAppInfo.setTarget(result.getInt("target"));
			}
			// start_param and webcache are skipped both when absent and when explicitly null,
			// leaving startParam null and isAppCacheEnabled false.
			if (result.has("start_param") && (!result.isNull("start_param"))) {
				squareAppInfo.setStartParam(result.getString("start_param"));
			}

			if (result.has("webcache") && (!result.isNull("webcache"))) {
				// As with enable, only 1 turns caching on.
				squareAppInfo.setAppCacheEnabled(result.getInt("webcache") == 1);
			}

			return squareAppInfo;

		}
	};

	private int index;

	private String iconUrl;

	private String desc;

	private String url;

	private boolean enable;

	private int target;

	private String startParam;

	private String title;

	private int isNewTTL;

	private String update_time;

	private int isHot;

	private boolean isAppCacheEnabled;

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public int getIsNewTTL() {
		return isNewTTL;
	}

	public void setIsNewTTL(int isNewTTL) {
		this.isNewTTL = isNewTTL;
	}

	public int getIsHot() {
		return isHot;
	}

	public void setIsHot(int isHot) {
		this.isHot = isHot;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getTarget() {
		return target;
	}

	public void setTarget(int target) {
		this.target = target;
	}

	public String getStartParam() {
		return startParam;
	}

	public void setStartParam(String startParam) {
		this.startParam = startParam;
	}

	public boolean isAppCacheEnabled() {
		return isAppCacheEnabled;
	}

	public void setAppCacheEnabled(boolean isAppCacheEnabled) {
		this.isAppCacheEnabled = isAppCacheEnabled;
	}

	/**
	 * Lists most fields but leaves out isNewTTL, update_time and isHot.
	 */
	@Override
	public String toString() {
		return "SquareAppInfo [desc=" + desc + ", index=" + index + ", iconUrl=" + iconUrl + ", url=" + url + ", enable=" + enable + ", title=" + title + ", target=" + target
				+ ", startParam=" + startParam + ", isAppCacheEnabled=" + isAppCacheEnabled + "]";
	}

}
