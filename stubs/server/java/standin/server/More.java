/*
 * Stand-in for the app's backend: the dialer's earn-money paths (daily sign-in shake, charity
 * shake, the game list, the slot machine, the redirect address). It is not the product's code.
 */
package standin.server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.server.StandinServer.Call;
import standin.server.StandinServer.Route;

import static standin.server.StandinServer.failed;
import static standin.server.StandinServer.ok;

/**
 * Seed keys: "shake" {sign_awards[], charity_awards[], redirect_url}, "slot_machine" {subtitle,
 * bets[], reels, prizes[5]} and the "apps" list (type "game" / "other"). The slot machine's reels
 * are the seed ads of index 2 named 1..n when there are such ads. Sign-in awards, bets and wins go
 * to the balance of the number's account (Accounts).
 */
class More {

	private static final long DAY = 24L * 60 * 60 * 1000;

	/** The day ("yyyy-MM-dd") of each number's last sign-in and last charity shake. */
	private final Map<String, String> signedOn = new HashMap<String, String>();
	private final Map<String, String> charityOn = new HashMap<String, String>();
	private final Random random = new Random();
	private final JSONObject seed;
	private final JSONObject shake;
	private final JSONObject slot;

	private More(JSONObject seed) throws JSONException {
		this.seed = seed;
		shake = seed.getJSONObject("shake");
		slot = seed.getJSONObject("slot_machine");
	}

	static void register(Map<String, Route> routes, JSONObject seed) throws JSONException {
		More m = new More(seed);
		routes.put("/Application/sign.do", m::sign);
		routes.put("/Application/charity.do", m::charity);
		routes.put("/Application/social/squareapp.do", m::squareApps);
		routes.put("/Application/tiger/psb.jsp", m::slotMachine);
		routes.put("/Application/Redirect/geturl.do", m::redirect);
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	private int draw(JSONArray from) throws JSONException {
		return from.getInt(random.nextInt(from.length()));
	}

	/** user_number: once a day, an award from sign_awards added to the balance. */
	private JSONObject sign(Call call) throws JSONException {
		String tel = call.param.optString("user_number");
		JSONObject user = Accounts.user(tel);
		if (user == null) {
			return failed("This number is not registered");
		}
		if (today().equals(signedOn.get(tel))) {
			return failed("You have already signed in today. Come back tomorrow!");
		}
		signedOn.put(tel, today());
		int award = draw(shake.getJSONArray("sign_awards"));
		int balance = Accounts.addBalance(user, award);
		return ok("Signed in! " + award + " points added, your balance is " + balance + ".")
				.put("sign_award", String.valueOf(award)).put("balance", balance)
				.put("share_text", "I signed in today and got " + award + " points.");
	}

	/** telnumber: once a day, the sponsors give an amount from charity_awards in the user's name. */
	private JSONObject charity(Call call) throws JSONException {
		String tel = call.param.optString("telnumber");
		JSONObject user = Accounts.user(tel);
		if (user == null) {
			return failed("This number is not registered");
		}
		if (today().equals(charityOn.get(tel))) {
			return failed("You have already given today. Come back tomorrow!");
		}
		charityOn.put(tel, today());
		int award = draw(shake.getJSONArray("charity_awards"));
		return ok("Thank you! " + award + " yuan has been given to charity in your name.")
				.put("sign_award", String.valueOf(award)).put("balance", Accounts.balance(user))
				.put("share_text", "I shook " + award + " yuan for charity today.");
	}

	/**
	 * user_number, type: the seed apps of that type, in seed order. An app with "age_days" was
	 * updated that many days before now (so that a "new" one stays new).
	 */
	private JSONObject squareApps(Call call) throws JSONException {
		String type = call.param.optString("type");
		JSONArray apps = seed.optJSONArray("apps");
		JSONArray list = new JSONArray();
		for (int i = 0; apps != null && i < apps.length(); i++) {
			JSONObject app = apps.getJSONObject(i);
			if (type.equals(app.optString("type"))) {
				JSONObject item = new JSONObject(app.toString());
				item.remove("type");
				if (app.has("age_days")) {
					item.remove("age_days");
					item.put("update_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
							.format(new Date(System.currentTimeMillis() - app.getInt("age_days") * DAY)));
				}
				item.put("url", call.absolute(app.optString("url")));
				item.put("iconUrl", call.absolute(app.optString("iconUrl")));
				list.put(item);
			}
		}
		return ok("").put("appList", list);
	}

	/**
	 * telnumber alone: the bets, the subtitle and the balance. telnumber and betpoint: a spin. The
	 * bet must be one of the bets and no more than the balance; it is charged, three reels are
	 * drawn and the prize is paid: three alike of reel 1..4 is prize 1..4 (reels above 4 count
	 * as 4), two alike prize 5, else none (0). Prize n pays the bet times prizes[n-1].
	 */
	private JSONObject slotMachine(Call call) throws JSONException {
		String tel = call.param.optString("telnumber");
		JSONObject user = Accounts.user(tel);
		if (user == null) {
			return failed("This number is not registered");
		}
		JSONArray bets = slot.getJSONArray("bets");
		if (!call.param.has("betpoint")) {
			return ok("").put("telnumber", tel).put("pointlist", bets).put("subtitle", slot.getString("subtitle"))
					.put("balance", String.valueOf(Accounts.balance(user)));
		}
		int bet;
		try {
			bet = Integer.parseInt(call.param.optString("betpoint").trim());
		} catch (NumberFormatException e) {
			return failed("Please choose a bet");
		}
		boolean allowed = false;
		for (int i = 0; i < bets.length(); i++) {
			allowed |= bets.getInt(i) == bet;
		}
		if (!allowed) {
			return failed("Please choose a bet");
		}
		if (bet > Accounts.balance(user)) {
			return failed("Your balance is too low for this bet");
		}
		int reels = reelCount();
		int[] r = { 1 + random.nextInt(reels), 1 + random.nextInt(reels), 1 + random.nextInt(reels) };
		int prize = 0;
		if (r[0] == r[1] && r[1] == r[2]) {
			prize = Math.min(r[0], 4);
		} else if (r[0] == r[1] || r[1] == r[2] || r[0] == r[2]) {
			prize = 5;
		}
		int won = prize == 0 ? 0 : bet * slot.getJSONArray("prizes").getInt(prize - 1);
		int balance = Accounts.addBalance(user, won - bet);
		String text = prize == 0 ? "No luck this time." : prize == 5 ? "Two alike! You win " + won + " points."
				: "Three alike! You win " + won + " points.";
		return ok(text).put("telnumber", tel).put("awards", r[0] + "," + r[1] + "," + r[2])
				.put("balance", String.valueOf(balance)).put("flag", prize >= 1 && prize <= 4 ? "1" : "0")
				.put("rewardpoint", String.valueOf(won)).put("awardsname", String.valueOf(prize))
				.put("weibocontext", prize == 0 ? "" : "I won " + won + " points on the slot machine!");
	}

	/** The seed ads of index 2 whose names are numbers (the reel pictures), else the seed's reels. */
	private int reelCount() throws JSONException {
		JSONArray ads = seed.optJSONArray("ads");
		int count = 0;
		for (int i = 0; ads != null && i < ads.length(); i++) {
			JSONObject ad = ads.getJSONObject(i);
			if (ad.optInt("myindex") == 2 && ad.optString("name").matches("\\d+")) {
				count++;
			}
		}
		return count == 0 ? slot.getInt("reels") : count;
	}

	/** Empty body: the address the app visits once on the sign-in page. */
	private JSONObject redirect(Call call) throws JSONException {
		return ok("").put("url", call.absolute(shake.getString("redirect_url")));
	}
}
