/*
 * Carries the result of a recharge request: a purchase id and an agent name read from a JSON
 * response. BUILDER is the JSONResultBuilder that turns the response object into an instance, and
 * the rest of the class is accessors and toString.
 */
package hk.taldazo.facade.bo;

import hk.taldazo.common.network.JSONResultBuilder;
import hk.taldazo.common.network.JSONResultVo;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeResult implements JSONResultVo {
    /**
     * Both keys are optional, and an absent key leaves its field null. For example,
     * {"agentName":"x"} gives agentName "x" and purchasedID null.
     */
    public static final JSONResultBuilder BUILDER = new JSONResultBuilder() {
        @Override
        public JSONResultVo createJSONResult(JSONObject json) throws JSONException {
            String purchasedID = null;
            if (json.has("purchasedID")) {
            	purchasedID = json.getString("purchasedID");
            }
            String agentName = null;
            if (json.has("agentName")) {
            	agentName = json.getString("agentName");
            }
            
            RechargeResult result = new RechargeResult();
            
            result.setPurchasedID(purchasedID);
            result.setAgentName(agentName);
            return result;
        }
    };


    private String agentName;
    private String purchasedID ;
    


	public RechargeResult() {
        super();
    }
    public String getAgentName(){
    	return this.agentName;
    }
    public void setAgentName(String agentName){
    	this.agentName = agentName;
    }
    public String getPurchasedID(){
    	return this.purchasedID;
    }
    public void setPurchasedID(String purchasedID){
    	this.purchasedID = purchasedID;
    }
    
    @Override
	public String toString() {
		return "RechargeResult [agentName=" + agentName + ",purchasedID=" + purchasedID + "]";
	}
    
}
