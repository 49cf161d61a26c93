package hk.taldazo.facade.bo;

import hk.taldazo.common.network.JSONResultBuilder;
import hk.taldazo.common.network.JSONResultVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One element of the "cardTypeList" reply (UserConnector.getRechargeCardList): a card on sale,
 * its name, price (yuan) and what it gives. Every key is optional and reads as "" when missing.
 */
public class RechargeCard implements JSONResultVo {

	public static final JSONResultBuilder BUILDER = new JSONResultBuilder() {

		@Override
		public JSONResultVo createJSONResult(JSONObject json) throws JSONException {
			RechargeCard card = new RechargeCard();
			card.id = json.optString("id");
			card.name = json.optString("name");
			card.price = json.optString("price");
			card.detail = json.optString("detail");
			return card;
		}
	};

	private String id;
	private String name;
	private String price;
	private String detail;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getDetail() {
		return detail;
	}
}
