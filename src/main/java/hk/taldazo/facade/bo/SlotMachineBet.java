package hk.taldazo.facade.bo;

import java.util.ArrayList;

/**
 * The bets the slot machine offers, in the server's order.
 */
public class SlotMachineBet {

	private ArrayList<String> pointlist;

	public ArrayList<String> getPointlist() {
		return pointlist;
	}

	public void setPointlist(ArrayList<String> pointlist) {
		this.pointlist = pointlist;
	}

	@Override
	public String toString() {
		return "SlotMachineBet [pointlist=" + pointlist + "]";
	}
}
