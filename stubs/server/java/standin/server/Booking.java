/*
 * Stand-in for the app's backend: the clinic's booking paths (doctor details and likes, the
 * doctors' timetables, booking orders with photos, their payment, closing and completion, the
 * order lists). It is not the product's code.
 */
package standin.server;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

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
 * Seed "doctors" and "phonescheduling" ([{id, doctor_id, day, time_id, number}]: day counts from
 * today, time_id 1 morning, 2 afternoon, 3 evening, number the places). A slot's free count is its
 * number less the orders on it that are not closed. Orders are kept in memory per buyer; status 1
 * unpaid, 2 paid (waiting for the call), 3 completed, 4 closed, 5 refunded. The photos of an order
 * are served back under /media/orders/.
 */
class Booking {

	/** The hour a slot starts, by time_id. */
	private static final int[] HOURS = { 0, 9, 14, 19 };
	private static final int DAYS = 7;

	private final JSONObject seed;
	private final Map<String, FileRoute> files;
	/** Orders by buyer (user_id), oldest first. */
	private final Map<Long, List<JSONObject>> orders = new HashMap<Long, List<JSONObject>>();
	/** The users who like a doctor, by doctor id. */
	private final Map<Long, Set<Long>> likes = new HashMap<Long, Set<Long>>();
	private final Random random = new Random();
	private long nextOrder = 5001;
	private long nextImage = 1;

	private Booking(JSONObject seed, Map<String, FileRoute> files) {
		this.seed = seed;
		this.files = files;
	}

	static void register(Map<String, Route> routes, Map<String, FileRoute> files, JSONObject seed) {
		Booking b = new Booking(seed, files);
		routes.put("/api/doctors/show", b::doctorShow);
		routes.put("/api/doctors/laud", b::doctorLaud);
		routes.put("/api/phonescheduling/info", b::scheduling);
		routes.put("/api/phonediagnose/register", b::register);
		routes.put("/api/phonediagnose/selectpayment", b::selectPayment);
		routes.put("/api/phonediagnose/completeorder", b::completeOrder);
		routes.put("/api/orders/list", b::orderList);
		routes.put("/api/orders/orderinfo", b::orderInfo);
	}

	/** doctor_id, user_id: the doctor with the likes counted here and whether this user likes it. */
	private JSONObject doctorShow(Call call) throws JSONException {
		JSONObject doctor = doctor(call.param.optLong("doctor_id"));
		if (doctor == null) {
			return failed("No such doctor");
		}
		Set<Long> fans = fans(doctor.getLong("id"));
		JSONObject copy = new JSONObject(doctor.toString());
		copy.put("like_count", doctor.optInt("like_count") + fans.size());
		copy.put("like_clicked", fans.contains(call.param.optLong("user_id")) ? 1 : 0);
		return ok("").put("obj", copy);
	}

	/** user_id, doctor_id, like: a user likes a doctor once. */
	private JSONObject doctorLaud(Call call) throws JSONException {
		JSONObject doctor = doctor(call.param.optLong("doctor_id"));
		if (doctor == null) {
			return failed("No such doctor");
		}
		long userId = call.param.optLong("user_id");
		if (account(userId) == null) {
			return failed("Please log in");
		}
		if (!fans(doctor.getLong("id")).add(userId)) {
			return failed("You already like this doctor");
		}
		return ok("Liked");
	}

	/** doctor_id: the next days from today and the doctor's slots in them with their free places. */
	private JSONObject scheduling(Call call) throws JSONException {
		long doctorId = call.param.optLong("doctor_id");
		if (doctor(doctorId) == null) {
			return failed("No such doctor");
		}
		JSONArray slots = new JSONArray();
		for (JSONObject slot : items("phonescheduling")) {
			if (slot.getLong("doctor_id") == doctorId && slot.getInt("day") >= 0 && slot.getInt("day") < DAYS) {
				slots.put(new JSONObject().put("id", slot.getLong("id")).put("time_id", slot.getInt("time_id"))
						.put("date", date(slot)).put("available_count", free(slot)));
			}
		}
		return ok("").put("obj", new JSONObject().put("start_day", today()).put("days", DAYS).put("timeobj", slots));
	}

	/**
	 * user_id, date_id, user_name, user_phone, info and the photos ("images"): an unpaid order on a
	 * slot with a free place, at the doctor's charge.
	 */
	private JSONObject register(Call call) throws JSONException {
		long userId = call.param.optLong("user_id");
		if (account(userId) == null) {
			return failed("Please log in");
		}
		JSONObject slot = slot(call.param.optLong("date_id"));
		if (slot == null) {
			return failed("No such time");
		}
		if (free(slot) <= 0) {
			return failed("This time is fully booked");
		}
		if (call.param.optString("user_name").isEmpty() || call.param.optString("user_phone").isEmpty()) {
			return failed("Please enter the patient's name and phone");
		}
		JSONObject doctor = doctor(slot.getLong("doctor_id"));
		long id = nextOrder++;
		long now = System.currentTimeMillis();
		JSONArray images = new JSONArray();
		List<FilePart> photos = call.files.get("images");
		for (int i = 0; photos != null && i < photos.size(); i++) {
			final byte[] data = photos.get(i).data;
			long imageId = nextImage++;
			String path = "/media/orders/" + id + "_" + imageId + ".jpg";
			files.put(path, () -> data);
			images.put(new JSONObject().put("url", call.absolute(path)).put("image_id", imageId));
		}
		JSONObject order = new JSONObject().put("order_id", id).put("order_sn", String.format("SN%d%04d", now / 1000, id % 10000))
				.put("buyer_id", userId).put("doctor_id", doctor.getLong("id")).put("doctor_name", doctor.getString("name"))
				.put("title_name", doctor.optString("title")).put("pay", doctor.optDouble("charge", 0)).put("status", 1)
				.put("create_time", now).put("date_id", slot.getLong("id")).put("date", date(slot))
				.put("timeid", slot.getInt("time_id")).put("patient", call.param.optString("user_name"))
				.put("phone", call.param.optString("user_phone")).put("info", call.param.optString("info"))
				.put("pay_sn", "").put("pay_time", 0).put("complete_time", 0).put("refund_time", 0).put("images", images);
		orders.computeIfAbsent(userId, k -> new ArrayList<JSONObject>()).add(order);
		JSONObject reply = new JSONObject(order.toString());
		reply.put("pay_idlist", new JSONArray().put(new JSONObject().put("pay_id", 0)));
		return ok("Booked").put("obj", reply);
	}

	/**
	 * pay_id, order_id: an order that costs nothing is paid at once; for one with a charge, the
	 * WeChat prepay order the app hands to WeChat (which pays it or not; the order stays unpaid).
	 */
	private JSONObject selectPayment(Call call) throws JSONException {
		JSONObject order = order(call.param.optLong("order_id"));
		if (order == null) {
			return failed("No such order");
		}
		if (order.getInt("status") != 1) {
			return failed("The order is not waiting for payment");
		}
		if (order.getDouble("pay") <= 0) {
			long now = System.currentTimeMillis();
			order.put("status", 2).put("pay_time", now).put("pay_sn", "FREE" + order.getLong("order_id"));
			return ok("Paid").put("obj", new JSONObject());
		}
		String nonce = Long.toHexString(random.nextLong());
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		String prepay = "wx" + timestamp + order.getLong("order_id");
		JSONObject pay = new JSONObject().put("appid", "wx_standin").put("partnerid", "standin").put("prepayid", prepay)
				.put("package", "Sign=WXPay").put("noncestr", nonce).put("timestamp", timestamp)
				.put("sign", Integer.toHexString((prepay + nonce + timestamp).hashCode()).toUpperCase());
		return ok("").put("obj", pay);
	}

	/** order_id, operation: 1 completes a paid order, 2 closes an unpaid one (which frees its place). */
	private JSONObject completeOrder(Call call) throws JSONException {
		JSONObject order = order(call.param.optLong("order_id"));
		if (order == null) {
			return failed("No such order");
		}
		int operation = call.param.optInt("operation");
		int status = order.getInt("status");
		if (operation == 1 && status == 2) {
			order.put("status", 3);
		} else if (operation == 2 && status == 1) {
			order.put("status", 4);
		} else {
			return failed("This order cannot be changed so");
		}
		order.put("complete_time", System.currentTimeMillis());
		return ok("Done");
	}

	/** user_id, status (none: all), page_no, page_size: the user's orders, newest first. */
	private JSONObject orderList(Call call) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		List<JSONObject> own = orders.get(call.param.optLong("user_id"));
		for (int i = own == null ? -1 : own.size() - 1; i >= 0; i--) {
			JSONObject order = own.get(i);
			if (!call.param.has("status") || call.param.optInt("status") == order.getInt("status")) {
				found.add(order);
			}
		}
		return ok("").put("obj", page(found, call.param));
	}

	/** order_id: one order. */
	private JSONObject orderInfo(Call call) throws JSONException {
		JSONObject order = order(call.param.optLong("order_id"));
		if (order == null) {
			return failed("No such order");
		}
		return ok("").put("obj", order);
	}

	private JSONObject order(long id) throws JSONException {
		for (List<JSONObject> own : orders.values()) {
			for (JSONObject order : own) {
				if (order.getLong("order_id") == id) {
					return order;
				}
			}
		}
		return null;
	}

	/** The places of a slot not taken by an order that is still open. */
	private int free(JSONObject slot) throws JSONException {
		int taken = 0;
		for (List<JSONObject> own : orders.values()) {
			for (JSONObject order : own) {
				if (order.getLong("date_id") == slot.getLong("id") && order.getInt("status") != 4) {
					taken++;
				}
			}
		}
		return Math.max(0, slot.getInt("number") - taken);
	}

	private static long today() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** When a slot starts: its day from today, at its part of the day. */
	private static long date(JSONObject slot) throws JSONException {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(today());
		c.add(Calendar.DAY_OF_MONTH, slot.getInt("day"));
		c.set(Calendar.HOUR_OF_DAY, HOURS[Math.max(1, Math.min(3, slot.getInt("time_id")))]);
		return c.getTimeInMillis();
	}

	private JSONObject slot(long id) throws JSONException {
		for (JSONObject slot : items("phonescheduling")) {
			if (slot.getLong("id") == id) {
				return slot;
			}
		}
		return null;
	}

	private JSONObject doctor(long id) throws JSONException {
		for (JSONObject doctor : items("doctors")) {
			if (doctor.getLong("id") == id) {
				return doctor;
			}
		}
		return null;
	}

	private Set<Long> fans(long doctorId) {
		return likes.computeIfAbsent(doctorId, k -> new HashSet<Long>());
	}

	/** The account with this user id, or null. */
	private static JSONObject account(long userId) {
		for (JSONObject user : Accounts.users()) {
			if (user.optLong("user_id") == userId) {
				return user;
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
