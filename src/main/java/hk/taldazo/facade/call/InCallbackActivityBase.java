/*
 * Base activity for a callback call. It takes the number and name from its intent, asks
 * CallConnector to start the callback, and shows progress while waiting for the answer. A handler
 * feeds a counter once a second into updateCountDown until a failed start or
 * onHttpJsonResultResponsed sets the final status, which goes to updateCallStatus. Subclasses fill
 * in onInitContentView, updateCountDown and updateCallStatus, which are empty here.
 */
package hk.taldazo.facade.call;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import hk.taldazo.common.network.OnHttpJsonResultResponsedEventListener;
import hk.taldazo.common.network.ResponseResult;
import hk.taldazo.facade.ActivityPageBase;
import hk.taldazo.facade.R;
import hk.taldazo.facade.config.Configuration;
import hk.taldazo.facade.config.ConfigurationImpl;
import hk.taldazo.facade.network.CallConnector;
import hk.taldazo.facade.user.LoginUserManager;

import java.lang.ref.WeakReference;

public abstract class InCallbackActivityBase
	extends
		ActivityPageBase
		implements
			OnHttpJsonResultResponsedEventListener {

	private String mCallOutName;
	private String mCallOutNumber;
	private final Handler mHandler = new Handler();
	/**
	 * Values of mCurrentStatus: it starts as calling and moves to succeeded or failed when the
	 * request fails to start or its response arrives.
	 */
	protected static int CALLSTATUS_CALLING = 0;
	protected static int CALLSTATUS_SUCCESSED = 1;
	protected static int CALLSTATUS_FAILED = 2;
	private int mCurrentStatus = CALLSTATUS_CALLING;
	private Configuration configuration;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mCallOutNumber = getIntent().getStringExtra("number");
		mCallOutName = getIntent().getStringExtra("name");
		mCallBackHandler = new CallBackHandler(this);

		// Without a number there is nothing to call, so the activity closes without setting a
		// layout.
		if (TextUtils.isEmpty(mCallOutNumber)) {
			finish();
		} else {
			configuration = onCreateConfiguration();
			setContentView(R.layout.activity_callback);

			onInitContentView();

			// restore the saved call status
			if (savedInstanceState != null) {
				// After recreation the saved status is shown as is; no new request is sent and no
				// countdown is started.
				mCurrentStatus = savedInstanceState.getInt("state_state");
				updateCallStatus(mCurrentStatus);
				return;
			}

			final String myUserNumber = LoginUserManager.getLoginedUserNumber(configuration);
			// Each countdown message passes the next count to updateCountDown, starting at 0, and
			// posts the next one a second later until the result arrives.
			mCallBackHandler.sendEmptyMessage(CallBackHandler.MESSAGE_TYPE_UPDATE_COUNTDOWN);

			// Passing this as the listener routes the server's answer to
			// onHttpJsonResultResponsed. A false return means the request did not start, so
			// failure is shown and the countdown stops at once.
			final Boolean result = CallConnector.callback(this, myUserNumber, mCallOutNumber, mHandler, this);
			if (!result) {
				mCurrentStatus = CALLSTATUS_FAILED;
				updateCallStatus(mCurrentStatus);
				mCallBackHandler.removeMessages(CallBackHandler.MESSAGE_TYPE_UPDATE_COUNTDOWN);
				return;
			}
		}
	}

	protected Configuration onCreateConfiguration() {
		return new ConfigurationImpl(this);
	}

	protected void onInitContentView() {
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Read back under the same key in onCreate.
		outState.putInt("state_state", mCurrentStatus);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed while the call is still in progress; after success or failure it
		// behaves normally.
		if (keyCode == KeyEvent.KEYCODE_BACK && mCurrentStatus == CALLSTATUS_CALLING) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected int getCurrentStatus() {
		return mCurrentStatus;
	}

	protected void updateCountDown(int t) {
	}

	protected void updateCallStatus(int status) {
	}

	private static class CallBackHandler extends Handler {
		private static final int MESSAGE_TYPE_UPDATE_COUNTDOWN = 0x01;
		private static final int MESSAGE_TYPE_UPDATE_INFO = 0x02;
		private static final int MESSAGE_TYPE_DISABLE_AUTO_ACCEPT_CALL = 0x04;
		private static final int MESSAGE_TYPE_SHOW_CALLBACK_PROMPT_MSG = 0x05;

		/**
		 * Weak so the self-reposting countdown does not keep a finished activity alive; once the
		 * activity is collected, the next message is dropped and nothing is reposted, which ends
		 * the loop.
		 */
		private final WeakReference<InCallbackActivityBase> activityReference;
		private int mCount = 0;

		public CallBackHandler(InCallbackActivityBase activity) {
			this.activityReference = new WeakReference<InCallbackActivityBase>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final InCallbackActivityBase activity = this.activityReference.get();
			if (activity != null) {
				if (CallBackHandler.MESSAGE_TYPE_UPDATE_COUNTDOWN == msg.what) {
					activity.updateCountDown(mCount++);
					sendEmptyMessageDelayed(MESSAGE_TYPE_UPDATE_COUNTDOWN, 1000);
				} else if (CallBackHandler.MESSAGE_TYPE_UPDATE_INFO == msg.what) {
				} else if (MESSAGE_TYPE_DISABLE_AUTO_ACCEPT_CALL == msg.what) {
				}
			}
		}
	}

	@Override
	public void onHttpJsonResultResponsed(final ResponseResult result) {
		// A null result counts as failure.
		if (result != null && result.isSuccess()) {
			mCurrentStatus = CALLSTATUS_SUCCESSED;
		} else {
			mCurrentStatus = CALLSTATUS_FAILED;
		}
		updateCallStatus(mCurrentStatus);
		mCallBackHandler.removeMessages(CallBackHandler.MESSAGE_TYPE_UPDATE_COUNTDOWN);
	}

	private CallBackHandler mCallBackHandler;

}
