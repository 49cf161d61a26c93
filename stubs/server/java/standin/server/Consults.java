/*
 * Stand-in for the app's backend: the clinic's consultation paths (a question with its photos,
 * the asker's list by status, the detail with the doctors' answers), kept in memory. It is not the
 * product's code.
 */
package standin.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.server.StandinServer.Call;
import standin.server.StandinServer.FilePart;
import standin.server.StandinServer.FileRoute;
import standin.server.StandinServer.Route;

import static standin.server.StandinServer.failed;
import static standin.server.StandinServer.ok;
import static standin.server.StandinServer.page;

/**
 * Consultations as kept here: consult_id, user_id, gender (1 male, 0 female), age, age_unit,
 * question, provid, cityid, create_time (ms), images (paths served here) and answers
 * [{doctor_id, content, time}]; one with answers is replied (status 1). Seed key
 * "consult_replies" [{doctor_id, words, content}]: a question that mentions one of the words is
 * answered by that doctor as it arrives. Provinces and cities are the ids of the app's region
 * table (its raw city list, {@value #CITIES_PROPERTY} to read another), which the replies name.
 */
class Consults {

	static final String CITIES_PROPERTY = "standin.cities";
	private static final Pattern CITY_ROW = Pattern
			.compile("VALUES\\s*\\(\\s*(\\d+)\\s*,\\s*'([^']*)'\\s*,\\s*(\\d+)\\s*,\\s*'([^']*)'\\s*\\)");

	private final List<JSONObject> consults = new ArrayList<JSONObject>();
	/** By city id: {province id, province name, city name}. */
	private final Map<Long, Object[]> cities = new HashMap<Long, Object[]>();
	private final Map<String, FileRoute> files;
	private final JSONObject seed;
	private long nextId = 1;

	private Consults(Map<String, FileRoute> files, JSONObject seed) throws IOException {
		this.files = files;
		this.seed = seed;
		File list = new File(System.getProperty(CITIES_PROPERTY, "src/main/res/raw/city.sql"));
		Matcher row = CITY_ROW.matcher(new String(Files.readAllBytes(list.toPath()), StandardCharsets.UTF_8));
		while (row.find()) {
			cities.put(Long.valueOf(row.group(3)), new Object[] { Long.valueOf(row.group(1)), row.group(2), row.group(4) });
		}
	}

	static void register(Map<String, Route> routes, Map<String, FileRoute> files, JSONObject seed)
			throws JSONException, IOException {
		Consults c = new Consults(files, seed);
		routes.put("/api/consult/create", c::create);
		routes.put("/api/consult/mylist", c::myList);
		routes.put("/api/consult/show", c::show);
	}

	/**
	 * user_id, doctor_id, gender, age, age_unit, question, provid, cityid, and the photos as file
	 * parts "images" (served back under /media/consult/). The city must be one of the province.
	 */
	private JSONObject create(Call call) throws JSONException {
		JSONObject p = call.param;
		long userId = p.optLong("user_id", 0);
		if (!known(userId)) {
			return failed("Please log in");
		}
		if (p.optInt("gender", -1) != 0 && p.optInt("gender", -1) != 1) {
			return failed("Please choose the gender");
		}
		if (p.optInt("age", 0) <= 0) {
			return failed("Please give the age");
		}
		Object[] city = cities.get(p.optLong("cityid", 0));
		if (city == null || !city[0].equals(p.optLong("provid", 0))) {
			return failed("Please choose the province and city");
		}
		if (p.optString("question").trim().isEmpty()) {
			return failed("Please describe the problem");
		}
		long id = nextId++;
		JSONArray images = new JSONArray();
		List<FilePart> parts = call.files.get("images");
		for (int i = 0; parts != null && i < parts.size(); i++) {
			final byte[] data = parts.get(i).data;
			String name = parts.get(i).fileName;
			String path = "/media/consult/" + id + "-" + (i + 1)
					+ (name != null && name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')) : ".jpg");
			files.put(path, () -> data);
			images.put(path);
		}
		JSONObject item = new JSONObject().put("consult_id", id).put("user_id", userId)
				.put("doctor_id", p.optLong("doctor_id", 0)).put("gender", p.getInt("gender")).put("age", p.getInt("age"))
				.put("age_unit", p.optInt("age_unit", 0)).put("question", p.getString("question"))
				.put("provid", p.getLong("provid")).put("cityid", p.getLong("cityid"))
				.put("create_time", System.currentTimeMillis()).put("images", images).put("answers", new JSONArray());
		JSONArray replies = seed.optJSONArray("consult_replies");
		for (int i = 0; replies != null && i < replies.length() && status(item) == 0; i++) {
			JSONArray words = replies.getJSONObject(i).getJSONArray("words");
			for (int j = 0; j < words.length(); j++) {
				if (item.getString("question").toLowerCase().contains(words.getString(j).toLowerCase())) {
					item.getJSONArray("answers").put(new JSONObject().put("doctor_id", replies.getJSONObject(i).getLong("doctor_id"))
							.put("content", replies.getJSONObject(i).getString("content")).put("time", System.currentTimeMillis()));
					break;
				}
			}
		}
		consults.add(item);
		return ok("Your question has been sent").put("obj", reply(item, call));
	}

	/** user_id, status (0 unreplied, 1 replied; none: all), newest first, paged. */
	private JSONObject myList(Call call) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject item : consults) {
			if (item.getLong("user_id") == call.param.optLong("user_id", -1)
					&& (!call.param.has("status") || call.param.optInt("status") == status(item))) {
				found.add(reply(item, call));
			}
		}
		Collections.sort(found, Comparator.comparingLong((JSONObject c) -> c.optLong("create_time"))
				.thenComparingLong(c -> c.optLong("consult_id")).reversed());
		return ok("").put("obj", page(found, call.param));
	}

	/** consult_id: the consultation with its photos and answers. */
	private JSONObject show(Call call) throws JSONException {
		for (JSONObject item : consults) {
			if (item.getLong("consult_id") == call.param.optLong("consult_id", -1)) {
				return ok("").put("obj", reply(item, call));
			}
		}
		return failed("No such consultation");
	}

	/**
	 * The form the app reads: the province and city named, photos as {url, image_id}, the answers
	 * as answer_list {content, time} with the last one as answer_content / answer_time, and the
	 * answering doctor as name, title, icon, hospitals, sections.
	 */
	private JSONObject reply(JSONObject item, Call call) throws JSONException {
		JSONObject out = new JSONObject();
		for (String key : new String[] { "consult_id", "user_id", "doctor_id", "gender", "age", "age_unit", "question",
				"create_time" }) {
			out.put(key, item.get(key));
		}
		Object[] city = cities.get(item.getLong("cityid"));
		out.put("province_id", item.getLong("provid")).put("city_id", item.getLong("cityid"));
		if (city != null) {
			out.put("prov", city[1]).put("city", city[2]);
		}
		JSONArray images = new JSONArray();
		JSONArray paths = item.getJSONArray("images");
		for (int i = 0; i < paths.length(); i++) {
			images.put(new JSONObject().put("url", call.absolute(paths.getString(i))).put("image_id", i + 1));
		}
		out.put("images", images).put("status", status(item));
		JSONArray answers = item.getJSONArray("answers");
		JSONArray list = new JSONArray();
		for (int i = 0; i < answers.length(); i++) {
			JSONObject answer = answers.getJSONObject(i);
			list.put(new JSONObject().put("content", answer.getString("content")).put("time", answer.getLong("time")));
			out.put("answer_content", answer.getString("content")).put("answer_time", answer.getLong("time"));
		}
		out.put("answer_list", list);
		if (answers.length() > 0) {
			JSONObject doctor = doctor(answers.getJSONObject(0).getLong("doctor_id"));
			out.put("doctor_id", answers.getJSONObject(0).getLong("doctor_id"));
			if (doctor != null) {
				out.put("name", doctor.optString("name")).put("title", doctor.optString("title"))
						.put("icon", call.absolute(doctor.optString("icon")))
						.put("hospitals", doctor.optString("hospital")).put("sections", doctor.optString("section"));
			}
		}
		return out;
	}

	private static int status(JSONObject item) throws JSONException {
		return item.getJSONArray("answers").length() > 0 ? 1 : 0;
	}

	private JSONObject doctor(long id) throws JSONException {
		JSONArray doctors = seed.optJSONArray("doctors");
		for (int i = 0; doctors != null && i < doctors.length(); i++) {
			if (doctors.getJSONObject(i).getLong("id") == id) {
				return doctors.getJSONObject(i);
			}
		}
		return null;
	}

	private static boolean known(long userId) throws JSONException {
		for (JSONObject user : Accounts.users()) {
			if (user.getLong("user_id") == userId) {
				return true;
			}
		}
		return false;
	}
}
