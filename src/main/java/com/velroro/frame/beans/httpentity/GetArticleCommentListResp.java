/*
 * Reads a comment list whose array sits under the communicationlist key.
 */
package com.velroro.frame.beans.httpentity;

import com.velroro.frame.beans.dbmodle.Comment;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("rawtypes")
public class GetArticleCommentListResp extends CommonListResp<Comment> {

    public GetArticleCommentListResp(List<Comment> tList, Class<Comment> cls) {
        super(tList, cls);
    }

    @Override
    public void parse(JSONObject data) throws JSONException {
        super.parse(data);
        // The array is parsed only when the result flag is set and the key holds a non-null value.
        if (getResult() && !data.isNull("communicationlist")) {
            parseObj(data.opt("communicationlist"));
        }
    }

}
