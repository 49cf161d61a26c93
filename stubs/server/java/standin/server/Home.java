/*
 * Stand-in for the app's backend: the clinic's home paths (article lists and channels, the doctor
 * list), answered from the seed file. It is not the product's code.
 */
package standin.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.server.StandinServer.Call;
import standin.server.StandinServer.Route;

import static standin.server.StandinServer.ok;
import static standin.server.StandinServer.page;

/**
 * Seed "articles" (top_show / front_show hold codes joined with "|"), "channels" and "doctors".
 * Each list is filtered by the request's own keys, then paged.
 */
class Home {

	private final JSONObject seed;

	private Home(JSONObject seed) {
		this.seed = seed;
	}

	static void register(Map<String, Route> routes, JSONObject seed) {
		Home h = new Home(seed);
		routes.put("/api/article/list", h::articleList);
		routes.put("/api/article/channels", h::channels);
		routes.put("/api/doctors/list", h::doctorList);
	}

	/**
	 * channel_id, category_id: equal; top_show, front_show ("1", "1|3"): the article holds one of
	 * the codes asked for. Absent keys do not filter. The URL of a page served here is made
	 * absolute. The show codes are answered only to a request that asks by them: the app keeps
	 * the articles of a category apart from those of the home and ad lists by their absence.
	 */
	private JSONObject articleList(Call call) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject article : items("articles")) {
			if (same(call.param, article, "channel_id") && same(call.param, article, "category_id")
					&& shares(call.param, article, "top_show") && shares(call.param, article, "front_show")) {
				JSONObject copy = new JSONObject(article.toString());
				copy.put("url", call.absolute(article.optString("url")));
				for (String show : new String[] { "top_show", "front_show" }) {
					if (!call.param.has(show)) {
						copy.remove(show);
					}
				}
				found.add(copy);
			}
		}
		return ok("").put("obj", page(found, call.param));
	}

	/** Every channel: the app keeps those of the page it shows (show_pos). */
	private JSONObject channels(Call call) throws JSONException {
		return ok("").put("obj", page(items("channels"), call.param));
	}

	/**
	 * on_top 1: the doctors on the home page; section_id: equal; key: in the name, hospital,
	 * section or speciality. order_by names a field, order "desc" or ascending.
	 */
	private JSONObject doctorList(Call call) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		String key = call.param.optString("key").toLowerCase();
		for (JSONObject doctor : items("doctors")) {
			if (call.param.optInt("on_top", 0) > 0 && doctor.optInt("on_top", 0) != 1) {
				continue;
			}
			if (!same(call.param, doctor, "section_id")) {
				continue;
			}
			if (!key.isEmpty() && !(doctor.optString("name") + "\n" + doctor.optString("hospital") + "\n"
					+ doctor.optString("section") + "\n" + doctor.optString("good_at")).toLowerCase().contains(key)) {
				continue;
			}
			found.add(doctor);
		}
		final String orderBy = call.param.optString("order_by");
		if (!orderBy.isEmpty()) {
			Comparator<JSONObject> byField = Comparator.comparingDouble(d -> d.optDouble(orderBy, 0));
			Collections.sort(found, "desc".equalsIgnoreCase(call.param.optString("order")) ? byField.reversed()
					: byField);
		}
		return ok("").put("obj", page(found, call.param));
	}

	private List<JSONObject> items(String name) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray array = seed.optJSONArray(name);
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}

	/** True when the request does not ask for the key, or the item holds the same value. */
	private static boolean same(JSONObject param, JSONObject item, String key) {
		return !param.has(key) || param.optString(key).equals(item.optString(key));
	}

	/** True when the request does not ask for the key, or the item holds one of its codes. */
	private static boolean shares(JSONObject param, JSONObject item, String key) {
		if (!param.has(key)) {
			return true;
		}
		Set<String> asked = new HashSet<String>(Arrays.asList(param.optString(key).split("\\|")));
		for (String code : item.optString(key).split("\\|")) {
			if (asked.contains(code)) {
				return true;
			}
		}
		return false;
	}
}
