/*
 * Turns one JSON result object into a SlotMachineIntergration through the static BUILDER, then
 * exposes its parts through plain getters and setters. The builder reads four required keys and
 * wraps three of them in new SlotMachineBet, Subtitle and Balance objects made on each call, so
 * telnumber is the only value stored directly as text.
 */
package hk.taldazo.facade.bo;

import hk.taldazo.common.network.JSONResultBuilder;
import hk.taldazo.common.network.JSONResultVo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SlotMachineIntergration implements JSONResultVo{
	public static final JSONResultBuilder BUILDER = new JSONResultBuilder() {

		// If any of telnumber, pointlist, subtitle or balance is absent, the org.json getter
		// throws JSONException and no partly filled object is returned.
		@Override
		public JSONResultVo createJSONResult(JSONObject result) throws JSONException {
			SlotMachineIntergration slotMachineIntergration = new SlotMachineIntergration();
			slotMachineIntergration.setTelnumber(result.getString("telnumber"));
			JSONArray pointlist = result.getJSONArray("pointlist");
			ArrayList<String> pointlistArray = new ArrayList<String>();
			// Each element goes through toString, so numbers become text: [10, "20"] gives ["10",
			// "20"]. An empty array gives an empty list.
			for (int i = 0; i < pointlist.length(); i++) {
				pointlistArray.add(pointlist.get(i).toString());
			}
			SlotMachineBet slotMachineBet = new SlotMachineBet();
			slotMachineBet.setPointlist(pointlistArray);
			slotMachineIntergration.setSlotMachineBet(slotMachineBet);

			Subtitle subtitle = new Subtitle();
			subtitle.setText(result.getString("subtitle"));
			slotMachineIntergration.setSubtitle(subtitle);

			Balance balance = new Balance();
			balance.setBalance(result.getString("balance"));
			slotMachineIntergration.setBalance(balance);

			return slotMachineIntergration;
		}
	};

	public String getTelnumber() {
		return telnumber;
	}

	public void setTelnumber(String telnumber) {
		this.telnumber = telnumber;
	}

	public SlotMachineBet getSlotMachineBet() {
		return slotMachineBet;
	}

	public void setSlotMachineBet(SlotMachineBet slotMachineBet) {
		this.slotMachineBet = slotMachineBet;
	}

	public Subtitle getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(Subtitle subtitle) {
		this.subtitle = subtitle;
	}

	public Balance getBalance() {
		return balance;
	}

	public void setBalance(Balance balance) {
		this.balance = balance;
	}

	private String telnumber;
	private SlotMachineBet slotMachineBet;

	private Subtitle subtitle;

	private Balance balance;

}
