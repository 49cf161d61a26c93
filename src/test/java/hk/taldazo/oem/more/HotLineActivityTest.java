package hk.taldazo.oem.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import hk.taldazo.common.network.OnHttpJsonResultResponsedEventListener;
import hk.taldazo.common.network.ResponseResult;
import hk.taldazo.facade.config.FrameworkConfig;
import hk.taldazo.facade.network.CallConnector;
import hk.taldazo.oem.R;

import java.util.concurrent.atomic.AtomicReference;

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
        final HotLineActivity activity = Robolectric.buildActivity(HotLineActivity.class).setup().get();
        final TextView number = (TextView) activity.findViewById(R.id.hotline_num_tv);
        Dialer.waitFor(() -> "4000001234".equals(number.getText().toString()));

        activity.findViewById(R.id.hotline_bt).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(FrameworkConfig.getConfig(activity).getCallBackConfig().getAction(), call.getAction());
        assertEquals("4000001234", call.getStringExtra("number"));

        // the call-back screen that answers this action asks the server for the call
        assertTrue(callBack("13911100001", call.getStringExtra("number")).isSuccess());
        assertEquals("4000001234", Calls.lastCallBack("13911100001"));

        ResponseResult refused = callBack("13911100002", "4000001234");
        assertFalse(refused.isSuccess());
        assertEquals("This number is not registered", refused.getText());
    }

    private static ResponseResult callBack(String from, String to) throws Exception {
        final AtomicReference<ResponseResult> reply = new AtomicReference<ResponseResult>();
        assertTrue(CallConnector.callback(Dialer.app(), from, to, null, new OnHttpJsonResultResponsedEventListener() {
            @Override
            public void onHttpJsonResultResponsed(ResponseResult responseResult) {
                reply.set(responseResult);
            }
        }));
        Dialer.waitFor(() -> reply.get() != null);
        return reply.get();
    }
}
