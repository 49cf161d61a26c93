/*
 * Listens for incoming SMS broadcasts and extracts a verification code from the first message
 * whose whole body matches a regex. The regex is chosen by the reason passed to the constructor,
 * and capture group 1 is handed to the listener.
 */
package com.velroro.frame.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.velroro.R;
import com.velroro.frame.beans.httpentity.base.AuthRequestField;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SMSCodeReceiver extends BroadcastReceiver {

    /**
     * This listener may be null. A matching message then still ends the loop, but no code is
     * delivered.
     */
    private CodeReceiverListener mListener;
    private AuthRequestField.Reason mReason;

    public interface CodeReceiverListener {
        void CodeReceiveredToDo(String code);
    }

    public SMSCodeReceiver(CodeReceiverListener listener, AuthRequestField.Reason reason) {
        this.mListener = listener;
        this.mReason = reason;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // The pdus extra holds one raw PDU byte array per message. Without it the broadcast is
        // ignored.
        if (bundle != null && bundle.containsKey("pdus")) {
            Object[] objs = (Object[]) bundle.get("pdus");
            for (Object object : objs) {
                if (object == null) {
                    continue;
                }
                SmsMessage sms = SmsMessage.createFromPdu((byte[]) object);
                String content = sms.getMessageBody();
                if (!TextUtils.isEmpty(content)) {
                    String regEx;
                    // Only Register and ResetPsd have a pattern resource. For any other reason
                    // every message is skipped, so no code is ever reported.
                    if (mReason == AuthRequestField.Reason.Register) {
                        regEx = context.getString(R.string.sms_register_getcode);
                    } else if (mReason == AuthRequestField.Reason.ResetPsd) {
                        regEx = context.getString(R.string.sms_forgetpsd_getcode);
                    } else {
                        continue;
                    }
                    Pattern pattern = Pattern.compile(regEx);
                    Matcher matcher = pattern.matcher(content);
                    // matches() requires the entire body to fit the pattern, not just a substring.
                    // The pattern must define a group because group(1) is read.
                    if (matcher != null && matcher.matches()) {
                        if (mListener != null) {
                            mListener.CodeReceiveredToDo(matcher.group(1));
                        }
                        // Stops at the first match, so later PDUs in the same broadcast cannot
                        // report a second code.
                        return;
                    }
                }
            }
        }
    }
}
