/*
 * Checks how ResponseResult reads the server's JSON reply and how ShakeSign.BUILDER turns a reply
 * body into a bean. Success depends on the "result" value alone. Missing keys fall back to empty
 * text and error number zero. The builder tests show that a numeric balance is read back as a
 * string and that a non-numeric one is rejected with JSONException.
 */
package hk.taldazo.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import hk.taldazo.facade.bo.ShakeSign;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

/** The dialer server's reply envelope and a bean builder reading the reply body. */
public class ReplyEnvelopeTest {

    @Test
    public void onlyTheExactSuccessWordIsSuccess() throws JSONException {
        ResponseResult ok = new ResponseResult(new JSONObject("{\"result\":\"success\",\"text\":\"ok\",\"errno\":0}"));
        assertTrue(ok.isSuccess());
        assertEquals("ok", ok.getText());

        ResponseResult failed = new ResponseResult(new JSONObject("{\"result\":\"failed\",\"text\":\"wrong password\",\"errno\":7}"));
        assertFalse(failed.isSuccess());
        assertEquals("wrong password", failed.getText());
        assertEquals(7, failed.getErrorNo());

        // The comparison is case-sensitive, so "SUCCESS" in capitals does not count as success.
        assertFalse(new ResponseResult(new JSONObject("{\"result\":\"SUCCESS\"}")).isSuccess());
        // An empty object gives defaults instead of throwing: text "" and errno 0.
        ResponseResult empty = new ResponseResult(new JSONObject("{}"));
        assertFalse(empty.isSuccess());
        assertEquals("", empty.getText());
        assertEquals(0, empty.getErrorNo());
    }

    @Test
    public void builderReadsTheReplyBody() throws JSONException {
        ShakeSign sign = (ShakeSign) ShakeSign.BUILDER.createJSONResult(new JSONObject(
                "{\"weibo_text\":\"w\",\"share_text\":\"s\",\"sign_award\":\"5\",\"balance\":120}"));
        assertEquals("s", sign.getWeibo_text());
        assertEquals("5", sign.getSign_award());
        // The balance arrives as the JSON number 120 and comes back as the string "120".
        assertEquals("120", sign.getBalance());
    }

    @Test(expected = JSONException.class)
    public void builderRefusesABalanceThatIsNoNumber() throws JSONException {
        ShakeSign.BUILDER.createJSONResult(new JSONObject("{\"balance\":\"lots\"}"));
    }
}
