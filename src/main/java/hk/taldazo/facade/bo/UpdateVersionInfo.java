package hk.taldazo.facade.bo;

import hk.taldazo.common.network.JSONResultBuilder;
import hk.taldazo.common.network.JSONResultVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The latest version the server offers (MoreConnector.getUpdateLastVersion).
 */
public class UpdateVersionInfo implements JSONResultVo {

	/**
	 * "version", "url" and "fileSize" are required: the version is compared with the installed
	 * one, and the size is parsed as an int by AutoUpdateHelper (a number is kept as its decimal
	 * string). A reply without them gives no version data. "note" and "md5" are optional and read
	 * as "" when missing.
	 */
	public static final JSONResultBuilder BUILDER = new JSONResultBuilder() {

		@Override
		public JSONResultVo createJSONResult(JSONObject json) throws JSONException {
			UpdateVersionInfo info = new UpdateVersionInfo();
			info.version = json.getString("version");
			info.url = json.getString("url");
			info.fileSize = json.getString("fileSize");
			info.note = json.optString("note");
			info.md5 = json.optString("md5");
			return info;
		}
	};

	private String version;
	private String note;
	private String url;
	private String fileSize;
	private String md5;

	public String getVersion() {
		return version;
	}

	public String getNote() {
		return note;
	}

	public String getUrl() {
		return url;
	}

	public String getFileSize() {
		return fileSize;
	}

	public String getMd5() {
		return md5;
	}

	@Override
	public String toString() {
		return "UpdateVersionInfo [version=" + version + ", url=" + url + ", fileSize=" + fileSize + "]";
	}
}
