/*
 * Turns a referral-status JSON response into a value object through BUILDER. The "result" string
 * decides which other keys are read. On "success" the award numbers and two string lists are
 * filled, on "failed" only the message text, and on any other value only result itself. Callers
 * should check getResult before using the other fields, which otherwise keep their defaults of 0
 * or null.
 */
package hk.taldazo.facade.bo;

import hk.taldazo.common.network.JSONResultBuilder;
import hk.taldazo.common.network.JSONResultVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReferrerInfo implements JSONResultVo{
	 public static final JSONResultBuilder BUILDER = new JSONResultBuilder() {
	        @Override
	        public JSONResultVo createJSONResult(JSONObject json) throws JSONException {
	        	ReferrerInfo result = new ReferrerInfo();
	        	// "result" is required: JSONObject.getString throws JSONException when it is
	        	// missing, so no object is returned.
	        	result.setResult(json.getString("result"));
	        	// On success every key read below is required, and one missing key ends parsing
	        	// with a JSONException.
	        	if ("success".equals(json.getString("result"))) {
	        		int setRefereeAward = json.getInt("setRefereeAward");
	        		result.setSetRefereeAward(setRefereeAward);
		        	
		        	int inviteAward = json.getInt("inviteAward");
		        	result.setInviteAward(inviteAward);
		        	
		        	// The "referee" array fills referrerList in array order, so
		        	// "referee":["a","b"] gives [a, b]. An empty array gives an empty list, not
		        	// null.
		        	JSONArray referrerList = json.getJSONArray("referee");
		        	List<String> list = new ArrayList<String>();
		        	for (int i = 0; i < referrerList.length(); i++) {
		        		list.add(referrerList.getString(i));
		        	}
		        	result.setReferrerList(list);
	        
		        	// The "refer" array fills recommendList the same way.
		        	JSONArray recommendList = json.getJSONArray("refer");
		        	List<String> recommendListStr = new ArrayList<String>();
		        	for (int i = 0; i < recommendList.length(); i++) {
		        		recommendListStr.add(recommendList.getString(i));
		        	}
		        	result.setRecommendList(recommendListStr);
		        	int award = json.getInt("award");
		        	result.setTotalAward(award);
	        	} else if ("failed".equals(json.getString("result"))) {
	        		String text = json.getString("text");
	        		result.setText(text);
	        	}
	        	return result;
	        }
	 };
	 
	 
	 
	private int setRefereeAward;
	private int inviteAward;
	private List<String> referrerList;
	private List<String> recommendList;
	private int totalAward;
	private String text;
	private String result;

	public int getSetRefereeAward() {
		return setRefereeAward;
	}
	public void setSetRefereeAward(int setRefereeAward) {
		this.setRefereeAward = setRefereeAward;
	}
	public int getInviteAward() {
		return inviteAward;
	}
	public void setInviteAward(int inviteAward) {
		this.inviteAward = inviteAward;
	}
	public List<String> getReferrerList() {
		return referrerList;
	}
	public void setReferrerList(List<String> referrerList) {
		this.referrerList = referrerList;
	}
	public List<String> getRecommendList() {
		return recommendList;
	}
	public void setRecommendList(List<String> recommendList) {
		this.recommendList = recommendList;
	}
	public int getTotalAward() {
		return totalAward;
	}
	public void setTotalAward(int totalAward) {
		this.totalAward = totalAward;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	
	@Override
    public String toString() {
        return "ReferrerInfo [setRefereeAward=" + setRefereeAward + ", inviteAward=" + inviteAward 
                + ", referrerList=" + referrerList 
                + ", recommendList=" + recommendList 
                + ", totalAward=" + totalAward 
                + ", text=" + text + ", result=" + result+"]";
    }
}
