/*
 * Converts a User to and from an encrypted byte form. The object is serialised to a JSON string,
 * which CompressEncrypt encrypts using the key string from DESUtil.getUserCheckString().
 * Decryption reverses this by rebuilding a User from the decrypted JSON.
 */
package hk.taldazo.facade.user;

import android.content.Context;

import hk.taldazo.common.util.CompressEncrypt;
import hk.taldazo.common.util.DESUtil;
import hk.taldazo.common.util.JSONUtil;
import hk.taldazo.facade.bo.User;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserEncryptUtil {

	private static final String TAG = "UserEncryptUtil";
	
	public static User parseUser(Context context, byte[] bytes) throws JSONException, ClassNotFoundException, IllegalAccessException, InstantiationException {
		// The decrypted object is cast to String, so bytes that decrypt to any other type throw
		// ClassCastException.
		String decrypted = (String) CompressEncrypt.decryptObject(DESUtil.getUserCheckString(), bytes);
		// A null decryption result yields a null User rather than an exception. Malformed JSON
		// still throws JSONException.
		if (decrypted != null) {
			JSONObject jsonObject = new JSONObject(decrypted);
			User user = new User(jsonObject);
			return user;
		}
		return null;
	}
	
	public static byte[] encryptUser(Context context, User user) throws JSONException {
		String text = JSONUtil.toJsonString(user);
		// Uses the same key string as parseUser, so its output can be read back by parseUser. A
		// null JSON string gives null bytes.
		return text == null ? null : CompressEncrypt.encryptObject(DESUtil.getUserCheckString(), text);
	}
}
