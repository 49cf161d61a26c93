package hk.taldazo.common.log;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The log-recording service that the settings screen stops at logout (when allow_record_log is set).
 * Nothing in the app starts it or binds to it.
 */
public class LogcatService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
