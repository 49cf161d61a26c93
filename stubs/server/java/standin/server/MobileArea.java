/*
 * Stand-in for the app's backend: the download of the number-area data (mobile.zip, a gzip of the
 * SQLite database mobile.db that the dialer queries for the area of a number). It is not the
 * product's code, nor its data: the database is built from the seed's few areas and blocks.
 */
package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.sqlite.SQLiteDataSource;

import standin.server.StandinServer.FileRoute;

/**
 * Seed key "mobile_area": "areas" [{id, province, city}], "telareas" [{code, province, city}] (the
 * one or two digits after a fixed-line number's leading 0), "carriers" [{shop, prefixes[]}] (shop
 * 1, 2, 3 = the app's mobileshop list) and "blocks" [{codes "from-to" (4 digits after the prefix),
 * area, optional prefix}], later blocks over earlier ones.
 * <p>
 * Tables: TB_AREA(ID, PROVINCE, CITY), TB_TELAREA(CODE, PROVINCE, CITY), and per mobile prefix
 * TB_MOB&lt;s&gt;(CODE of 4 digits, AREAID, SHOPID) holding every code, and TB_MOB&lt;s&gt;1(CODE of 3
 * digits, ...) for each block of ten codes that share one area and shop. &lt;s&gt; is the prefix's
 * place in {@link #PREFIXES} as a letter from 'a', or its entry in {@link #SUFFIXES}.
 */
class MobileArea {

	static final List<String> PREFIXES = Arrays.asList("130", "131", "132", "133", "134", "135", "136", "137",
			"138", "139", "145", "147", "150", "151", "152", "153", "155", "156", "157", "158", "159", "180", "182",
			"183", "186", "187", "188", "189");
	static final Map<String, String> SUFFIXES = new HashMap<String, String>();
	static {
		SUFFIXES.put("188", "aa");
		SUFFIXES.put("189", "ab");
	}

	/** The archive, kept for the JVM: the seed does not change while it runs. */
	private static byte[] archive;
	private final JSONObject data;

	private MobileArea(JSONObject seed) throws JSONException {
		data = seed.getJSONObject("mobile_area");
	}

	static void register(Map<String, FileRoute> files, JSONObject seed) throws JSONException {
		MobileArea m = new MobileArea(seed);
		files.put("/Application/android/mobile.zip", m::archive);
	}

	/** Built on the first download, then kept. */
	private byte[] archive() throws IOException {
		synchronized (MobileArea.class) {
			return archive != null ? archive : (archive = build());
		}
	}

	private byte[] build() throws IOException {
		File db = File.createTempFile("standin-mobile", ".db");
		try {
			build(db);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
				gzip.write(Files.readAllBytes(db.toPath()));
			}
			StandinServer.log("mobile.zip: mobile.db of " + db.length() + " bytes, " + bytes.size() + " gzipped");
			return bytes.toByteArray();
		} catch (SQLException | JSONException e) {
			throw new IOException("cannot build mobile.db", e);
		} finally {
			db.delete();
		}
	}

	private void build(File file) throws SQLException, JSONException {
		file.delete();
		SQLiteDataSource source = new SQLiteDataSource();
		source.setUrl("jdbc:sqlite:" + file.getPath());
		try (Connection db = source.getConnection()) {
			db.setAutoCommit(false);
			try (Statement s = db.createStatement()) {
				s.executeUpdate("CREATE TABLE TB_AREA (ID INTEGER, PROVINCE TEXT, CITY TEXT)");
				s.executeUpdate("CREATE TABLE TB_TELAREA (CODE INTEGER, PROVINCE TEXT, CITY TEXT)");
			}
			insertPlaces(db, "INSERT INTO TB_AREA (ID, PROVINCE, CITY) VALUES (?, ?, ?)", data.getJSONArray("areas"), "id");
			insertPlaces(db, "INSERT INTO TB_TELAREA (CODE, PROVINCE, CITY) VALUES (?, ?, ?)",
					data.getJSONArray("telareas"), "code");
			for (String prefix : PREFIXES) {
				insertPrefix(db, prefix);
			}
			db.commit();
		}
	}

	private static void insertPlaces(Connection db, String sql, JSONArray places, String key)
			throws SQLException, JSONException {
		try (PreparedStatement insert = db.prepareStatement(sql)) {
			for (int i = 0; i < places.length(); i++) {
				JSONObject place = places.getJSONObject(i);
				insert.setInt(1, place.getInt(key));
				insert.setString(2, place.getString("province"));
				insert.setString(3, place.getString("city"));
				insert.executeUpdate();
			}
		}
	}

	/** The area of each of the prefix's 10,000 codes, from the blocks, and its carrier's shop. */
	private void insertPrefix(Connection db, String prefix) throws SQLException, JSONException {
		int[] areas = new int[10000];
		JSONArray blocks = data.getJSONArray("blocks");
		for (int i = 0; i < blocks.length(); i++) {
			JSONObject block = blocks.getJSONObject(i);
			if (block.has("prefix") && !prefix.equals(block.getString("prefix"))) {
				continue;
			}
			String[] codes = block.getString("codes").split("-");
			Arrays.fill(areas, Integer.parseInt(codes[0]), Integer.parseInt(codes[1]) + 1, block.getInt("area"));
		}
		int shop = shop(prefix);
		String suffix = SUFFIXES.containsKey(prefix) ? SUFFIXES.get(prefix)
				: String.valueOf((char) ('a' + PREFIXES.indexOf(prefix)));
		try (Statement s = db.createStatement()) {
			s.executeUpdate("CREATE TABLE TB_MOB" + suffix + " (CODE TEXT, AREAID INTEGER, SHOPID INTEGER)");
			s.executeUpdate("CREATE TABLE TB_MOB" + suffix + "1 (CODE TEXT, AREAID INTEGER, SHOPID INTEGER)");
		}
		try (PreparedStatement all = db.prepareStatement("INSERT INTO TB_MOB" + suffix + " VALUES (?, ?, ?)");
				PreparedStatement short3 = db.prepareStatement("INSERT INTO TB_MOB" + suffix + "1 VALUES (?, ?, ?)")) {
			for (int block = 0; block < 1000; block++) {
				boolean same = true;
				for (int code = block * 10; code < block * 10 + 10; code++) {
					same &= areas[code] == areas[block * 10];
					if (areas[code] > 0) {
						all.setString(1, String.format("%04d", code));
						all.setInt(2, areas[code]);
						all.setInt(3, shop);
						all.addBatch();
					}
				}
				if (same && areas[block * 10] > 0) {
					short3.setString(1, String.format("%03d", block));
					short3.setInt(2, areas[block * 10]);
					short3.setInt(3, shop);
					short3.addBatch();
				}
			}
			all.executeBatch();
			short3.executeBatch();
		}
	}

	private int shop(String prefix) throws JSONException {
		JSONArray carriers = data.getJSONArray("carriers");
		for (int i = 0; i < carriers.length(); i++) {
			JSONArray prefixes = carriers.getJSONObject(i).getJSONArray("prefixes");
			for (int j = 0; j < prefixes.length(); j++) {
				if (prefix.equals(prefixes.getString(j))) {
					return carriers.getJSONObject(i).getInt("shop");
				}
			}
		}
		throw new JSONException("no carrier for prefix " + prefix);
	}
}
