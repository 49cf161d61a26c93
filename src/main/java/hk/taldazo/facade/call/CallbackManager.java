/*
 * Process-wide holder of the current call type and a callback-responded flag, read and written
 * through synchronized static accessors.
 */
package hk.taldazo.facade.call;

import java.util.concurrent.atomic.AtomicReference;

public final class CallbackManager {

	private static final AtomicReference<Boolean> callbackResponsed = new AtomicReference<Boolean>(false);
	/**
	 * Starts null, so getCurrentCallType returns null until a type is set.
	 */
	private static final AtomicReference<CallTypeEnum> currentcallType = new AtomicReference<CallTypeEnum>(null);

	public synchronized static CallTypeEnum getCurrentCallType() {
		return currentcallType.get();
	}

	public synchronized static void setCurrentCallType(CallTypeEnum calltype) {
		currentcallType.set(calltype);
	}

	public synchronized static boolean isCallbackResponsed() {
		Boolean responsed = callbackResponsed.get();
		return responsed == null ? false : responsed;
	}

	public synchronized static void setCallbackResponsed(boolean responsed) {
		callbackResponsed.set(responsed);
	}
}
