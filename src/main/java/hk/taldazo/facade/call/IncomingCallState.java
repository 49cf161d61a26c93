/*
 * Incoming call states, each with an integer code given by toInteger() and turned back into a
 * state by valueof.
 */
package hk.taldazo.facade.call;

/**
 * 来电状态
 */
public enum IncomingCallState {

	NONE(-1), MISSED(0), ACCEPT(2), CALLOUT(3), DECLINE(4);

	private final int callState;

	private IncomingCallState(int callState) {
		this.callState = callState;
	}

	/**
	 * Only -1, 0, 2, 3 and 4 map to states; any other code, such as 1, throws
	 * IllegalArgumentException.
	 */
	public static IncomingCallState valueof(int callState) {
		if (callState == NONE.callState) {
			return NONE;
		} else if (callState == MISSED.callState) {
			return MISSED;
		} else if (callState == ACCEPT.callState) {
			return ACCEPT;
		} else if (callState == CALLOUT.callState) {
			return CALLOUT;
		} else if (callState == DECLINE.callState) {
			return DECLINE;
		} else {
			throw new IllegalArgumentException("call state is wrong");
		}
	}

	public int toInteger() {
		return callState;
	}
}
