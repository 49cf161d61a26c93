package hk.taldazo.facade.bo;

import hk.taldazo.common.network.JSONResultBuilder;
import hk.taldazo.common.network.JSONResultVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One element of the "cardTypeList" reply (UserConnector.getRechargeCardList). No caller reads
 * its fields.
 */
public class RechargeCard implements JSONResultVo {

	public static final JSONResultBuilder BUILDER = new JSONResultBuilder() {

		@Override
		public JSONResultVo createJSONResult(JSONObject json) throws JSONException {
			return new RechargeCard();
		}
	};
}
