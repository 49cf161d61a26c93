/*
 * Stand-in for the app's backend: the dialer's contact upload (which uploaded numbers belong to
 * registered users) and its system messages, each handed to a user once. It is not the product's code.
 */
package standin.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.server.StandinServer.Call;
import standin.server.StandinServer.Route;

import static standin.server.StandinServer.failed;
import static standin.server.StandinServer.ok;

/**
 * Contact upload against the account store, and each user's system messages: on a user's first
 * query, a copy of the seed's "messages" ({msg_id, publish_time GMT "yyyy-MM-dd HH:mm:ss",
 * msg_body}, optional user_number for one user only); later queries get none, as each message
 * is handed to a user once.
 */
class Contacts {

	private final JSONArray seedMessages;
	/** Each user's messages not handed yet, by number. */
	private final Map<String, List<JSONObject>> messages = new HashMap<String, List<JSONObject>>();

	private Contacts(JSONObject seed) {
		JSONArray seeded = seed.optJSONArray("messages");
		seedMessages = seeded != null ? seeded : new JSONArray();
	}

	static void register(Map<String, Route> routes, JSONObject seed) throws JSONException {
		Contacts c = new Contacts(seed);
		routes.put("/Auth/contact/upload.do", c::upload);
		routes.put("/Application/taldazo/sysmsg.jsp", c::systemMessages);
	}

	/**
	 * user_number and contact_list [{number, name}]: friend_list holds the uploaded numbers, each
	 * once, that are registered users other than the uploader.
	 */
	private JSONObject upload(Call call) throws JSONException {
		String tel = call.param.optString("user_number");
		if (Accounts.user(tel) == null) {
			return failed("This number is not registered");
		}
		JSONArray contacts = call.param.optJSONArray("contact_list");
		List<String> friends = new ArrayList<String>();
		for (int i = 0; contacts != null && i < contacts.length(); i++) {
			String number = contacts.getJSONObject(i).optString("number");
			if (!number.equals(tel) && !friends.contains(number) && Accounts.user(number) != null) {
				friends.add(number);
			}
		}
		return ok("").put("friend_list", new JSONArray(friends));
	}

	/** oper_type "query" with context [{user_number}]: msg_list, the user's messages not handed yet. */
	private JSONObject systemMessages(Call call) throws JSONException {
		if (!"query".equals(call.param.optString("oper_type"))) {
			return failed("Unknown oper_type");
		}
		JSONArray context = call.param.optJSONArray("context");
		String tel = context != null && context.length() > 0 ? context.getJSONObject(0).optString("user_number") : "";
		if (Accounts.user(tel) == null) {
			return failed("This number is not registered");
		}
		List<JSONObject> list = messages.get(tel);
		if (list == null) {
			list = new ArrayList<JSONObject>();
			for (int i = 0; i < seedMessages.length(); i++) {
				JSONObject msg = seedMessages.getJSONObject(i);
				if (!msg.has("user_number") || tel.equals(msg.getString("user_number"))) {
					list.add(new JSONObject().put("msg_id", msg.getString("msg_id"))
							.put("publish_time", msg.getString("publish_time")).put("msg_body", msg.getString("msg_body")));
				}
			}
		}
		messages.put(tel, new ArrayList<JSONObject>());
		return ok("").put("msg_list", new JSONArray(list));
	}
}
