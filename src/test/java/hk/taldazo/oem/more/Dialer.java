package hk.taldazo.oem.more;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import hk.taldazo.common.network.ResponseResult;
import hk.taldazo.facade.bo.User;
import hk.taldazo.facade.config.ConfigurationImpl;
import hk.taldazo.facade.network.UserConnector;
import hk.taldazo.facade.user.LoginUserManager;

import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.RuntimeEnvironment;

import standin.server.StandinServer;

/** A dialer account on the server stand-in, logged in as the login screen leaves it. */
final class Dialer {

    private Dialer() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Registers the number with the SMS code the server sent, as the register screen does. */
    static void register(String number, String password) throws Exception {
        assertTrue(UserConnector.getAuthCode(app(), number, "register", "sms").isSuccess());
        Matcher code = Pattern.compile("\\d{6}").matcher(StandinServer.lastSms(number));
        assertTrue(code.find());
        ResponseResult registered = UserConnector.register(app(), number, code.group(), password);
        assertTrue(registered.getText(), registered.isSuccess());
    }

    static void login(String number, String password) {
        User user = new User();
        user.setUserNumber(number);
        user.setPassword(password);
        LoginUserManager.setLoginUser(new ConfigurationImpl(app()), user);
    }

    static void logout() {
        LoginUserManager.logout(new ConfigurationImpl(app()));
    }

    /** Runs the main looper until the condition holds (background tasks post their results there). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
