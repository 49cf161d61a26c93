/*
 * Stand-in for the app's backend: the account paths (auth codes, register, login, passwords,
 * profile) and the system info, one account store for the dialer and the clinic. It is not the
 * product's code.
 */
package standin.server;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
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
 * Accounts by phone number, each a JSON object: user_id, telnumber, pwd (plain), and the profile
 * (name, nickname, sex "0"/"1", birthday yyyyMM, email, qq, sb, iconurl, smalliconurl, agentName), and
 * the balance in points that every area charging or crediting a number keeps here.
 */
class Accounts {

	private static final String[] PROFILE = { "name", "nickname", "sex", "birthday", "email", "qq", "sb", "iconurl",
			"smalliconurl" };

	private final Map<String, JSONObject> users = new HashMap<String, JSONObject>();
	/** The last code sent, by number and reason ("register" / "renew"). */
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Random random = new Random();
	private final JSONObject seed;
	private long nextId = 1001;

	/** The store the other areas reach through user() and the balance methods. */
	private static Accounts store;

	private Accounts(JSONObject seed) throws JSONException {
		this.seed = seed;
		JSONArray seeded = seed.optJSONArray("users");
		for (int i = 0; seeded != null && i < seeded.length(); i++) {
			JSONObject user = seeded.getJSONObject(i);
			users.put(user.getString("telnumber"), user);
			nextId = Math.max(nextId, user.getLong("user_id") + 1);
		}
	}

	static void register(Map<String, Route> routes, JSONObject seed) throws JSONException {
		Accounts a = new Accounts(seed);
		store = a;
		routes.put("/api/system/info", a::systemInfo);
		routes.put("/Auth/account/getAuthCode.do", a::getAuthCode);
		routes.put("/Auth/account/doRegister.do", a::register);
		routes.put("/Auth/account/confirmInfo.do", a::login);
		routes.put("/Auth/account/doForgetPassword.do", a::forgetPassword);
		routes.put("/Auth/account/resetPasswd.do", a::resetPassword);
		routes.put("/Auth/social/downloaduserinfo.do", a::downloadUserInfo);
		routes.put("/Auth/social/userinfo.do", a::uploadUserInfo);
		routes.put("/api/system/setuser", a::setUser);
		routes.put("/Application/user/getbalance.do", a::getBalance);
	}

	/** obj {service_tel, protocol_url}: the agreement is a page this server serves. */
	private JSONObject systemInfo(Call call) throws JSONException {
		JSONObject system = seed.getJSONObject("system");
		JSONObject obj = new JSONObject().put("service_tel", system.getString("service_tel"))
				.put("protocol_url", call.absolute(system.getString("protocol_url")));
		return ok("").put("obj", obj);
	}

	/**
	 * Makes a code for the number and reason and "sends" it: the SMS text goes to the log as
	 * "SMS to <number>: <text>" ("CALL to" for type voice). The dialer's text is its receiver's
	 * template, the clinic's the one for the reason (seed "sms").
	 */
	private JSONObject getAuthCode(Call call) throws JSONException {
		String tel = call.param.optString("telnumber");
		String reason = call.param.optString("reason", "register");
		String type = call.param.optString("type", "sms");
		JSONObject refused = checkNumber(tel, reason);
		if (refused != null) {
			return refused;
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(tel + " " + reason, code);
		JSONObject sms = seed.getJSONObject("sms");
		String template = call.fromClinic() ? sms.getString(reason) : sms.getString("dialer");
		String text = template.replace("{code}", code);
		if ("voice".equals(type)) {
			StandinServer.log("CALL to " + tel + ": " + text);
			return ok("A call will tell you the code").put("type", type);
		}
		StandinServer.log("SMS to " + tel + ": " + text);
		return ok("The code has been sent").put("type", type);
	}

	/** A code for "register" needs a new number, any other reason a registered one. */
	private JSONObject checkNumber(String tel, String reason) throws JSONException {
		if (tel.isEmpty()) {
			return failed("Please enter the phone number");
		}
		if ("register".equals(reason) && users.containsKey(tel)) {
			return failed("This number is already registered");
		}
		if (!"register".equals(reason) && !users.containsKey(tel)) {
			return failed("This number is not registered");
		}
		return null;
	}

	/** The code last sent for the number and reason, used once. */
	private boolean takeCode(String tel, String reason, String code) {
		String sent = codes.get(tel + " " + reason);
		if (sent != null && sent.equals(code)) {
			codes.remove(tel + " " + reason);
			return true;
		}
		return false;
	}

	private JSONObject register(Call call) throws JSONException {
		String tel = call.param.optString("telnumber");
		String pwd = call.param.optString("pwd");
		JSONObject refused = checkNumber(tel, "register");
		if (refused != null) {
			return refused;
		}
		if (pwd.isEmpty()) {
			return failed("Please enter a password");
		}
		if (!takeCode(tel, "register", call.param.optString("code"))) {
			return failed("Wrong verification code");
		}
		JSONObject user = new JSONObject().put("user_id", nextId++).put("telnumber", tel).put("pwd", pwd)
				.put("agentName", "standin");
		for (String key : PROFILE) {
			user.put(key, "");
		}
		users.put(tel, user);
		return ok("Registered").put("obj", new JSONObject().put("user_id", user.getLong("user_id")));
	}

	/**
	 * pwd is MD5(MD5(password)) in hex; either hex case, at either step, is taken. A refusal
	 * carries the clinic's error numbers (RespStatus): -431 no such user, -401 wrong password.
	 */
	private JSONObject login(Call call) throws JSONException {
		JSONObject user = users.get(call.param.optString("telnumber"));
		if (user == null) {
			return failed("This number is not registered").put("errno", -431);
		}
		String pwd = call.param.optString("pwd");
		String plain = user.getString("pwd");
		if (!pwd.equalsIgnoreCase(md5(md5(plain))) && !pwd.equalsIgnoreCase(md5(md5(plain).toUpperCase()))) {
			return failed("Wrong password").put("errno", -401);
		}
		return ok("Logged in").put("agentName", user.optString("agentName"))
				.put("obj", new JSONObject().put("user_id", user.getLong("user_id")));
	}

	/** telnumber: the balance of a registered number, as text. */
	private JSONObject getBalance(Call call) throws JSONException {
		JSONObject user = users.get(call.param.optString("telnumber"));
		if (user == null) {
			return failed("This number is not registered");
		}
		return ok("").put("balance", String.valueOf(balance(user)));
	}

	private JSONObject forgetPassword(Call call) throws JSONException {
		String tel = call.param.optString("telnumber");
		String reason = call.param.optString("reason", "renew");
		String pwd = call.param.optString("pwd");
		JSONObject refused = checkNumber(tel, "renew");
		if (refused != null) {
			return refused;
		}
		if (pwd.isEmpty()) {
			return failed("Please enter a password");
		}
		if (!takeCode(tel, reason, call.param.optString("code"))) {
			return failed("Wrong verification code");
		}
		users.get(tel).put("pwd", pwd);
		return ok("The password has been reset");
	}

	/** curpwd and newpwd are plain. */
	private JSONObject resetPassword(Call call) throws JSONException {
		JSONObject user = users.get(call.param.optString("telnumber"));
		if (user == null) {
			return failed("This number is not registered");
		}
		if (!user.getString("pwd").equals(call.param.optString("curpwd"))) {
			return failed("Wrong current password");
		}
		String pwd = call.param.optString("newpwd");
		if (pwd.isEmpty()) {
			return failed("Please enter a password");
		}
		user.put("pwd", pwd);
		return ok("The password has been changed");
	}

	/** The profile as top-level keys (both sides read it there). */
	private JSONObject downloadUserInfo(Call call) throws JSONException {
		JSONObject user = users.get(call.param.optString("telnumber"));
		if (user == null) {
			return failed("This number is not registered");
		}
		JSONObject reply = ok("").put("telnumber", user.getString("telnumber")).put("user_id", user.getLong("user_id"));
		for (String key : PROFILE) {
			reply.put(key, user.optString(key));
		}
		return reply;
	}

	/**
	 * telnumber plus the profile keys sent (name, nickname, sex, birthday, email, qq, sb). The
	 * clinic sends its display form of the birthday along with a nickname or gender, so from the
	 * clinic only a yyyyMM birthday is kept.
	 */
	private JSONObject uploadUserInfo(Call call) throws JSONException {
		JSONObject user = users.get(call.param.optString("telnumber"));
		if (user == null) {
			return failed("This number is not registered");
		}
		for (String key : new String[] { "name", "nickname", "sex", "birthday", "email", "qq", "sb" }) {
			if ("birthday".equals(key) && call.fromClinic() && !call.param.optString(key).matches("\\d{6}")) {
				continue;
			}
			if (call.param.has(key)) {
				user.put(key, call.param.optString(key));
			}
		}
		return ok("Saved");
	}

	/**
	 * The clinic's copy of the profile: user_id, phone, iconurl, smalliconurl, name (the
	 * nickname), sex, birthday. The clinic sends its display form of the birthday after a login,
	 * so only a yyyyMM birthday is kept.
	 */
	private JSONObject setUser(Call call) throws JSONException {
		JSONObject user = null;
		for (JSONObject u : users.values()) {
			if (u.getLong("user_id") == call.param.optLong("user_id", -1)) {
				user = u;
			}
		}
		if (user == null) {
			return failed("Unknown user");
		}
		for (String key : new String[] { "iconurl", "smalliconurl", "sex" }) {
			if (call.param.has(key)) {
				user.put(key, call.param.optString(key));
			}
		}
		if (call.param.has("name")) {
			user.put("nickname", call.param.optString("name"));
		}
		if (call.param.optString("birthday").matches("\\d{6}")) {
			user.put("birthday", call.param.optString("birthday"));
		}
		return ok("Saved");
	}

	/** The account of a registered number, or null. */
	static JSONObject user(String tel) {
		return store.users.get(tel);
	}

	/** Every account. */
	static Iterable<JSONObject> users() {
		return store.users.values();
	}

	/** An account's balance in points: its "balance" (seed or earned), 0 when never set. */
	static int balance(JSONObject user) {
		return user.optInt("balance", 0);
	}

	/** Adds points (negative to charge) to an account's balance; returns the new balance. */
	static int addBalance(JSONObject user, int points) throws JSONException {
		int balance = balance(user) + points;
		user.put("balance", balance);
		return balance;
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
