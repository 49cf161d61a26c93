/*
 * Stand-in for the app's backend: the dialer's /Auth, /Application and /ad paths
 * and the clinic's /api paths, answered from memory and a seed data file. It is not the product's
 * code. Tests and the start command start it in-process; main() runs it alone.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One HTTP server on 127.0.0.1 (port {@value #DEFAULT_PORT}, or the system property
 * {@value #PORT_PROPERTY}). Requests are POSTs whose JSON sits in a multipart part named "param"
 * (the dialer's, and the clinic's with an "http_headers" object inside), or an empty body. Each path
 * is a {@link Route} that answers a JSON envelope.
 */
public class StandinServer {

	public static final String PORT_PROPERTY = "standin.port";
	public static final String SEED_PROPERTY = "standin.seed";
	public static final int DEFAULT_PORT = 18080;
	public static final String LOG_FILE = "target/standin-server.log";

	private static final String PING_PATH = "/standin/ping";
	private static final String PING_TEXT = "standin-server";

	/** One path of the backend. */
	public interface Route {
		JSONObject answer(Call call) throws JSONException;
	}

	/** A path that answers a file (its bytes) instead of a JSON envelope. */
	public interface FileRoute {
		byte[] file() throws IOException;
	}

	/** A parsed request. */
	public static class Call {
		public final String path;
		public final String host;
		/** The request's JSON ("param" part, plain body or form fields); never null. */
		public final JSONObject param;
		/** File parts by part name. */
		public final Map<String, List<FilePart>> files;

		Call(String path, String host, JSONObject param, Map<String, List<FilePart>> files) {
			this.path = path;
			this.host = host;
			this.param = param;
			this.files = files;
		}

		/** The clinic side sends its device headers inside the JSON; the dialer does not. */
		public boolean fromClinic() {
			return param.has("http_headers");
		}

		/** A seed URL starting with "/" is served here: it gets this server's address. */
		public String absolute(String url) {
			return url != null && url.startsWith("/") ? "http://" + host + url : url;
		}
	}

	public static class FilePart {
		public final String fileName;
		public final byte[] data;

		FilePart(String fileName, byte[] data) {
			this.fileName = fileName;
			this.data = data;
		}
	}

	private static final Object LOCK = new Object();
	private static final Map<String, Route> ROUTES = new HashMap<String, Route>();
	/** Concurrent: a route may add a file (an uploaded avatar) while others are read. */
	private static final Map<String, FileRoute> FILES = new ConcurrentHashMap<String, FileRoute>();
	private static HttpServer server;
	private static JSONObject seed;
	private static PrintStream logFile;

	/**
	 * Starts the server once per JVM. When the port is already held by this stand-in (started by
	 * another class loader, e.g. an earlier Robolectric sandbox) it is reused. Returns the base URL.
	 */
	public static synchronized String start() throws IOException {
		int port = port();
		String base = "http://127.0.0.1:" + port;
		if (server != null) {
			return base;
		}
		seed = readSeed();
		ROUTES.clear();
		FILES.clear();
		try {
			Accounts.register(ROUTES, seed);
			Contacts.register(ROUTES, seed);
			Calls.register(ROUTES, seed);
			MobileArea.register(FILES, seed);
			Home.register(ROUTES, seed);
			Articles.register(ROUTES, seed);
			More.register(ROUTES, seed);
			Settings.register(ROUTES, seed);
			Ads.register(ROUTES, FILES, seed);
			Booking.register(ROUTES, FILES, seed);
			Consults.register(ROUTES, FILES, seed);
			Own.register(ROUTES, FILES, seed);
		} catch (JSONException e) {
			throw new IOException("bad seed file " + seedFile(), e);
		}
		HttpServer s;
		try {
			s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (BindException e) {
			if (isOurs(base)) {
				return base;
			}
			throw new IOException("port " + port + " is taken by another program", e);
		}
		File log = new File(LOG_FILE);
		log.getAbsoluteFile().getParentFile().mkdirs();
		logFile = new PrintStream(new FileOutputStream(log, false), true, "UTF-8");
		s.createContext("/", StandinServer::handle);
		s.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin-server");
			t.setDaemon(true);
			return t;
		}));
		s.start();
		server = s;
		log("started on " + base + " (seed " + seedFile() + ")");
		return base;
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
			log("stopped");
			logFile.close();
			logFile = null;
		}
	}

	public static int port() {
		return Integer.parseInt(System.getProperty(PORT_PROPERTY, String.valueOf(DEFAULT_PORT)));
	}

	/** Runs the server alone until the process is killed. */
	public static void main(String[] args) throws IOException {
		System.out.println(start());
	}

	/**
	 * The text of the last SMS the server "sent" to a number, read from the log file (so any class
	 * loader sees it), or null.
	 */
	public static String lastSms(String telnumber) throws IOException {
		String mark = " SMS to " + telnumber + ": ";
		String text = null;
		for (String line : Files.readAllLines(new File(LOG_FILE).toPath(), StandardCharsets.UTF_8)) {
			int i = line.indexOf(mark);
			if (i >= 0) {
				text = line.substring(i + mark.length());
			}
		}
		return text;
	}

	static void log(String line) {
		String stamped = new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " " + line;
		System.out.println("[standin] " + stamped);
		PrintStream out = logFile;
		if (out != null) {
			out.println(stamped);
		}
	}

	/** The reply envelope both sides read: result, text and errno. */
	public static JSONObject ok(String text) throws JSONException {
		return new JSONObject().put("result", "success").put("text", text).put("errno", 0);
	}

	public static JSONObject failed(String text) throws JSONException {
		return new JSONObject().put("result", "failed").put("text", text).put("errno", 1);
	}

	/**
	 * The page of items a list request asks for: page_no counts from 1 when page_size is given
	 * (an empty page means no more); without page_size the whole list. For the list paths.
	 */
	public static JSONArray page(List<JSONObject> items, JSONObject param) {
		int size = param.optInt("page_size", 0);
		int from = size > 0 ? Math.max(0, param.optInt("page_no", 1) - 1) * size : 0;
		int to = size > 0 ? Math.min(items.size(), from + size) : items.size();
		JSONArray out = new JSONArray();
		for (int i = from; i < to; i++) {
			out.put(items.get(i));
		}
		return out;
	}

	private static File seedFile() {
		return new File(System.getProperty(SEED_PROPERTY, "stubs/server/seed.json"));
	}

	private static JSONObject readSeed() throws IOException {
		try {
			return new JSONObject(new String(Files.readAllBytes(seedFile().toPath()), StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new IOException("bad seed file " + seedFile(), e);
		}
	}

	private static boolean isOurs(String base) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(base + PING_PATH).openConnection();
			c.setConnectTimeout(2000);
			c.setReadTimeout(2000);
			try (InputStream in = c.getInputStream()) {
				return PING_TEXT.equals(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		} catch (IOException e) {
			return false;
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (PING_PATH.equals(path)) {
				send(ex, "text/plain", PING_TEXT);
			} else if (path.startsWith("/page/")) {
				String html;
				synchronized (LOCK) {
					html = htmlPage(path.substring("/page/".length()));
				}
				if (html == null) {
					log("GET " + path + ": no such page");
					ex.sendResponseHeaders(404, -1);
				} else {
					send(ex, "text/html; charset=utf-8", html);
				}
			} else if (FILES.containsKey(path)) {
				byte[] file = FILES.get(path).file();
				log(ex.getRequestMethod() + " " + path + " -> " + file.length + " bytes");
				send(ex, "application/octet-stream", file);
			} else {
				send(ex, "application/json; charset=utf-8", answer(ex, path).toString());
			}
		} catch (Exception e) {
			log("error: " + e);
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	private static JSONObject answer(HttpExchange ex, String path) throws IOException, JSONException {
		byte[] body = ex.getRequestBody().readAllBytes();
		JSONObject param = new JSONObject();
		Map<String, List<FilePart>> files = new HashMap<String, List<FilePart>>();
		addForm(param, ex.getRequestURI().getRawQuery());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/")) {
			readMultipart(body, boundary(type), param, files);
		} else {
			addText(param, new String(body, StandardCharsets.UTF_8));
		}
		String host = ex.getRequestHeaders().getFirst("Host");
		Call call = new Call(path, host != null ? host : "127.0.0.1:" + port(), param, files);

		JSONObject shown = new JSONObject(param.toString());
		shown.remove("http_headers");
		log(ex.getRequestMethod() + " " + path + " " + shown + (files.isEmpty() ? "" : " files " + files.keySet())
				+ (call.fromClinic() ? " (clinic)" : ""));

		Route route = ROUTES.get(path);
		JSONObject reply;
		if (route == null) {
			log("unknown path " + path);
			reply = failed("unknown path");
		} else {
			try {
				synchronized (LOCK) {
					reply = route.answer(call);
				}
			} catch (JSONException e) {
				log("bad request: " + e.getMessage());
				reply = failed("bad request: " + e.getMessage());
			}
		}
		log("  -> " + reply);
		return reply;
	}

	private static void send(HttpExchange ex, String type, String text) throws IOException {
		send(ex, type, text.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** JSON text, or form pairs, become request fields. */
	private static void addText(JSONObject param, String text) throws JSONException {
		text = text.trim();
		if (text.startsWith("{")) {
			JSONObject json = new JSONObject(text);
			for (Iterator<String> keys = json.keys(); keys.hasNext();) {
				String key = keys.next();
				param.put(key, json.get(key));
			}
		} else {
			addForm(param, text);
		}
	}

	private static void addForm(JSONObject param, String form) throws JSONException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				param.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	private static final Pattern BOUNDARY = Pattern.compile("boundary=(\"([^\"]*)\"|[^;\\s]+)", Pattern.CASE_INSENSITIVE);
	private static final Pattern NAME = Pattern.compile("(?:^|;)\\s*name=(\"([^\"]*)\"|[^;]*)", Pattern.CASE_INSENSITIVE);
	private static final Pattern FILENAME = Pattern.compile("filename=(\"([^\"]*)\"|[^;]*)", Pattern.CASE_INSENSITIVE);

	private static String boundary(String contentType) throws IOException {
		Matcher m = BOUNDARY.matcher(contentType);
		if (!m.find()) {
			throw new IOException("multipart without boundary: " + contentType);
		}
		return m.group(2) != null ? m.group(2) : m.group(1);
	}

	private static String group(Pattern p, String text) {
		Matcher m = p.matcher(text);
		return m.find() ? (m.group(2) != null ? m.group(2) : m.group(1).trim()) : null;
	}

	/**
	 * Splits the body at "--boundary" lines. A part named "param" holds the JSON; a part with a
	 * file name is a file; a part with no name holds form pairs.
	 */
	private static void readMultipart(byte[] body, String boundary, JSONObject param, Map<String, List<FilePart>> files)
			throws JSONException {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			start = lineEnd(body, start, next);
			int end = next;
			if (end - 2 >= start && body[end - 2] == '\r' && body[end - 1] == '\n') {
				end -= 2;
			} else if (end - 1 >= start && body[end - 1] == '\n') {
				end -= 1;
			}
			readPart(body, start, end, param, files);
			pos = next;
		}
	}

	private static void readPart(byte[] body, int start, int end, JSONObject param, Map<String, List<FilePart>> files)
			throws JSONException {
		String disposition = "";
		int content = start;
		while (content < end) {
			int eol = lineEnd(body, content, end);
			String line = new String(body, content, eol - content, StandardCharsets.UTF_8).trim();
			content = eol;
			if (line.isEmpty()) {
				break;
			}
			if (line.toLowerCase().startsWith("content-disposition:")) {
				disposition = line.substring("content-disposition:".length());
			}
		}
		byte[] data = new byte[Math.max(0, end - content)];
		System.arraycopy(body, content, data, 0, data.length);
		String name = group(NAME, disposition);
		String fileName = group(FILENAME, disposition);
		if ("param".equals(name) || name == null) {
			addText(param, new String(data, StandardCharsets.UTF_8));
		} else if (fileName != null) {
			files.computeIfAbsent(name, k -> new ArrayList<FilePart>()).add(new FilePart(fileName, data));
		} else {
			param.put(name, new String(data, StandardCharsets.UTF_8));
		}
	}

	/** The index just past the next line break at or after from (or limit). */
	private static int lineEnd(byte[] b, int from, int limit) {
		for (int i = from; i < limit; i++) {
			if (b[i] == '\n') {
				return i + 1;
			}
		}
		return limit;
	}

	private static int indexOf(byte[] b, byte[] what, int from) {
		outer:
		for (int i = from; i <= b.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (b[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/**
	 * A plain HTML page: a named page of the seed's "pages" ({"title","body"}), or an article or
	 * movement of the seed ("article/3", "movement/2": its title and summary, and what
	 * {@link Articles#pageExtra} adds), or a movement's join list ("movement/2/getJoinList").
	 */
	private static String htmlPage(String name) throws JSONException {
		String title = null;
		String body = null;
		JSONObject named = seed.optJSONObject("pages").optJSONObject(name);
		if (named != null) {
			title = named.optString("title");
			body = named.optString("body");
		} else if (name.matches("(article|movement)/\\d+(/getJoinList)?")) {
			String kind = name.substring(0, name.indexOf('/'));
			JSONArray items = seed.optJSONArray(kind + "s");
			String id = name.split("/")[1];
			for (int i = 0; items != null && i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				if (id.equals(item.optString(kind + "_id", item.optString("id")))) {
					title = item.optString("title");
					body = name.endsWith("/getJoinList") ? Articles.joinList(item.getLong("id"))
							: "<p>" + item.optString("summary") + "</p>" + Articles.pageExtra(kind, item);
				}
			}
		}
		if (title == null) {
			return null;
		}
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
				+ title + "</h1>" + body + "</body></html>";
	}
}
