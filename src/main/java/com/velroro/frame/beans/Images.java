/*
 * Holds one image's URL and numeric id, and converts it to and from org.json objects through
 * JSONUtil's generic helpers rather than per-field code.
 */
package com.velroro.frame.beans;

import com.velroro.utils.JSONUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Images implements JSONUtil.JsonParsable {

    private String url;
    private long image_id;

    public Images() {
    }

    public Images(String URL, long imageID) {
        this.url = URL;
        this.image_id = imageID;
    }

    public String getURL() {
        return url;
    }

    public void setURL(String URL) {
        this.url = URL;
    }

    public long getImageID() {
        return image_id;
    }

    public void setImageID(long imageID) {
        this.image_id = imageID;
    }

    @Override
    public String toString() {
        return "Images [URL=" + url + ", imageID=" + image_id + "]";
    }

    @Override
    public void parse(JSONObject data) throws JSONException {
        // Parsing takes two steps: the JSON object is first flattened into a map, then that map's
        // entries are copied onto this instance.
        HashMap<String, Object> result = JSONUtil.jsonToMap(data);
        JSONUtil.mapToT(this, result);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        return JSONUtil.TToJson(this);
    }
}
