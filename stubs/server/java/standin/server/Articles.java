/*
 * Stand-in for the app's backend: the clinic's reading paths (article categories and detail,
 * comments and their likes, movements and their sign-ups), answered from the seed file and kept
 * in memory. It is not the product's code.
 */
package standin.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.server.StandinServer.Call;
import standin.server.StandinServer.Route;

import static standin.server.StandinServer.failed;
import static standin.server.StandinServer.ok;
import static standin.server.StandinServer.page;

/**
 * Seed "article_categories", "articles", "comments", "movement_categories" and "movements". A new
 * comment is added to the seed's "comments" and counted in its article's comment_count; a sign-up
 * is counted in the movement's signup_number; so the list paths and the pages show them. Likes and
 * sign-ups are kept per user: a comment is liked once by a user, a movement signed up for once.
 */
class Articles {

	/** Comments a page of the comment list holds. */
	private static final int COMMENT_PAGE = 10;

	private static Articles store;

	private final JSONObject seed;
	/** User ids by comment id. */
	private final Map<Long, Set<Long>> likes = new HashMap<Long, Set<Long>>();
	/** User ids by movement id, in the order they signed up. */
	private final Map<Long, Set<Long>> signups = new HashMap<Long, Set<Long>>();
	private long nextCommentId = 1;

	private Articles(JSONObject seed) throws JSONException {
		this.seed = seed;
		for (JSONObject comment : items("comments")) {
			nextCommentId = Math.max(nextCommentId, comment.getLong("comment_id") + 1);
		}
	}

	static void register(Map<String, Route> routes, JSONObject seed) throws JSONException {
		Articles a = new Articles(seed);
		store = a;
		routes.put("/api/article/category", a::categories);
		routes.put("/api/article/detail", a::detail);
		routes.put("/api/article/addcomment.do", a::addComment);
		routes.put("/api/article/commentlist.do", a::comments);
		routes.put("/api/article/comment/laud", a::like);
		routes.put("/api/activity/category", a::movementCategories);
		routes.put("/api/activity/list", a::movements);
		routes.put("/api/activity/info", a::movement);
		routes.put("/api/activity/signUp", a::signUp);
		routes.put("/api/activity/signUpCancel", a::cancelSignUp);
	}

	/** channel_id: the channel's categories; without it every category. */
	private JSONObject categories(Call call) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject category : items("article_categories")) {
			if (!call.param.has("channel_id") || call.param.optLong("channel_id") == category.optLong("channel_id")) {
				found.add(category);
			}
		}
		return ok("").put("obj", page(found, call.param));
	}

	/** article_id: the article, its comment count as it is now. */
	private JSONObject detail(Call call) throws JSONException {
		JSONObject article = find("articles", "article_id", call.param.optLong("article_id"));
		if (article == null) {
			return failed("No such article");
		}
		JSONObject copy = new JSONObject(article.toString());
		copy.put("url", call.absolute(article.optString("url")));
		return ok("").put("obj", copy);
	}

	/** {user_id, article_id, name, smalliconurl, text}: a registered user's comment, stamped now. */
	private JSONObject addComment(Call call) throws JSONException {
		JSONObject article = find("articles", "article_id", call.param.optLong("article_id"));
		if (user(call.param.optLong("user_id")) == null) {
			return failed("Please log in first");
		}
		if (article == null) {
			return failed("No such article");
		}
		if (call.param.optString("text").trim().isEmpty()) {
			return failed("Please write a comment");
		}
		JSONObject comment = new JSONObject().put("comment_id", nextCommentId++)
				.put("article_id", article.getLong("article_id")).put("user_id", call.param.getLong("user_id"))
				.put("name", call.param.optString("name")).put("smalliconurl", call.param.optString("smalliconurl"))
				.put("text", call.param.optString("text")).put("like_count", 0)
				.put("cmtts", System.currentTimeMillis());
		seed.getJSONArray("comments").put(comment);
		article.put("comment_count", article.optInt("comment_count") + 1);
		return ok("Commented").put("obj", comment);
	}

	/**
	 * {user_id, article_id, optype, msgts}: the article's comments, newest first, a page of
	 * {@value #COMMENT_PAGE}; optype 0 (more) gives those older than msgts. like_clicked tells
	 * whether the user asking liked it.
	 */
	private JSONObject comments(Call call) throws JSONException {
		long articleId = call.param.optLong("article_id");
		boolean more = call.param.optInt("optype", 1) == 0 && call.param.optLong("msgts") > 0;
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject comment : items("comments")) {
			if (comment.optLong("article_id") == articleId
					&& (!more || comment.optLong("cmtts") < call.param.optLong("msgts"))) {
				found.add(comment);
			}
		}
		Collections.sort(found, Comparator.comparingLong((JSONObject c) -> c.optLong("cmtts")).reversed());
		JSONArray page = new JSONArray();
		for (JSONObject comment : found.subList(0, Math.min(COMMENT_PAGE, found.size()))) {
			Set<Long> liked = likes.get(comment.getLong("comment_id"));
			boolean mine = liked != null && liked.contains(call.param.optLong("user_id"));
			page.put(new JSONObject(comment.toString()).put("like_clicked", mine ? 1 : 0));
		}
		return ok("").put("obj", page);
	}

	/** {user_id, comment_id}: a registered user likes a comment once. */
	private JSONObject like(Call call) throws JSONException {
		long userId = call.param.optLong("user_id");
		JSONObject comment = find("comments", "comment_id", call.param.optLong("comment_id"));
		if (user(userId) == null) {
			return failed("Please log in first");
		}
		if (comment == null) {
			return failed("No such comment");
		}
		Set<Long> liked = likes.computeIfAbsent(comment.getLong("comment_id"), k -> new HashSet<Long>());
		if (!liked.add(userId)) {
			return failed("You already liked this comment");
		}
		comment.put("like_count", comment.optLong("like_count") + 1);
		return ok("Liked");
	}

	private JSONObject movementCategories(Call call) throws JSONException {
		return ok("").put("obj", page(items("movement_categories"), call.param));
	}

	/** category_id: the category's movements, paged. */
	private JSONObject movements(Call call) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject movement : items("movements")) {
			if (!call.param.has("category_id") || call.param.optLong("category_id") == movement.optLong("category_id")) {
				found.add(movement(call, movement));
			}
		}
		return ok("").put("obj", page(found, call.param));
	}

	/** {activity_id, user_id}: the movement, signuped 1 when that user signed up for it. */
	private JSONObject movement(Call call) throws JSONException {
		JSONObject movement = find("movements", "id", call.param.optLong("activity_id"));
		if (movement == null) {
			return failed("No such movement");
		}
		return ok("").put("obj", movement(call, movement));
	}

	/**
	 * {user_id, activity_id}: a registered user signs up once, while the movement takes sign-ups
	 * (before its application_time and end_time) and has places left.
	 */
	private JSONObject signUp(Call call) throws JSONException {
		long userId = call.param.optLong("user_id");
		JSONObject movement = find("movements", "id", call.param.optLong("activity_id"));
		if (user(userId) == null) {
			return failed("Please log in first");
		}
		if (movement == null) {
			return failed("No such movement");
		}
		long now = System.currentTimeMillis();
		if (movement.optLong("end_time") <= now || movement.optLong("application_time") <= now) {
			return failed("Sign-up has closed");
		}
		if (movement.optInt("signup_number") >= movement.optInt("number_limit")) {
			return failed("No places left");
		}
		if (!signups.computeIfAbsent(movement.getLong("id"), k -> new LinkedHashSet<Long>()).add(userId)) {
			return failed("You have already signed up");
		}
		movement.put("signup_number", movement.optInt("signup_number") + 1);
		return ok("Signed up");
	}

	/** {user_id, activity_id}: the user's sign-up is withdrawn. */
	private JSONObject cancelSignUp(Call call) throws JSONException {
		JSONObject movement = find("movements", "id", call.param.optLong("activity_id"));
		Set<Long> users = movement == null ? null : signups.get(movement.getLong("id"));
		if (users == null || !users.remove(call.param.optLong("user_id"))) {
			return failed("You have not signed up");
		}
		movement.put("signup_number", Math.max(0, movement.optInt("signup_number") - 1));
		return ok("Sign-up cancelled");
	}

	/** A copy with its page made absolute and the asking user's signuped. */
	private JSONObject movement(Call call, JSONObject movement) throws JSONException {
		JSONObject copy = new JSONObject(movement.toString());
		copy.put("url", call.absolute(movement.optString("url")));
		Set<Long> users = signups.get(movement.getLong("id"));
		copy.put("signuped", users != null && users.contains(call.param.optLong("user_id")) ? 1 : 0);
		return copy;
	}

	/**
	 * What the plain HTML page of an article or movement shows below its summary: the article's
	 * comments, newest first; the movement's places taken and a link to who signed up.
	 */
	static String pageExtra(String kind, JSONObject item) throws JSONException {
		StringBuilder html = new StringBuilder();
		if ("article".equals(kind)) {
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject comment : store.items("comments")) {
				if (comment.optLong("article_id") == item.optLong("article_id")) {
					found.add(comment);
				}
			}
			Collections.sort(found, Comparator.comparingLong((JSONObject c) -> c.optLong("cmtts")).reversed());
			html.append("<h2>Comments (").append(found.size()).append(")</h2>");
			for (JSONObject comment : found) {
				html.append("<p><b>").append(comment.optString("name")).append("</b>: ")
						.append(comment.optString("text")).append("</p>");
			}
		} else {
			html.append("<p>Places taken: ").append(item.optInt("signup_number")).append(" of ")
					.append(item.optInt("number_limit")).append("</p><p><a href=\"/page/movement/")
					.append(item.optLong("id")).append("/getJoinList\">Who signed up</a></p>");
		}
		return html.toString();
	}

	/** The join list page of a movement: the nicknames (or numbers) of those who signed up here. */
	static String joinList(long movementId) throws JSONException {
		StringBuilder html = new StringBuilder("<ul>");
		Set<Long> users = store.signups.get(movementId);
		for (Long userId : users == null ? new HashSet<Long>() : users) {
			JSONObject user = store.user(userId);
			String name = user == null ? "" : user.optString("nickname");
			html.append("<li>").append(name.isEmpty() && user != null ? user.optString("telnumber") : name)
					.append("</li>");
		}
		return html.append("</ul>").toString();
	}

	private JSONObject user(long userId) {
		for (JSONObject user : Accounts.users()) {
			if (userId > 0 && user.optLong("user_id") == userId) {
				return user;
			}
		}
		return null;
	}

	private JSONObject find(String name, String key, long id) throws JSONException {
		for (JSONObject item : items(name)) {
			if (item.optLong(key) == id) {
				return item;
			}
		}
		return null;
	}

	private List<JSONObject> items(String name) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray array = seed.optJSONArray(name);
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}
}
