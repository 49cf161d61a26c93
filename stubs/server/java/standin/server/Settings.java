/*
 * Stand-in for the app's backend: the dialer's More-features and settings paths (hotline, latest
 * version, referrer and awards, share text, recharge cards). It is not the product's code.
 */
package standin.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.server.StandinServer.Call;
import standin.server.StandinServer.Route;

import static standin.server.StandinServer.failed;
import static standin.server.StandinServer.ok;

/**
 * Seed keys: "hotlines", "version" {version, note, url, fileSize, md5}, "referral" {setRefereeAward,
 * inviteAward}, "sharetext" {type: text with {number}
 * and {base}}, "cardtypes" [{id, name, price, detail}]. No recharge card is seeded: every card is
 * refused unless a test adds it ({@link #addCard}). A referrer is kept as "referee" on the
 * account; awards and card values go to the balance Accounts keeps.
 */
public class Settings {

	private static final String CARDS = "standin.cards";
	private final JSONObject seed;
	/** The numbers of the cards used; a card is used once. */
	private final Set<String> used = new HashSet<String>();
	private long nextPurchase = 1;

	private Settings(JSONObject seed) throws JSONException {
		this.seed = seed;
	}

	/**
	 * Adds a good card, for tests. Kept in one map among the system properties, so that the server of
	 * any class loader (an earlier Robolectric sandbox may hold the port) knows it; no -D setting can
	 * make one, since a map is no text.
	 */
	public static void addCard(String number, String password, int value) {
		cards().put(number, password + " " + value);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, String> cards() {
		return (Map<String, String>) System.getProperties().computeIfAbsent(CARDS, key -> new ConcurrentHashMap<String, String>());
	}

	static void register(Map<String, Route> routes, JSONObject seed) throws JSONException {
		Settings s = new Settings(seed);
		routes.put("/Application/getHotline.do", s::hotline);
		routes.put("/Application/update/getlatestversion.do", s::latestVersion);
		routes.put("/Application/social/getrefer.do", s::getReferrer);
		routes.put("/Application/social/setreferee.do", s::setReferrer);
		routes.put("/Application/social/getsharetext.do", s::shareText);
		routes.put("/Application/card/getcardlist.do", s::cardList);
		routes.put("/user/user/recharge/recharge.jsp", s::recharge);
	}

	private JSONObject hotline(Call call) throws JSONException {
		JSONArray hotlines = seed.optJSONArray("hotlines");
		return ok("").put("hotlines", hotlines != null ? hotlines : new JSONArray());
	}

	/** The download address is served here when it starts with "/". */
	private JSONObject latestVersion(Call call) throws JSONException {
		JSONObject version = seed.getJSONObject("version");
		return ok("").put("version", version.getString("version")).put("note", version.optString("note"))
				.put("url", call.absolute(version.getString("url")))
				.put("fileSize", version.getString("fileSize")).put("md5", version.optString("md5"));
	}

	/**
	 * The number's referrer (referee: none or one), the numbers it recommended (refer), the two
	 * award rates and its total award: the referrer award once a referrer is set, plus the invite
	 * award per recommended number.
	 */
	private JSONObject getReferrer(Call call) throws JSONException {
		String tel = call.param.optString("user_number");
		JSONObject user = Accounts.user(tel);
		if (user == null) {
			return failed("This number is not registered");
		}
		JSONObject referral = seed.getJSONObject("referral");
		int setRefereeAward = referral.getInt("setRefereeAward");
		int inviteAward = referral.getInt("inviteAward");
		JSONArray referee = new JSONArray();
		if (user.has("referee")) {
			referee.put(user.getString("referee"));
		}
		JSONArray refer = new JSONArray();
		for (String number : recommended(tel)) {
			refer.put(number);
		}
		int award = (referee.length() > 0 ? setRefereeAward : 0) + inviteAward * refer.length();
		return ok("").put("setRefereeAward", setRefereeAward).put("inviteAward", inviteAward).put("referee", referee)
				.put("refer", refer).put("award", award);
	}

	/** The registered numbers whose referrer is tel, in number order. */
	private static List<String> recommended(String tel) throws JSONException {
		List<String> numbers = new ArrayList<String>();
		for (JSONObject user : Accounts.users()) {
			if (tel.equals(user.optString("referee"))) {
				numbers.add(user.getString("telnumber"));
			}
		}
		Collections.sort(numbers);
		return numbers;
	}

	/**
	 * Sets a registered number (not the user's own) as the user's referrer, once; the user gets the
	 * referrer award and the referrer the invite award.
	 */
	private JSONObject setReferrer(Call call) throws JSONException {
		String tel = call.param.optString("user_number");
		String referee = call.param.optString("referee");
		JSONObject user = Accounts.user(tel);
		JSONObject referrer = Accounts.user(referee);
		if (user == null) {
			return failed("This number is not registered");
		}
		if (referrer == null) {
			return failed("The referrer " + referee + " has not joined yet");
		}
		if (tel.equals(referee)) {
			return failed("You cannot be your own referrer");
		}
		if (user.has("referee")) {
			return failed("Your referrer is already set");
		}
		JSONObject referral = seed.getJSONObject("referral");
		user.put("referee", referee);
		Accounts.addBalance(user, referral.getInt("setRefereeAward"));
		Accounts.addBalance(referrer, referral.getInt("inviteAward"));
		return ok("Your referrer is " + referee + ": you earned " + referral.getInt("setRefereeAward") + " points");
	}

	/** The seed text of the type, with the user's number and this server's address in it. */
	private JSONObject shareText(Call call) throws JSONException {
		String text = seed.getJSONObject("sharetext").optString(call.param.optString("type"), null);
		if (text == null) {
			return failed("No share text of this type");
		}
		return ok("").put("share_text", text.replace("{number}", call.param.optString("user_number"))
				.replace("{base}", "http://" + call.host));
	}

	private JSONObject cardList(Call call) throws JSONException {
		JSONArray types = seed.optJSONArray("cardtypes");
		return ok("").put("cardTypeList", types != null ? types : new JSONArray());
	}

	/** context {telnumber, cardnumber, cardpassword}: an unused card's value goes to the balance. */
	private JSONObject recharge(Call call) throws JSONException {
		JSONObject context = call.param.optJSONObject("context");
		if (context == null) {
			return failed("bad request: no context");
		}
		JSONObject user = Accounts.user(context.optString("telnumber"));
		if (user == null) {
			return failed("This number is not registered");
		}
		String number = context.optString("cardnumber");
		String[] card = cards().getOrDefault(number, "").split(" ");
		if (card.length != 2 || !card[0].equals(context.optString("cardpassword"))) {
			return failed("Wrong card number or password");
		}
		if (!used.add(number)) {
			return failed("This card has been used");
		}
		int value = Integer.parseInt(card[1]);
		int balance = Accounts.addBalance(user, value);
		return ok("Recharged " + value + " points, balance " + balance + " points")
				.put("purchasedID", "P" + nextPurchase++).put("agentName", user.optString("agentName"))
				.put("balance", String.valueOf(balance));
	}
}
