/*
 * Reads the two avatar URLs that an upload response carries at its top level.
 */
package com.velroro.frame.beans.httpentity;

import com.velroro.frame.beans.BaseModle;
import com.velroro.utils.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadAvatarResp extends CommonResp<BaseModle> {

    private  String iconurl;
    private  String smalliconurl;


    public UploadAvatarResp() {
        // A null model makes the inherited parseObj do nothing, so only the fields below are
        // filled.
        super(null);
    }

    public String getIconurl() {
        return iconurl;
    }

    public String getSmalliconurl() {
        return smalliconurl;
    }

    @Override
    public void parse(JSONObject data) throws JSONException {
       super.parse(data);
        // Missing keys become empty strings, not null.
        iconurl = JSONUtil.optT(data, "iconurl", "");
        smalliconurl = JSONUtil.optT(data, "smalliconurl", "");
    }
}
