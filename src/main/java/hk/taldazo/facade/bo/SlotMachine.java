/*
 * Parses a slot-machine play response into seven string fields: a phone number, awards, balance, a
 * flag, reward points, an award name and share text. BUILDER reads them all from the JSON object,
 * and the class itself only stores and prints them.
 */
package hk.taldazo.facade.bo;

import hk.taldazo.common.network.JSONResultBuilder;
import hk.taldazo.common.network.JSONResultVo;

import org.json.JSONException;
import org.json.JSONObject;

public class SlotMachine implements JSONResultVo{
	public final static JSONResultBuilder BUILDER = new JSONResultBuilder() {
		@Override
		public JSONResultVo createJSONResult(JSONObject json)
				throws JSONException {
			// Every key is required. JSONObject.getString throws JSONException at the first
			// missing one, so the caller gets either a fully filled object or an exception, never
			// a partly filled result.
			SlotMachine slotMachine = new SlotMachine();
			slotMachine.setTelnumber(json.getString("telnumber"));
			slotMachine.setAwards(json.getString("awards"));
			slotMachine.setBalance(json.getString("balance"));
			slotMachine.setFlag(json.getString("flag"));
			slotMachine.setRewardpoint(json.getString("rewardpoint"));
			slotMachine.setAwardsname(json.getString("awardsname"));
			slotMachine.setWeibocontext(json.getString("weibocontext"));
			return slotMachine;
		}
		
	};
	
	
	/**
	 * Each value is kept as the string taken from the JSON, even values that look numeric such as
	 * balance or rewardpoint; callers must parse them.
	 */
	private String telnumber;
	private String rewardpoint;
	private String balance;
	private String awards;
	private String flag;
	private String awardsname;
	private String weibocontext;
	
	
	public String getAwardsname() {
		return awardsname;
	}
	public void setAwardsname(String awardsname) {
		this.awardsname = awardsname;
	}
	public String getWeibocontext() {
		return weibocontext;
	}
	public void setWeibocontext(String weibocontext) {
		this.weibocontext = weibocontext;
	}
	public String getTelnumber() {
		return telnumber;
	}
	public void setTelnumber(String telnumber) {
		this.telnumber = telnumber;
	}
	public String getRewardpoint() {
		return rewardpoint;
	}
	public void setRewardpoint(String rewardpoint) {
		this.rewardpoint = rewardpoint;
	}
	public String getBalance() {
		return balance;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	public String getAwards() {
		return awards;
	}
	public void setAwards(String awards) {
		this.awards = awards;
	}
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	@Override
	public String toString() {
		return "SlotMachine [telnumber=" + telnumber + ", rewardpoint="
				+ rewardpoint + ", balance=" + balance + ", awards=" + awards
				+ ", flag=" + flag + ", awardsname=" + awardsname
				+", weibocontext=" + weibocontext+"]";
	}
	
	
}
