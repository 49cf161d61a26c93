/*
 * Pulls a numeric registration code out of an incoming SMS broadcast and hands it to the listener
 * given at construction. onReceive reads the raw PDUs from the broadcast extras, decodes each one
 * into a message, and tests its body against one precompiled pattern for the fixed registration
 * message. The first body that matches delivers its captured digits and ends the scan.
 */
package hk.taldazo.oem.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterSMSReceiver extends BroadcastReceiver {	
	
	private static final String TAG = "RegisterSMSReceiver";
	
	/**
	 * matches() is used on this pattern, so the whole body must equal the message; any extra text
	 * before or after it means no code is delivered.
	 */
	private static final String REGEX_EXPRESSION = "您本次的注册验证码(\\d*)，在3分钟内输入有效。星河通讯【Nebula】";
	
	private static final Pattern PATTERN = Pattern.compile(REGEX_EXPRESSION);
	
	/**
	 * May be null, in which case a matching message is still detected and ends the loop, but
	 * nothing is reported.
	 */
	private final OnReceiveSMSRegCodeListener listener;
	
	public interface OnReceiveSMSRegCodeListener {
		public void onReceiveSMSRegCode(String messageBody);
	}
	
	public RegisterSMSReceiver(OnReceiveSMSRegCodeListener listener) {
		super();
		this.listener = listener;
	}
	
	@Override
    public void onReceive(Context context, Intent intent) {		
        Bundle bundle = intent.getExtras();

        // Only broadcasts carrying a "pdus" extra are handled; that extra is cast to an Object
        // array whose entries are byte arrays, one per PDU, and null entries are skipped.
        if (null != bundle && bundle.containsKey("pdus")) {
            Object[] pdusObjs = (Object[]) bundle.get("pdus");
            for (Object pdusObj : pdusObjs) {
                if (null != pdusObj) {
                    byte[] pdusmessage = (byte[]) pdusObj;
                    SmsMessage sms = SmsMessage.createFromPdu(pdusmessage);
                    String msgContent = sms.getMessageBody();
                    Log.d(TAG, "the sms content is " + msgContent);
                    if (!TextUtils.isEmpty(msgContent)) {
                    	Matcher matcher = PATTERN.matcher(msgContent);
                    	if (null != matcher && matcher.matches()) {
                    		if (null != listener) {
                    			listener.onReceiveSMSRegCode(matcher.group(1));
                    		}
                    		// Later PDUs in the same broadcast are not examined once one of them
                    		// has matched.
                    		break;
                    	}
                    }
                }
            }
        }        
    }
}
