package hk.taldazo.common.util;

import hk.taldazo.common.bo.JsonParsable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Text to and from JsonParsable objects.
 */
public class JSONUtil {

    /** A new instance of the JsonParsable class, filled from the JSON text. */
    public static Object parseString(Class<?> clazz, String json) throws JSONException, InstantiationException, IllegalAccessException {
        JsonParsable object = (JsonParsable) clazz.newInstance();
        object.parse(new JSONObject(json));
        return object;
    }

    /** The JSON text of a JsonParsable object; null for null. */
    public static String toJsonString(Object object) throws JSONException {
        if (object == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        ((JsonParsable) object).toJson(jsonObject);
        return jsonObject.toString();
    }
}
