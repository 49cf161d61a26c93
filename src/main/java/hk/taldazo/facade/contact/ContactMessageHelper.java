/*
 * Throttles fetching the newest messages for a user number: loadMessage fetches only when no time
 * is stored yet or the stored time has expired. It always starts the unread-count thread
 * afterwards, even for an empty number.
 */
package hk.taldazo.facade.contact;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import hk.taldazo.common.util.DateTimeUtils;

import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

public class ContactMessageHelper {
	private final AtomicReference<Date> sysMsgLastUpdateTime = new AtomicReference<Date>();
	private final Activity mActivity;
	private final Fragment mFragment;
	
	public ContactMessageHelper(Activity activity, Fragment fragment) {
		this.mActivity = activity;
		this.mFragment = fragment;
	}
	
	private void setUnReadedMessageCount() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
			}
		}).start();
		
	}
	
	public void loadMessage(String userNumber) {
		if (!TextUtils.isEmpty(userNumber)) {
			// Update the latest messages 
			Date date = sysMsgLastUpdateTime.get();
			// The time is stored before fetching, so calls made before the expiry check passes
			// skip the fetch.
			if (date==null || DateTimeUtils.checkExpire(date, 30)) {
				// get the latest immediately
				sysMsgLastUpdateTime.set(new Date());
				
				getNewestMessage();
				
			}	
		}
		// Set unread system message count 
		setUnReadedMessageCount();
	}

	private int getUnReadedMessageCount() {
		return 0;
	}
	
	public void getNewestMessage() {
	}
}
