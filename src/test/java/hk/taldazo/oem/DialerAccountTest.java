/*
 * Runs the login, register and find-password screens against the local server started by
 * StandinServer. The server keeps its accounts and the last SMS sent to each number for the life
 * of the JVM. Each test takes a fresh number from newNumber so that accounts made by earlier tests
 * do not clash. Screens are chained by reading the intent the previous activity started and
 * building the next activity from it. Verification codes are read back from the server's SMS with
 * codeIn, the way a user would copy them.
 */
package hk.taldazo.oem;

import static hk.taldazo.testing.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.evrovio.android.host.IncomingSms;

import hk.taldazo.oem.config.AndroidConfiguration;
import hk.taldazo.testing.DialerUsers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandinServer;

/** The dialer's login, register and find-password screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DialerAccountTest {

    @Before
    public void setUp() throws Exception {
        StandinServer.start();
    }

    @Test
    public void newNumberRegistersWithItsSmsCodeThenLogsInToTheMainWindow() throws Exception {
        String number = newNumber();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.name, number);
        login.findViewById(R.id.register).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        // Register opens RegisterActivity with the register type; find password below reuses the
        // same activity with TYPE_FINDPASSWORD.
        assertEquals(RegisterActivity.TYPE_REGISTER, next.getIntExtra(RegisterActivity.TYPE, -1));

        Activity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        // The number typed on the login screen is carried over to the register screen in the
        // intent.
        assertEquals(number, text(register, R.id.register_phone_et));
        type(register, R.id.register_inputcode_et, requestCode(register, number));
        type(register, R.id.register_inputpassword_et, "pass1234");
        register.findViewById(R.id.register_register_bt).performClick();
        assertMainWindowOpened(register);
        // A successful register also finishes the login screen that started it.
        assertTrue(login.isFinishing());
        // Registration leaves the new user stored as the login user.
        assertEquals(number, new AndroidConfiguration(register).getLoginUser().getUserNumber());

        Activity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(again, R.id.name, number);
        type(again, R.id.password, "pass1234");
        again.findViewById(R.id.login).performClick();
        assertMainWindowOpened(again);
        // The phone number reaches the default preferences asynchronously, so it is polled.
        waitFor(() -> number.equals(PreferenceManager.getDefaultSharedPreferences(again)
                .getString("pref_phonenumber", null)));
    }

    @Test
    public void wrongPasswordOrUnknownNumberStaysOnTheFormAndSaysWhy() throws Exception {
        String number = newNumber();
        DialerUsers.register(RuntimeEnvironment.getApplication(), number);
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.name, number);
        type(login, R.id.password, "wrong123");
        login.findViewById(R.id.login).performClick();
        // The form is hidden while the login request runs and shown again once the failure toast
        // appears.
        assertEquals(View.GONE, login.findViewById(R.id.loginpage).getVisibility());
        waitFor(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, login.findViewById(R.id.loginpage).getVisibility());
        assertNull(shadowOf(login).getNextStartedActivity());

        type(login, R.id.name, newNumber());
        login.findViewById(R.id.login).performClick();
        waitFor(() -> "This number is not registered".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        // A failed login leaves no stored login user.
        assertNull(new AndroidConfiguration(login).getLoginUser());
    }

    @Test
    public void findPasswordRefusesAWrongCodeThenSetsTheNewPassword() throws Exception {
        String number = newNumber();
        DialerUsers.register(RuntimeEnvironment.getApplication(), number);
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.name, number);
        login.findViewById(R.id.findpwd).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.TYPE_FINDPASSWORD, next.getIntExtra(RegisterActivity.TYPE, -1));

        Activity reset = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        String code = requestCode(reset, number);
        // A leading "x" makes the entered code differ from the one that was sent.
        type(reset, R.id.register_inputcode_et, "x" + code);
        type(reset, R.id.register_inputpassword_et, "new12345");
        reset.findViewById(R.id.register_register_bt).performClick();
        waitFor(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        // The screen stays open after a wrong code, so the right code can be entered on the same
        // screen.
        assertTrue(!reset.isFinishing());

        type(reset, R.id.register_inputcode_et, code);
        reset.findViewById(R.id.register_register_bt).performClick();
        assertMainWindowOpened(reset);

        Activity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(again, R.id.name, number);
        type(again, R.id.password, "new12345");
        again.findViewById(R.id.login).performClick();
        // Logging in with the new password shows the reset took effect on the server.
        assertMainWindowOpened(again);
    }

    @Test
    public void onlyAnSmsInTheTemplateFillsTheCodeAfterItWasAskedFor() throws Exception {
        String number = newNumber();
        Activity register = Robolectric.buildActivity(RegisterActivity.class,
                new Intent().putExtra(RegisterActivity.PHONENUMBER, number)
                        .putExtra(RegisterActivity.TYPE, RegisterActivity.TYPE_REGISTER)).setup().get();
        String template = "您本次的注册验证码%s，在3分钟内输入有效。星河通讯【Nebula】";
        // An SMS matching the template that arrives before any code was asked for is ignored.
        deliver(register, String.format(template, "111111"));
        assertEquals("", text(register, R.id.register_inputcode_et));

        register.findViewById(R.id.register_getcode_bt).performClick();
        waitFor(() -> sms(number) != null);
        // After asking, a message outside the template is ignored even though it holds six digits.
        deliver(register, "Your code is 222222");
        assertEquals("", text(register, R.id.register_inputcode_et));
        deliver(register, sms(number));
        String code = codeIn(sms(number));
        // The server's SMS equals the template with its code filled in, and only that message
        // fills the field.
        assertEquals(sms(number), String.format(template, code));
        assertEquals(code, text(register, R.id.register_inputcode_et));
    }

    /** Taps "get code" and reads the code from the SMS the server sent, as the user reads it. */
    private static String requestCode(Activity screen, String number) throws Exception {
        String before = sms(number);
        screen.findViewById(R.id.register_getcode_bt).performClick();
        // Idling the main looper runs the click's posted work before the button is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The button is disabled once a code is requested.
        assertTrue(!screen.findViewById(R.id.register_getcode_bt).isEnabled());
        // Comparing with the previous SMS makes a second request wait for a new message instead of
        // returning the old code.
        waitFor(() -> sms(number) != null && !sms(number).equals(before));
        return codeIn(sms(number));
    }

    /** A number no test has used in this JVM (the server's accounts live as long as it). */
    private static String newNumber() throws InterruptedException {
        // Sleeping 1 ms moves the clock on between calls. For example, at 1700000012345 ms the
        // remainder is 12345, padded to "0012345", which gives "13760012345".
        Thread.sleep(1);
        return String.format("1376%07d", System.currentTimeMillis() % 10000000);
    }

    private static String codeIn(String sms) {
        // The first run of six digits is taken as the code; if there is none, the test fails with
        // the message as its text.
        Matcher m = Pattern.compile("(\\d{6})").matcher(sms);
        assertTrue(sms, m.find());
        return m.group(1);
    }

    private static String sms(String number) {
        // Wrapping the checked exception lets callers use sms without declaring it.
        try {
            return StandinServer.lastSms(number);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void deliver(Activity screen, String text) {
        // The broadcast comes from sender 10690000, and the looper is idled so the receiver has
        // run before the caller checks the field.
        screen.sendBroadcast(IncomingSms.intent("10690000", text));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertMainWindowOpened(Activity screen) throws Exception {
        // peek leaves the intent in place so that the get below can still read it.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(com.evrovio.android.ui.MainActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The screen that opens the main window also finishes itself.
        assertTrue(screen.isFinishing());
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
