/*
 * Stand-in for the app's backend: the clinic account's own paths, the avatar upload (the picture
 * is kept and served back) and the feedback. It is not the product's code.
 */
package standin.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import standin.server.StandinServer.Call;
import standin.server.StandinServer.FilePart;
import standin.server.StandinServer.FileRoute;
import standin.server.StandinServer.Route;

import static standin.server.StandinServer.failed;
import static standin.server.StandinServer.ok;

/**
 * Avatars are stored in memory and served under /media/avatar/; the account (in {@link Accounts})
 * keeps their URLs. Feedback is kept per user and written to the log as "FEEDBACK from
 * USER_ID: TEXT".
 */
class Own {

	private final Map<String, FileRoute> files;
	/** Feedback texts received, in order: user_id and info. */
	private final List<JSONObject> feedback = new ArrayList<JSONObject>();
	private int nextAvatar = 1;

	private Own(Map<String, FileRoute> files) {
		this.files = files;
	}

	static void register(Map<String, Route> routes, Map<String, FileRoute> files, JSONObject seed) {
		Own o = new Own(files);
		routes.put("/Auth/social/setusericonv2.do", o::uploadAvatar);
		routes.put("/api/feedback/create", o::createFeedback);
	}

	/**
	 * telnumber, filename and the picture in the part "icon": the picture is stored, the account's
	 * iconurl and smalliconurl point at it, and both come back at the top level.
	 */
	private JSONObject uploadAvatar(Call call) throws JSONException {
		JSONObject user = Accounts.user(call.param.optString("telnumber"));
		if (user == null) {
			return failed("This number is not registered");
		}
		List<FilePart> icon = call.files.get("icon");
		if (icon == null || icon.isEmpty() || icon.get(0).data.length == 0) {
			return failed("No picture");
		}
		final byte[] data = icon.get(0).data;
		String path = "/media/avatar/" + user.getLong("user_id") + "-" + nextAvatar++ + ".jpg";
		files.put(path, () -> data);
		String url = call.absolute(path);
		user.put("iconurl", url).put("smalliconurl", url);
		return ok("Saved").put("iconurl", url).put("smalliconurl", url);
	}

	/** user_id and info (the text): kept and logged. */
	private JSONObject createFeedback(Call call) throws JSONException {
		long userId = call.param.optLong("user_id", 0);
		String info = call.param.optString("info").trim();
		if (userId == 0) {
			return failed("Please log in");
		}
		if (info.isEmpty()) {
			return failed("Please write something");
		}
		feedback.add(new JSONObject().put("user_id", userId).put("info", info));
		StandinServer.log("FEEDBACK from " + userId + ": " + info);
		return ok("Thank you");
	}
}
