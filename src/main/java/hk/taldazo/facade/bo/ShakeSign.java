/*
 * Parses a sign-in response into share text, a sign award and a balance, all stored as strings.
 * Every key is optional, and an absent key leaves its field null.
 */
package hk.taldazo.facade.bo;

import hk.taldazo.common.network.JSONResultBuilder;
import hk.taldazo.common.network.JSONResultVo;

import org.json.JSONException;
import org.json.JSONObject;

public class ShakeSign implements JSONResultVo{

	public final static JSONResultBuilder BUILDER = new JSONResultBuilder() {

		@Override
		public JSONResultVo createJSONResult(JSONObject json)
				throws JSONException {
			ShakeSign ss = new ShakeSign();
			if(json.has("weibo_text")){
				String weibo_text = json.getString("weibo_text");
				ss.setWeibo_text(weibo_text);
			}
			// "share_text" is stored in the same weibo_text field and is read second, so when both
			// keys are present its value replaces the one from "weibo_text".
			if(json.has("share_text")){
				String weibo_text = json.getString("share_text");
				ss.setWeibo_text(weibo_text);
			}
			if(json.has("sign_award")){
				String sign_award = json.getString("sign_award");
				ss.setSign_award(sign_award);
			}
			if(json.has("balance")){
				// balance is read as a JSON int and turned into text, so 120 becomes "120".
				String balance = json.getInt("balance") + "";
				ss.setBalance(balance);
			}
			return ss;
		}
		
	};
	
	

	
	private String weibo_text;
	private String sign_award;
	private String balance;
	
	public String getWeibo_text() {
		return weibo_text;
	}
	public void setWeibo_text(String weibo_text) {
		this.weibo_text = weibo_text;
	}

	public String getSign_award() {
		return sign_award;
	}
	public void setSign_award(String sign_award) {
		this.sign_award = sign_award;
	}

	public String getBalance() {
		return balance;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	@Override
	public String toString() {
		return "ShakeSign [weibo_text=" + weibo_text + ", sign_award="
				+ sign_award + ", balance=" + balance + "]";
	}
	
	
}
