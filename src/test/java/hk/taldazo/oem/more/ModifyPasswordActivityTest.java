/*
 * Walks ModifyPasswordActivity through its refusals and a successful change against StandinServer.
 * The refusals come in order: new passwords that differ, a wrong verification code, then a current
 * password the server rejects. type fills a field; submit first copies the code the screen
 * displays into the code field, so only the other inputs decide the outcome. Success is checked
 * three ways: in the locally stored login, by a fresh server login with the new password, and by a
 * failed login with the old one.
 */
package hk.taldazo.oem.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import hk.taldazo.facade.config.ConfigurationImpl;
import hk.taldazo.facade.network.UserConnector;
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
import org.robolectric.shadows.ShadowToast;

import standin.server.StandinServer;

/** The password is checked on the screen, changed on the server, and the new one logs in. */
@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordActivityTest {

    @Before
    public void setUp() throws Exception {
        StandinServer.start();
    }

    @After
    public void tearDown() {
        LoginUserManager.logout(new ConfigurationImpl(RuntimeEnvironment.getApplication()));
        StandinServer.stop();
    }

    @Test
    public void changedPasswordLogsInAndTheOldOneNoLonger() throws Exception {
        // The user is registered with the password "secret", the value the later steps treat as
        // current.
        DialerUsers.registerAndLogIn(RuntimeEnvironment.getApplication(), "13911300001");
        ModifyPasswordActivity activity = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        type(activity, R.id.et_original_pwd, "secret");
        type(activity, R.id.et_new_pwd, "newpass2");
        type(activity, R.id.et_new_pwd_2, "newpass3");
        submit(activity);
        // The two new passwords differ, so the screen refuses before any server call.
        assertEquals(activity.getString(R.string.password_dismatch), ShadowToast.getTextOfLatestToast());

        type(activity, R.id.et_new_pwd_2, "newpass2");
        type(activity, R.id.et_valication_code, "x");
        // The button is clicked directly instead of through submit, because submit would overwrite
        // the wrong code "x" with the displayed one.
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals(activity.getString(R.string.input_correct_verificationcode), ShadowToast.getTextOfLatestToast());

        type(activity, R.id.et_original_pwd, "wrongpass");
        submit(activity);
        // This refusal comes from the server, so the toast is waited for rather than read at once.
        Ui.waitFor(() -> "Wrong current password".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected change keeps the screen open for another try.
        assertFalse(activity.isFinishing());

        type(activity, R.id.et_original_pwd, "secret");
        submit(activity);
        Ui.waitFor(activity::isFinishing);
        // A successful change also updates the password in the locally stored login.
        assertEquals("newpass2", LoginUserManager.getLoginedUser(new ConfigurationImpl(activity)).getPassword());
        assertTrue(UserConnector.login(activity, "13911300001", "newpass2", false).isSuccess());
        // The old password must no longer log in on the server.
        assertFalse(UserConnector.login(activity, "13911300001", "secret", false).isSuccess());
    }

    private static void type(ModifyPasswordActivity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Types the code the screen shows, then submits. */
    private static void submit(ModifyPasswordActivity activity) {
        // Copies the displayed code into the input, so the code check passes and the other fields
        // decide the result.
        type(activity, R.id.et_valication_code, ((TextView) activity.findViewById(R.id.tv_verificationcode)).getText().toString());
        activity.findViewById(R.id.btn_submit).performClick();
    }
}
