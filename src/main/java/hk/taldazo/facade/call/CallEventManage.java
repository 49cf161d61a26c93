/*
 * Picks a call route from the flags in FrameworkConfig and launches it by firing the configured
 * action as an activity intent. When exactly one route is enabled, onCallNumber starts it at once.
 * With two or more enabled, it stores the name and number and shows a bottom popup whose buttons
 * lead to onClick, which reads that stored pair. A callback launch first runs JudgeCllback, which
 * records a first-dial preference and, if the "Allow" preference is true, registers a phone-state
 * receiver for thirty seconds.
 */
package hk.taldazo.facade.call;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import hk.taldazo.facade.R;
import hk.taldazo.facade.config.FrameworkConfig;
import hk.taldazo.facade.receiver.MyPhoneBroadcastReceiver;

public class CallEventManage implements ICallable, View.OnClickListener {

	private static final String TAG = CallEventManage.class.getName();

	private final Context mContext;
	private final FrameworkConfig mFrameworkConfig;
	/**
	 * Holds the target between showing the popup and a button click in onClick; each onCallNumber
	 * that reaches the popup overwrites it.
	 */
	private String mCurrentUserName;
	private String mCurrentUserNumber;
	private PopupWindow mCallPopWindow;
	private MyPhoneBroadcastReceiver mBroadcastReceiver;
	private boolean isup;
	public static final String B_PHONE_STATE = "android.intent.action.PHONE_STATE";

	/**
	 * Sent as the "type" extra by startCall; startCallBack sends no type.
	 */
	private static int CALLTYPE_CALLBACK = 0;
	private static int CALLTYPE_DIRECTCALL = 1;
	private static int CALLTYPE_INNERCALL = 2;

	public CallEventManage(Context context) {
		this.mContext = context;
		this.mFrameworkConfig = FrameworkConfig.getConfig(context);
	}

	@Override
	public void onCallNumber(View btnCall, String name, String number) {
		if (TextUtils.isEmpty(number)) {
			return;
		}
		if (!isCallBackEnabled(mFrameworkConfig) && !isFriendCallEnabled(mFrameworkConfig) && !isDirectCallEnabled(mFrameworkConfig)) {
			return;
		}

		if (isCallBackEnabled(mFrameworkConfig) && !isFriendCallEnabled(mFrameworkConfig) && !isDirectCallEnabled(mFrameworkConfig)) {
			startCallBack(name, number);
			return;
		}
		// Example: with callback off, friend on and direct off, an inner call starts here. With
		// callback off and both friend and direct on, both checks are skipped and the popup is
		// shown.
		if (!mFrameworkConfig.isCallbackEnabled()) {
			if (isFriendCallEnabled(mFrameworkConfig) && !isDirectCallEnabled(mFrameworkConfig)) {
				startCall(CALLTYPE_INNERCALL, name, number);
				return;
			}

			if (!isFriendCallEnabled(mFrameworkConfig) && isDirectCallEnabled(mFrameworkConfig)) {
				startCall(CALLTYPE_DIRECTCALL, name, number);
				return;
			}
		}

		mCurrentUserName = name;
		mCurrentUserNumber = number;

		// Built once and reused, so button visibility reflects the config at the first popup; with
		// outside touch and a background set, taps outside the popup dismiss it.
		if (mCallPopWindow == null) {
			View startView = onCreateCallWindowView(mFrameworkConfig);
			mCallPopWindow = new PopupWindow(startView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mCallPopWindow.setTouchable(true);
			mCallPopWindow.setOutsideTouchable(true);
			mCallPopWindow.setBackgroundDrawable(new ColorDrawable(0));
			mCallPopWindow.setFocusable(true);
		}
		mCallPopWindow.showAtLocation(btnCall, Gravity.BOTTOM, 0, 0);
	}

	protected boolean isCallBackEnabled(FrameworkConfig config) {
		return config.isCallbackEnabled();
	}

	protected boolean isFriendCallEnabled(FrameworkConfig config) {
		return mFrameworkConfig.getCallConfig() != null && mFrameworkConfig.getCallConfig().isInnetCallEnabled();
	}

	protected boolean isDirectCallEnabled(FrameworkConfig config) {
		return mFrameworkConfig.getCallConfig() != null && mFrameworkConfig.getCallConfig().isPhoneCallEnabled();
	}

	protected View onCreateCallWindowView(FrameworkConfig config) {
		View startView = View.inflate(mContext, R.layout.call_dialog, null);
		View v = startView.findViewById(R.id.layout_root);
		// Root taps also go to onClick, which has no branch for this id and so ignores them.
		v.setOnClickListener(this);

		// The three call buttons must exist in call_dialog since they are used without a null
		// check; only btn_cancel may be missing.
		v = startView.findViewById(R.id.btn_call_friend);
		if (isFriendCallEnabled(config)) {
			v.setVisibility(View.VISIBLE);
		} else {
			v.setVisibility(View.GONE);
		}
		v.setOnClickListener(this);

		v = startView.findViewById(R.id.btn_call_tel);
		if (isDirectCallEnabled(config)) {
			v.setVisibility(View.VISIBLE);
		} else {
			v.setVisibility(View.GONE);
		}
		v.setOnClickListener(this);

		v = startView.findViewById(R.id.btn_call_callback);
		if (isCallBackEnabled(config)) {
			v.setVisibility(View.VISIBLE);
		} else {
			v.setVisibility(View.GONE);
		}
		v.setOnClickListener(this);

		v = startView.findViewById(R.id.btn_cancel);
		if (v != null) {
			v.setOnClickListener(this);
		}

		return startView;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_call_friend) {
			startCall(CALLTYPE_INNERCALL, mCurrentUserName, mCurrentUserNumber);
			if (mCallPopWindow != null) {
				mCallPopWindow.dismiss();
			}
		} else if (id == R.id.btn_call_tel) {
			startCall(CALLTYPE_DIRECTCALL, mCurrentUserName, mCurrentUserNumber);
			if (mCallPopWindow != null) {
				mCallPopWindow.dismiss();
			}
		} else if (id == R.id.btn_call_callback) {
			startCallBack(mCurrentUserName, mCurrentUserNumber);
			if (mCallPopWindow != null) {
				mCallPopWindow.dismiss();
			}
		} else if (id == R.id.btn_cancel) {
			if (mCallPopWindow != null) {
				mCallPopWindow.dismiss();
			}
		}
	}

	public void startCallBack(String name, String number) {
		FrameworkConfig.CallBackConfig callBackConfig = mFrameworkConfig.getCallBackConfig();
		// With no callback action, nothing runs, not even JudgeCllback.
		if (callBackConfig == null || TextUtils.isEmpty(callBackConfig.getAction())) {
			return;
		}

		try {
			// Runs before the launch so the receiver is already listening; any Throwable, such as
			// no activity for the action, is printed and swallowed.
			JudgeCllback();
			Intent intent = new Intent(callBackConfig.getAction());
			// Same extra keys that InCallbackActivityBase reads; name is left out when null.
			intent.putExtra("number", number);
			if (name != null) {
				intent.putExtra("name", name);
			}
			mContext.startActivity(intent);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void JudgeCllback() {
		SharedPreferences mPref = PreferenceManager.getDefaultSharedPreferences(mContext);
		// commit writes synchronously, so the first-dial flag is stored before the callback is
		// launched.
		mPref.edit().putBoolean(mContext.getResources().getString(R.string.pref_has_first_dial_already), true).commit();
		isup = mPref.getBoolean("Allow", true);
		if (isup) {
			// Drops the previous call's receiver first; failures, such as nothing being registered
			// yet, are printed and ignored.
			try {
				unregisterThis();
			} catch (Exception e) {
				e.printStackTrace();
			}
			registerThis();
			// Captured so the delayed task only removes its own receiver. Example: a call at 0 s
			// registers R1 and one at 10 s registers R2; at 30 s R1's task finds R2 in the field
			// and returns, and R2 is removed at 40 s.
			final MyPhoneBroadcastReceiver receiver = mBroadcastReceiver;
			// Bound to the calling thread's Looper, so JudgeCllback must run on a thread that has
			// one, such as the main thread.
			Handler handler = new Handler();
			Runnable r = new Runnable() {

				public void run() {
					if (receiver != mBroadcastReceiver) {
						return;
					}
					try {
						unregisterThis();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			handler.postDelayed(r, 1000 * 30);
		}
	}

	public void registerThis() {
		mBroadcastReceiver = new MyPhoneBroadcastReceiver();
		IntentFilter filterLowPriority = new IntentFilter();
		filterLowPriority.addAction(B_PHONE_STATE);
		filterLowPriority.setPriority(Integer.MAX_VALUE);
		mContext.registerReceiver(mBroadcastReceiver, filterLowPriority);
	}

	public void unregisterThis() {
		mContext.unregisterReceiver(mBroadcastReceiver);
	}

	public void startCall(int type, String name, String number) {
		FrameworkConfig.CallConfig callConfig = mFrameworkConfig.getCallConfig();
		if (callConfig == null || TextUtils.isEmpty(callConfig.getAction())) {
			return;
		}

		try {
			Intent intent = new Intent(callConfig.getAction());
			intent.putExtra("number", number);
			intent.putExtra("type", type);
			if (name != null) {
				intent.putExtra("name", name);
			}
			mContext.startActivity(intent);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
