package hk.taldazo.oem.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import hk.taldazo.facade.adv.AdDetailData;
import hk.taldazo.facade.bo.User;
import hk.taldazo.facade.user.LoginUserManager;
import hk.taldazo.oem.R;
import hk.taldazo.oem.adv.AdvMangerUtil;
import hk.taldazo.oem.config.AndroidConfiguration;
import hk.taldazo.oem.ui.DynamicWebAppActivity;
import hk.taldazo.oem.view.ViewFlow;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandinServer;

/**
 * The ad tabs show the server's ads of their index, and a tapped ad opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class AdTabsTest {

    private FragmentActivity activity;
    private AndroidConfiguration configuration;

    @Before
    public void setUp() throws Exception {
        StandinServer.start();
        configuration = new AndroidConfiguration(RuntimeEnvironment.getApplication());
        User user = new User();
        user.setUserNumber("13900000021");
        user.setPassword("secret");
        LoginUserManager.setLoginUser(configuration, user);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        LoginUserManager.logout(configuration);
        StandinServer.stop();
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private View open(Fragment tab) {
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return tab.getView();
    }

    @Test
    public void todaySurprisedShowsTheServersAdsAndATapOpensTheAdsPage() throws Exception {
        final View page = open(new TodaySurprisedFragmentTab());
        waitFor(() -> page.findViewById(R.id.framelayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.today_adv_iv).getVisibility());

        // index 8 holds two ads; the newest comes first and opens in the app's web page
        ViewFlow flow = (ViewFlow) page.findViewById(R.id.viewflow);
        ImageView image = (ImageView) flow.getSelectedView().findViewById(R.id.imgView);
        assertEquals(81, ((AdDetailData) image.getTag()).getId());
        image.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DynamicWebAppActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/page/mall", next.getStringExtra("url"));
    }

    @Test
    public void aFailedAdLoadDoesNotStopTheNextOne() throws Exception {
        final List<List<AdDetailData>> received = new ArrayList<List<AdDetailData>>();
        AdvMangerUtil ads = new AdvMangerUtil(activity, configuration);
        ads.setAdvListener((list, index) -> received.add(list));

        // server down and nothing stored: nothing to show
        StandinServer.stop();
        ads.loadAdvList(11);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(received.isEmpty());

        StandinServer.start();
        ads.loadAdvList(11);
        waitFor(() -> received.size() == 1);
        assertEquals("Sign in every day for free minutes", received.get(0).get(0).getAdtxt());
    }
}
