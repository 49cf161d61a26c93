package hk.taldazo.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.GeneralSecurityException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * A text serialised as an object, gzip-compressed, then DES-encrypted (see DESUtil), and back.
 */
public class CompressEncrypt {

    /** Null when the text cannot be written or encrypted. */
    public static byte[] encryptObject(String key, String text) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(bytes));
            out.writeObject(text);
            out.close();
            return DESUtil.encrypt(key, bytes.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** The object encryptObject wrote; null when the data does not decrypt or unpack. */
    public static Object decryptObject(String key, byte[] data) throws ClassNotFoundException {
        if (data == null) {
            return null;
        }
        try {
            byte[] plain = DESUtil.decrypt(key, data);
            ObjectInputStream in = new ObjectInputStream(new GZIPInputStream(new ByteArrayInputStream(plain)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        return null;
    }
}
