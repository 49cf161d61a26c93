package hk.taldazo.common.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) for what the app keeps on the device: the stored login user.
 */
public class DESUtil {

    private static final String USER_CHECK_KEY = "u5er-ch3ck-2014";

    /** The key the stored users are encrypted with. */
    public static String getUserCheckString() {
        return USER_CHECK_KEY;
    }

    static byte[] encrypt(String key, byte[] plain) throws GeneralSecurityException {
        return cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain);
    }

    static byte[] decrypt(String key, byte[] data) throws GeneralSecurityException {
        return cipher(Cipher.DECRYPT_MODE, key).doFinal(data);
    }

    private static Cipher cipher(int mode, String key) throws GeneralSecurityException {
        // DESKeySpec takes the first 8 bytes of the key.
        DESKeySpec spec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(spec));
        return cipher;
    }

    /**
     * The text's UTF-8 bytes encrypted, as lower-case hex; null when it cannot be encrypted.
     */
    public static String encrypthexstring(String key, String plain) {
        try {
            byte[] data = encrypt(key, plain.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(data.length * 2);
            for (byte b : data) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reverses encrypthexstring; null when the hex is malformed or does not decrypt with this key.
     */
    public static String decrypthexstring(String key, String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                return null;
            }
            data[i] = (byte) ((high << 4) | low);
        }
        try {
            return new String(decrypt(key, data), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return null;
        }
    }
}
