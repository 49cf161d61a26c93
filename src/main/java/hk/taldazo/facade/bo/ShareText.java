package hk.taldazo.facade.bo;

import hk.taldazo.common.network.JSONResultBuilder;
import hk.taldazo.common.network.JSONResultVo;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareText implements JSONResultVo {

	/**
	 * "result" is required. The text comes under "share_text", the key ShakeSign reads too; a
	 * missing text leaves the field null.
	 */
	public static final JSONResultBuilder BUILDER = new JSONResultBuilder() {

		@Override
		public JSONResultVo createJSONResult(JSONObject json) throws JSONException {
			ShareText shareText = new ShareText();
			shareText.result = json.getString("result");
			if (json.has("share_text")) {
				shareText.shareText = json.getString("share_text");
			}
			return shareText;
		}
	};

	private String result;
	private String shareText;

	public String getResult() {
		return result;
	}

	public String getShareText() {
		return shareText;
	}

	@Override
	public String toString() {
		return "ShareText [result=" + result + ", shareText=" + shareText + "]";
	}
}
