package hk.taldazo.testing;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import hk.taldazo.facade.bo.User;
import hk.taldazo.facade.config.ConfigurationImpl;
import hk.taldazo.facade.network.UserConnector;
import hk.taldazo.facade.user.LoginUserManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.server.StandinServer;

/** Dialer users of the tests: registered on the server stand-in with the code it sends. */
public class DialerUsers {

    /** Registers a new number on the server and stores it as the logged-in dialer user. */
    public static void registerAndLogIn(Context context, String number) throws Exception {
        register(context, number);
        User user = new User();
        user.setUserNumber(number);
        user.setPassword("secret");
        LoginUserManager.setLoginUser(new ConfigurationImpl(context), user);
    }

    public static void register(Context context, String number) throws Exception {
        assertTrue(UserConnector.getAuthCode(context, number, "register", "sms").isSuccess());
        Matcher code = Pattern.compile("\\d{6}").matcher(StandinServer.lastSms(number));
        assertTrue(code.find());
        assertTrue(UserConnector.register(context, number, code.group(), "secret").isSuccess());
    }
}
