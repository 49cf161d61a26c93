/*
 * Stand-in for the app's backend: the dialer's call-back path. The real service rings the calling
 * number and connects it to the called one; here the call is only recorded. It is not the
 * product's code.
 */
package standin.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import standin.server.StandinServer.Call;
import standin.server.StandinServer.Route;

import static standin.server.StandinServer.failed;
import static standin.server.StandinServer.ok;

/** Call backs by calling_number (a registered number) and called_number. */
public class Calls {

	static void register(Map<String, Route> routes, JSONObject seed) throws JSONException {
		routes.put("/Application/call/doCallBack.do", Calls::callBack);
	}

	/**
	 * The called number of the last call back the server placed for a number, read from the log
	 * file (so any class loader sees it), or null.
	 */
	public static String lastCallBack(String callingNumber) throws IOException {
		String mark = " CALLBACK " + callingNumber + " -> ";
		String called = null;
		for (String line : Files.readAllLines(new File(StandinServer.LOG_FILE).toPath(), StandardCharsets.UTF_8)) {
			int i = line.indexOf(mark);
			if (i >= 0) {
				called = line.substring(i + mark.length());
			}
		}
		return called;
	}

	/** Records the call in the log as "CALLBACK <calling> -> <called>". */
	private static JSONObject callBack(Call call) throws JSONException {
		String calling = call.param.optString("calling_number");
		String called = call.param.optString("called_number");
		if (Accounts.user(calling) == null) {
			return failed("This number is not registered");
		}
		if (called.isEmpty()) {
			return failed("Please enter the number to call");
		}
		StandinServer.log("CALLBACK " + calling + " -> " + called);
		return ok("Please wait for the call back");
	}
}
