/*
 * Reads the like_clicked flag from a response; the model passed to the constructor is never
 * filled, since parseObj does not call the inherited parsing.
 */
package com.velroro.frame.beans.httpentity;

import com.velroro.frame.beans.BaseModle;
import com.velroro.frame.beans.dbmodle.OwnOrder;
import com.velroro.utils.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UserIsLaudedDocResp extends CommonResp<BaseModle> {

    private int like_clicked;

    public UserIsLaudedDocResp(OwnOrder s) {
        super(s);
    }

    @Override
    public void parseObj(Object opt) throws JSONException {
        like_clicked = (Integer) JSONUtil.optT((JSONObject)opt, "like_clicked", null);
    }

    public boolean getLikeClicked() {
        // Only exactly 1 counts as liked; 0 or 2 give false.
        return like_clicked == 1;
    }

}
