package hk.taldazo.common.util;

/**
 * Base64 as the app calls it, handed on to android.util.Base64 (same flags).
 */
public class Base64 {

    public static String encodeToString(byte[] input, int flags) {
        return android.util.Base64.encodeToString(input, flags);
    }
}
