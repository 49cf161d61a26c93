/*
 * Turns a JSON response object into a result of type T; implementations may throw JSONException.
 */
package hk.taldazo.common.network;

import org.json.JSONException;
import org.json.JSONObject;

public interface ResultBuilder<T> {
    public abstract T createJSONResult(JSONObject response) throws JSONException;
}
