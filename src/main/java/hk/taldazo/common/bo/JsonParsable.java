/*
 * Contract for objects that read their fields from a JSONObject and write them back into one.
 */
package hk.taldazo.common.bo;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonParsable {

    void parse(JSONObject jsonObject) throws JSONException;

    void toJson(JSONObject jsonObject) throws JSONException;
}
