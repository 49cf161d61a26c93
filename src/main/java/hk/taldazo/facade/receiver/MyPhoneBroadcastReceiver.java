package hk.taldazo.facade.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import hk.taldazo.facade.call.CallTypeEnum;
import hk.taldazo.facade.call.CallbackManager;

/**
 * Listens to the phone state while a callback request is pending (CallEventManage registers it
 * for 30 s after the request). The server's ring in that time is the callback answering: it is
 * recorded in CallbackManager as a responded CALLBACK call. The line going idle ends that call.
 */
public class MyPhoneBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
			CallbackManager.setCallbackResponsed(true);
			CallbackManager.setCurrentCallType(CallTypeEnum.CALLBACK);
		} else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
			CallbackManager.setCurrentCallType(CallTypeEnum.NONE);
		}
	}
}
