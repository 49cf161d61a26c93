/*
 * Stand-in for the app's backend: the dialer's ad paths (the ad list, the show and click
 * statistics) and the ad media files. It is not the product's code.
 */
package standin.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.server.StandinServer.Call;
import standin.server.StandinServer.FileRoute;
import standin.server.StandinServer.Route;

import static standin.server.StandinServer.failed;
import static standin.server.StandinServer.ok;

/**
 * Seed key "ads": [{id, myindex, type, clickAction, adtxt, clickurl, endDate, image, ring, video,
 * updatetime, name, daySegments}]. An image path "/media/NAME.png" is a picture this server draws:
 * one solid colour, each picture the next of a fixed palette in the seed's order.
 */
public class Ads {

	private static final String TIME = "yyyy-MM-dd HH:mm:ss";
	private static final String[] URLS = { "clickurl", "image", "ring", "video" };
	private static final int[] PALETTE = { 0xE53935, 0x1E88E5, 0x43A047, 0xFB8C00, 0x8E24AA, 0xFDD835, 0x00ACC1,
			0x6D4C41, 0xD81B60, 0x546E7A };

	/** Shows and clicks reported so far, by ad id. */
	private final Map<Integer, int[]> totals = new HashMap<Integer, int[]>();
	private final JSONArray ads;

	private Ads(JSONObject seed) throws JSONException {
		ads = seed.getJSONArray("ads");
	}

	static void register(Map<String, Route> routes, Map<String, FileRoute> files, JSONObject seed) throws JSONException {
		Ads a = new Ads(seed);
		routes.put("/ad/getAds.do", a::getAds);
		routes.put("/ad/sendStat.do", a::sendStat);
		for (int i = 0, pictures = 0; i < a.ads.length(); i++) {
			String url = a.ads.getJSONObject(i).getString("image");
			if (url.startsWith("/media/") && url.endsWith(".png")) {
				int rgb = PALETTE[pictures++ % PALETTE.length];
				files.put(url, () -> picture(rgb));
			}
		}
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

	/** A solid PNG, 240 x 100, in the colour given. */
	private static byte[] picture(int rgb) throws IOException {
		BufferedImage image = new BufferedImage(240, 100, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}
}
