/*
 * Shared string constants: key names, plus the DEFAULT_VAVIDCODE and VOICE_VAVIDCODE code values.
 */
package hk.taldazo.common.util;

public class Constants {
    public static final String ID = "constant_id";
    public static final String NAME = "constant_name";
    public static final String NUMBER = "constant_number";
    public static final String KEY = "constant_key";
    /**
     * These values use the "contant_" spelling, so anything stored under these keys depends on
     * that exact string.
     */
    public static final String START_TIME = "contant_start_Time";
    public static final String CALLOUT_TIME = "contant_call_Time";
    public static final String CURRENT_CALL = "current_call";
    public static final String LOGIN = "contant_login";
    
    public static final String DEFAULT_VAVIDCODE = "00000";
	public static final String VOICE_VAVIDCODE = "995995";
}
