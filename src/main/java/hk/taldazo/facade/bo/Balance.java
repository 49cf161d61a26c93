package hk.taldazo.facade.bo;

import hk.taldazo.common.network.JSONResultBuilder;
import hk.taldazo.common.network.JSONResultVo;

import org.json.JSONException;
import org.json.JSONObject;

public class Balance implements JSONResultVo {

	/**
	 * "balance" is optional and read as text, so a number from the server is kept as its decimal
	 * string. A missing key gives "", which the callers report as a failed query.
	 */
	public static final JSONResultBuilder BUILDER = new JSONResultBuilder() {

		@Override
		public JSONResultVo createJSONResult(JSONObject json) throws JSONException {
			Balance balance = new Balance();
			balance.setBalance(json.optString("balance"));
			return balance;
		}
	};

	private String balance;

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	@Override
	public String toString() {
		return "Balance [balance=" + balance + "]";
	}
}
