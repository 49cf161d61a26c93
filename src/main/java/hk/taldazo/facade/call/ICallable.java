package hk.taldazo.facade.call;

import android.view.View;

/**
 * Implemented by objects that start a call from a UI control.
 */
public interface ICallable {
	/**
	 * to call a specific telephone number
	 * @param triggeredBy the control to trigger calling
	 * @param telephoneNumber the telephone number to be called, may be null 
	 */
	void onCallNumber(View triggeredBy, String name, String telephoneNumber);
}
