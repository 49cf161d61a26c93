/*
 * Checks that a dialer tab fragment builds its page inside a bare FragmentActivity. setUp starts
 * StandinServer and stores a logged-in user before the activity is built; open adds the tab and
 * drains the main looper; tearDown logs out and stops the server.
 */
package hk.taldazo.oem.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import hk.taldazo.facade.bo.User;
import hk.taldazo.facade.config.ConfigurationImpl;
import hk.taldazo.facade.user.LoginUserManager;
import hk.taldazo.oem.R;
import hk.taldazo.oem.view.ViewFlow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandinServer;

/**
 * The dialer's tabs open with a logged-in dialer user: each one's page is built from its layout
 * with the widgets its code casts to.
 */
@RunWith(RobolectricTestRunner.class)
public class DialerTabsTest {

    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        StandinServer.start();
        User user = new User();
        user.setUserNumber("13800000000");
        user.setPassword("secret");
        // The login is stored through a ConfigurationImpl on the application context, and tearDown
        // logs out the same way so the user does not carry into the next test.
        LoginUserManager.setLoginUser(new ConfigurationImpl(RuntimeEnvironment.getApplication()), user);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        LoginUserManager.logout(new ConfigurationImpl(RuntimeEnvironment.getApplication()));
        StandinServer.stop();
    }

    private View open(Fragment tab) {
        // commitNow attaches the fragment at once, and idling the main looper then runs work it
        // posted, so its view exists when checked.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tab.isAdded());
        assertNotNull(tab.getView());
        return tab.getView();
    }

    @Test
    public void todaySurprisedTabShowsItsPlaceholderUntilAdsCome() {
        // With the server stopped before the tab opens, no ad reply can arrive, so the placeholder
        // image stays visible and the ad frame stays gone.
        StandinServer.stop(); // no ads come
        View page = open(new TodaySurprisedFragmentTab());
        assertTrue(page.findViewById(R.id.viewflow) instanceof ViewFlow);
        assertEquals(View.VISIBLE, page.findViewById(R.id.today_adv_iv).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.framelayout).getVisibility());
    }
}
