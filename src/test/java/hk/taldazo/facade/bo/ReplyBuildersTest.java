/*
 * Checks which reply keys UpdateVersionInfo.BUILDER and UserInfo.BUILDER read and which ones they
 * require. For the update check, version, url and fileSize are each required, while a missing md5
 * becomes the empty string. For the profile, keys such as telnumber and sb land in getters with
 * other names, and the sex code is turned into a word.
 */
package hk.taldazo.facade.bo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

/** The reply keys the dialer's update check and profile jobs read. */
public class ReplyBuildersTest {

    @Test
    public void updateVersionNeedsVersionUrlAndSize() throws JSONException {
        UpdateVersionInfo info = (UpdateVersionInfo) UpdateVersionInfo.BUILDER.createJSONResult(new JSONObject(
                "{\"result\":\"success\",\"version\":\"2.1\",\"url\":\"http://127.0.0.1:18080/app.apk\",\"fileSize\":4096}"));
        assertEquals("2.1", info.getVersion());
        assertEquals(4096, Integer.parseInt(info.getFileSize()));
        assertEquals("", info.getMd5());
        // Each pass drops exactly one of the three keys from an otherwise complete reply and
        // expects the builder to throw; reaching fail() means that key was treated as optional.
        for (String missing : new String[] {"version", "url", "fileSize"}) {
            JSONObject reply = new JSONObject("{\"version\":\"2.1\",\"url\":\"u\",\"fileSize\":\"1\"}");
            reply.remove(missing);
            try {
                UpdateVersionInfo.BUILDER.createJSONResult(reply);
                fail("no " + missing);
            } catch (JSONException expected) {
            }
        }
    }

    @Test
    public void profileReadsTheKeysItIsSavedUnder() throws JSONException {
        UserInfo info = (UserInfo) UserInfo.BUILDER.createJSONResult(new JSONObject(
                "{\"telnumber\":\"13800000000\",\"name\":\"n\",\"nickname\":\"k\",\"sex\":\"1\",\"birthday\":\"2000-01-01\",\"email\":\"e@x.cn\",\"qq\":\"1\",\"sb\":\"w\"}"));
        assertEquals("13800000000", info.getPhonenum());
        // Code "1" gives 男 here and code "0" gives 女 below, so the reply carries a code and the
        // getter returns the word.
        assertEquals("男", info.getSex());
        assertEquals("w", info.getWeibo());
        assertEquals("女", ((UserInfo) UserInfo.BUILDER.createJSONResult(new JSONObject("{\"sex\":\"0\"}"))).getSex());
    }
}
