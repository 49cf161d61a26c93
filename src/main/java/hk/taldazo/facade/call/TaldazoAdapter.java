/*
 * Static entry points that tie the main activity's lifecycle and the call service to
 * FrameworkConfig. Each helper that acts reads the config afresh. startIncomingActivty and
 * startIncallActivity launch an activity by a configured action name, and stopCallService stops a
 * service whose class is named in the config. A new intent to the main activity is handed to
 * checkToStartIncomingActivty.
 */
package hk.taldazo.facade.call;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import hk.taldazo.facade.MainActivityBase;
import hk.taldazo.facade.config.Configuration;
import hk.taldazo.facade.config.FrameworkConfig;

public class TaldazoAdapter {

	private static final String TAG = "TaldazoAdapter";

	/**
	 * Reads only the conference flag from the config.
	 */
	private static boolean isTaldaZoEnabled(Context context) {
		FrameworkConfig frameworkConfig = FrameworkConfig.getConfig(context);
		
		return frameworkConfig.isConferenceEnabled();
	}

	public static boolean isCallServerReady(final Context ui) {
		return false;
	}

	public static void onMainActivityCreate(MainActivityBase ui) {
	}

	public static void onMainActivityDestory(MainActivityBase ui) {
	}

	public static void onMainActivityStart(MainActivityBase ui, Configuration conf) {
	}

	public static void onMainActivityStop(MainActivityBase ui) {
	}

	public static void onMainActivityResume(MainActivityBase ui) {
	}

	public static void onMainActivityPause(MainActivityBase ui) {
	}

	public static void onMainActivityNewIntent(MainActivityBase ui, Intent intent) {
		checkToStartIncomingActivty(ui, intent);
	}

	private static void checkToStartIncomingActivty(Activity ui, Intent intent) {
	}

	/**
	 * Returns quietly when no incoming-call action is configured; the intent carries no extras,
	 * and a failed launch is printed and ignored.
	 */
	private static void startIncomingActivty(Activity ui) {
		FrameworkConfig frameworkConfig = FrameworkConfig.getConfig(ui);
		
		FrameworkConfig.CallConfig callConfig = frameworkConfig.getCallConfig();
		if (callConfig == null || TextUtils.isEmpty(callConfig.getIncomingCallAction())) {
			return;
		}

		try {
			Intent intent = new Intent(callConfig.getIncomingCallAction());
			ui.startActivity(intent);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fires the same call action as CallEventManage.startCall but without number, name or type
	 * extras.
	 */
	private static void startIncallActivity(Activity ui) {
		FrameworkConfig frameworkConfig = FrameworkConfig.getConfig(ui);
		
		FrameworkConfig.CallConfig callConfig = frameworkConfig.getCallConfig();
		if (callConfig == null || TextUtils.isEmpty(callConfig.getAction())) {
			return;
		}

		try {
			Intent intent = new Intent(callConfig.getAction());
			ui.startActivity(intent);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static void registerCallServiceStateListener(OnCallServiceStateEventListener listener) {
	}

	public static void unregisterCallServiceStateListener(OnCallServiceStateEventListener listener) {
	}

	/**
	 * Callback for the call service's registration progress; code, info and detail come with each
	 * state change.
	 */
	public interface OnCallServiceStateEventListener {
		public enum RegistrationState {
			NONE, PROGRESS, OK, CLEARED, FALIED;
		}

		public void onRegistrationStateChanged(RegistrationState state, int code, String info, String detail);
	}
	
	public static void checkAndStartCallService(final Context ui, String sipUser, String sipPwd) {
	}

	public static void startCallService(final Context ui, String sipUser, String sipPwd) {
	}

	/**
	 * Does nothing unless SIP calling is on and both the call config and its service config exist.
	 */
	public static void stopCallService(final Context ui) {
		FrameworkConfig frameworkConfig = FrameworkConfig.getConfig(ui);
		
		if (!frameworkConfig.isSipCallEnabled() || frameworkConfig.getCallConfig() == null ||
			frameworkConfig.getCallConfig().getCallServiceConfig() == null) {
			
			return;
		}
		
		try {
			// The service class is looked up by name, so an unknown name throws
			// ClassNotFoundException, which is caught and printed; the explicit intent then stops
			// that service.
			Class<?> clazz = Class.forName(frameworkConfig.getCallConfig().getCallServiceConfig().getServiveClassName());
			if (clazz != null) {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setClass(ui, clazz);
				ui.stopService(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}

	public static void showConfigCheckDialog(final Activity activity, DialogInterface.OnClickListener onClickListener) {
	}
}
