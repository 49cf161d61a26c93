/*
 * Checks that HotLineActivity shows the hotline number loaded from StandinServer, and that its
 * button leads through InCallbackActivity to a call back the server records. setUp starts the
 * server; tearDown logs out and stops it.
 */
package hk.taldazo.oem.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import hk.taldazo.facade.config.ConfigurationImpl;
import hk.taldazo.facade.user.LoginUserManager;
import hk.taldazo.oem.R;
import hk.taldazo.oem.call.InCallbackActivity;
import hk.taldazo.testing.DialerUsers;
import hk.taldazo.testing.Ui;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.Calls;
import standin.server.StandinServer;

/** The hotline comes from the server, and its button places a call back to it. */
@RunWith(RobolectricTestRunner.class)
public class HotLineActivityTest {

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
    public void hotlineButtonPlacesACallBackTheServerRecords() throws Exception {
        // The hotline screen needs a logged-in user, whose number is later looked up in the
        // server's call-back record.
        DialerUsers.registerAndLogIn(RuntimeEnvironment.getApplication(), "13911100001");
        HotLineActivity activity = Robolectric.buildActivity(HotLineActivity.class).setup().get();
        final TextView number = (TextView) activity.findViewById(R.id.hotline_num_tv);
        // The number is filled in after the server replies, so the test waits for the exact value.
        Ui.waitFor(() -> "4000001234".equals(number.getText().toString()));

        activity.findViewById(R.id.hotline_bt).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(InCallbackActivity.class.getName(),
                activity.getPackageManager().resolveActivity(call, 0).activityInfo.name);
        // Building the call-back screen from that intent is what sends the call-back request.
        Robolectric.buildActivity(InCallbackActivity.class, call).setup();
        // Waits until the server has recorded a call back for this user to the hotline number.
        Ui.waitFor(() -> "4000001234".equals(lastCallBack("13911100001")));
    }

    private static String lastCallBack(String number) {
        try {
            // Calls.lastCallBack throws a checked IOException, which this wrapper turns into an
            // unchecked one so the lookup fits in the waitFor condition.
            return Calls.lastCallBack(number);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
