package hk.taldazo.oem.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import hk.taldazo.oem.R;
import hk.taldazo.oem.call.InCallbackActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.Calls;
import standin.server.StandinServer;

/** J18: the hotline comes from the server, and its button places a call back to it. */
@RunWith(RobolectricTestRunner.class)
public class HotLineActivityTest {

    @Before
    public void setUp() throws Exception {
        StandinServer.start();
    }

    @After
    public void tearDown() {
        Dialer.logout();
        StandinServer.stop();
    }

    @Test
    public void hotlineButtonPlacesACallBackTheServerRecords() throws Exception {
        Dialer.register("13911100001", "secret1");
        Dialer.login("13911100001", "secret1");
        HotLineActivity activity = Robolectric.buildActivity(HotLineActivity.class).setup().get();
        final TextView number = (TextView) activity.findViewById(R.id.hotline_num_tv);
        Dialer.waitFor(() -> "4000001234".equals(number.getText().toString()));

        activity.findViewById(R.id.hotline_bt).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(InCallbackActivity.class.getName(),
                activity.getPackageManager().resolveActivity(call, 0).activityInfo.name);
        Robolectric.buildActivity(InCallbackActivity.class, call).setup();
        Dialer.waitFor(() -> "4000001234".equals(Calls.lastCallBack("13911100001")));
    }
}
