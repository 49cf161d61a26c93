/*
 * Stand-in for the app's backend: the dialer's ad paths (the ad list, the show and click
 * statistics) and the ad media files. It is not the product's code.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.server.StandinServer.Call;
import standin.server.StandinServer.Route;

import static standin.server.StandinServer.failed;
import static standin.server.StandinServer.ok;

/**
 * Seed key "ads": [{id, myindex, type, clickAction, adtxt, clickurl, endDate, image, ring, video,
 * updatetime, name, daySegments}]. A media path "/media/NAME.png" in image is a picture this
 * server draws: one solid colour taken from the name.
 */
public class Ads {

	private static final String TIME = "yyyy-MM-dd HH:mm:ss";
	private static final String[] URLS = { "clickurl", "image", "ring", "video" };

	/** The media names the seed's ads use; only they are served. */
	private static final Set<String> MEDIA = new HashSet<String>();

	/** Shows and clicks reported so far, by ad id. */
	private final Map<Integer, int[]> totals = new HashMap<Integer, int[]>();
	private final JSONArray ads;

	private Ads(JSONObject seed) throws JSONException {
		ads = seed.getJSONArray("ads");
	}

	static void register(Map<String, Route> routes, JSONObject seed) throws JSONException {
		Ads a = new Ads(seed);
		synchronized (MEDIA) {
			MEDIA.clear();
			for (int i = 0; i < a.ads.length(); i++) {
				for (String key : URLS) {
					String url = a.ads.getJSONObject(i).optString(key);
					if (url.startsWith("/media/")) {
						MEDIA.add(url.substring("/media/".length()));
					}
				}
			}
		}
		routes.put("/ad/getAds.do", a::getAds);
		routes.put("/ad/sendStat.do", a::sendStat);
	}

	/**
	 * mobile, agentName, latitude, longtitude: the ads showing now (end date not passed, the time
	 * of day inside one of the day segments when they name any), with this server's time.
	 */
	private JSONObject getAds(Call call) throws JSONException {
		if (call.param.optString("mobile").isEmpty()) {
			return failed("Please log in");
		}
		Date now = new Date();
		String clock = new SimpleDateFormat("HH:mm").format(now);
		JSONArray list = new JSONArray();
		for (int i = 0; i < ads.length(); i++) {
			JSONObject ad = ads.getJSONObject(i);
			if (!ended(ad.getString("endDate"), now) && inSegments(ad.getString("daySegments"), clock)) {
				JSONObject copy = new JSONObject(ad.toString());
				for (String key : URLS) {
					copy.put(key, call.absolute(ad.getString(key)));
				}
				list.put(copy);
			}
		}
		return ok("").put("time", new SimpleDateFormat(TIME).format(now)).put("ads", list);
	}

	private static boolean ended(String endDate, Date now) {
		try {
			return new SimpleDateFormat(TIME).parse(endDate).before(now);
		} catch (ParseException e) {
			return false;
		}
	}

	/** "HH:mm-HH:mm,..."; a value without ':' means the whole day. */
	private static boolean inSegments(String segments, String clock) {
		if (!segments.contains(":")) {
			return true;
		}
		for (String segment : segments.split(",")) {
			String[] ends = segment.trim().split("-");
			if (ends.length == 2 && clock.compareTo(ends[0].trim()) >= 0 && clock.compareTo(ends[1].trim()) <= 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * records [{timebyhour, items [{id, show, click}]}]: added to each ad's totals, which go to the
	 * log as "STAT ad ID: N shows, M clicks".
	 */
	private JSONObject sendStat(Call call) throws JSONException {
		JSONArray records = call.param.optJSONArray("records");
		if (records == null) {
			return failed("No records");
		}
		for (int i = 0; i < records.length(); i++) {
			JSONArray items = records.getJSONObject(i).getJSONArray("items");
			for (int j = 0; j < items.length(); j++) {
				JSONObject item = items.getJSONObject(j);
				int id = item.getInt("id");
				int[] total = totals.computeIfAbsent(id, k -> new int[2]);
				total[0] += item.getInt("show");
				total[1] += item.getInt("click");
				StandinServer.log("STAT ad " + id + ": " + total[0] + " shows, " + total[1] + " clicks");
			}
		}
		return ok("Received");
	}

	/**
	 * The totals last reported for an ad, {shows, clicks}, or null; read from the log file (so any
	 * class loader sees them).
	 */
	public static int[] reported(int adId) throws IOException {
		String mark = " STAT ad " + adId + ": ";
		int[] found = null;
		for (String line : Files.readAllLines(new File(StandinServer.LOG_FILE).toPath(), StandardCharsets.UTF_8)) {
			int at = line.indexOf(mark);
			if (at >= 0) {
				String[] words = line.substring(at + mark.length()).split(" ");
				found = new int[] { Integer.parseInt(words[0]), Integer.parseInt(words[2]) };
			}
		}
		return found;
	}

	/** GET /media/NAME.png for a name the ads use: a solid PNG, 240 x 100. */
	static void media(HttpExchange ex) throws IOException {
		try {
			String name = ex.getRequestURI().getPath().substring("/media/".length());
			boolean known;
			synchronized (MEDIA) {
				known = MEDIA.contains(name);
			}
			StandinServer.log("GET /media/" + name + (known ? "" : ": no such file"));
			if (!known || !name.endsWith(".png")) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			BufferedImage image = new BufferedImage(240, 100, BufferedImage.TYPE_INT_RGB);
			int rgb = java.awt.Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.55f, 0.85f);
			for (int y = 0; y < image.getHeight(); y++) {
				for (int x = 0; x < image.getWidth(); x++) {
					image.setRGB(x, y, rgb);
				}
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			ex.getResponseHeaders().set("Content-Type", "image/png");
			ex.sendResponseHeaders(200, png.size());
			try (OutputStream out = ex.getResponseBody()) {
				png.writeTo(out);
			}
		} finally {
			ex.close();
		}
	}
}
