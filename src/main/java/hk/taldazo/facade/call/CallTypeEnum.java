/*
 * Call kinds, each with an integer code returned by to().
 */
package hk.taldazo.facade.call;

public enum CallTypeEnum {
	EMPTY(-1), NONE(0), SIPCALL(1), //SIP
	TELCALL(2),
	CALLBACK(3);

	private final int value;

	private CallTypeEnum(int value) {
		this.value = value;
	}

	public int to() {
		return value;
	}

	/**
	 * Maps 1, 2 and 3 to their constants and any other value, -1 included, to NONE, so EMPTY never
	 * comes back.
	 */
	public static CallTypeEnum valueOf(int value) {
		return (value == SIPCALL.value) ? SIPCALL : (value == TELCALL.value) ? TELCALL : (value == CALLBACK.value) ? CALLBACK : NONE;
	}
}
