/*
 * Robolectric test of the profile screen, run against StandinServer, which is started and stopped
 * around each test. The single test logs in a registered number and fills the fields. It submits
 * with an e-mail the screen must reject, and checks the toast and that the server still holds an
 * empty name. It then fixes the e-mail, picks a sex from the dialog and submits again. Finally it
 * checks the nickname and sex in the default shared preferences and reads the whole profile back
 * from the server with download().
 */
package hk.taldazo.oem.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import hk.taldazo.facade.bo.UserInfo;
import hk.taldazo.facade.config.ConfigurationImpl;
import hk.taldazo.facade.network.MoreConnector;
import hk.taldazo.facade.user.LoginUserManager;
import hk.taldazo.oem.R;
import hk.taldazo.testing.DialerUsers;
import hk.taldazo.testing.Ui;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandinServer;

/** The profile goes to the server and the preferences; a bad e-mail address is not sent. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    @Before
    public void setUp() throws Exception {
        StandinServer.start();
    }

    @After
    public void tearDown() {
        // Logging out here keeps this login from reaching the next test.
        LoginUserManager.logout(new ConfigurationImpl(RuntimeEnvironment.getApplication()));
        StandinServer.stop();
    }

    @Test
    public void profileIsSavedOnTheServerAndReadBack() throws Exception {
        // This number must match the one download() asks the server for.
        DialerUsers.registerAndLogIn(RuntimeEnvironment.getApplication(), "13911200001");
        final UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        type(activity, R.id.et_name, "张三");
        type(activity, R.id.et_nickname, "小张");
        type(activity, R.id.et_qq, "10001");
        // "zhang@" has no domain part, so submit must refuse it.
        type(activity, R.id.et_email, "zhang@");
        activity.findViewById(R.id.btn_submit).performClick();
        // Idled so the toast from the refused submit is recorded before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.wrong_email_prompt), ShadowToast.getTextOfLatestToast());
        // The server still returns an empty name, which proves nothing was sent, not even the
        // valid fields.
        assertEquals("", download().getName());

        type(activity, R.id.et_email, "zhang@example.com");
        activity.findViewById(R.id.rl_sex).performClick();
        // Item 0 of the sex dialog is 男, which the row then shows.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        assertEquals("男", ((TextView) activity.findViewById(R.id.tv_sex_content)).getText().toString());
        activity.findViewById(R.id.btn_submit).performClick();
        // The save goes to the server before the screen closes, so the test waits for the finish
        // instead of checking at once.
        Ui.waitFor(activity::isFinishing);

        // Only the nickname and sex are checked in the preferences; the other fields are checked
        // on the server copy.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals("小张", pref.getString("pref_nickname", null));
        assertEquals("男", pref.getString("pref_sex", null));
        UserInfo back = download();
        assertEquals("张三", back.getName());
        assertEquals("小张", back.getNickname());
        assertEquals("男", back.getSex());
        assertEquals("zhang@example.com", back.getEmail());
        assertEquals("10001", back.getQq());
    }

    private static void type(UserInfoActivity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** What the login reads back into the preferences. */
    private static UserInfo download() {
        // getResultData returns an untyped result, hence the cast; null makes the test fail at the
        // next line.
        UserInfo info = (UserInfo) MoreConnector.downloadUserInfo(RuntimeEnvironment.getApplication(), "13911200001").getResultData();
        assertTrue(info != null);
        return info;
    }
}
