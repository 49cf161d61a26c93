/*
 * Parses an order-creation response: the inherited logic fills the OwnOrder from the JSON object,
 * then parseObj reads the pay_idlist array and turns each entry's pay_id into a PayType, kept in a
 * list read through getPayTypeList.
 */
package com.velroro.frame.beans.httpentity;

import com.velroro.frame.beans.dbmodle.OwnOrder;
import com.velroro.utils.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrderResp extends CommonResp<OwnOrder> {

    public ArrayList<PayType> getPayTypeList() {
        return pay_idlist;
    }

    enum PayType {
        WeChat(0),
        Alipay(1),
        Unionpay(2);

        /**
         * Equals the pay_id number that selects this constant in parseObj.
         */
        private int code;
        PayType(int icode) {
            code  = icode;
        }

        public int getCode() {
            return code;
        }
    }

    private ArrayList<PayType> pay_idlist = new ArrayList<PayType>();

    public CreateOrderResp(OwnOrder os) {
        super(os);
    }


    @SuppressWarnings("unchecked")
    @Override
    public void parseObj(Object opt) throws JSONException {
        super.parseObj(opt);

        // A missing pay_idlist leaves the list empty.
        JSONArray payIDJSONArray = JSONUtil.optT((JSONObject)opt, "pay_idlist", null);
        if (payIDJSONArray != null) {
            ArrayList<Object> objectMap = JSONUtil.jsonToList(payIDJSONArray);
            for (Object object : objectMap) {
                // Each array entry is expected to be an object holding an integer pay_id.
                int value = (Integer) ((HashMap<String, Object>) object).get("pay_id");
                switch (value) {
                    case 0: {
                        pay_idlist.add(PayType.WeChat);
                        break;
                    }
                    case 1: {
                        pay_idlist.add(PayType.Alipay);
                        break;
                    }
                    case 2: {
                        pay_idlist.add(PayType.Unionpay);
                        break;
                    }
                    // Codes other than 0, 1 and 2 fall back to the code-0 constant; for example
                    // pay_id values 1 then 7 give the code-1 constant followed by the code-0
                    // constant.
                    default: {
                        pay_idlist.add(PayType.WeChat);
                        break;
                    }
                }
            }
        }
    }
}
