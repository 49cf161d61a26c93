/*
 * String keys with a "state_" prefix, shared for passing state and data values by name.
 */
package hk.taldazo.facade.util;

public class StateConstants {
    public static final String STATE = "state_state";

    public static final String STATE1 = "state_state1";
    public static final String STATE2 = "state_state2";
    public static final String DATA = "state_data";
}
