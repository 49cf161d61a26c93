/*
 * Checks that MainActivity finishes at once without a dialer user, and that the splash routes to
 * the dialer login or to the main window depending on whether a dialer user is logged in. It runs
 * as a single test because the logged-in user is kept in memory across the run, and the splash
 * logs the user in again in the background. Steps are linked through the shadow application's
 * queue of started intents: nextStarted removes one, and startedNow removes one and compares its
 * class.
 */
package com.evrovio.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;

import hk.taldazo.facade.config.ConfigurationImpl;
import hk.taldazo.facade.user.LoginUserManager;
import hk.taldazo.testing.DialerUsers;
import hk.taldazo.testing.Ui;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandinServer;

/** The one main window and the splash: a dialer user opens the seven tabs, no user opens the dialer login. */
@RunWith(RobolectricTestRunner.class)
public class MainWindowTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once per class, before the test, so the splash and login requests have a server to
        // reach.
        StandinServer.start();
    }

    @Test
    public void withoutADialerUserTheDialerLoginOpensAndWithOneTheSevenTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the logged-in user is kept in memory too, across the tests of one run
        LoginUserManager.logout(new ConfigurationImpl(app));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        // The class is written in full because this package has a LoginActivity of its own, the
        // clinic one.
        assertEquals(hk.taldazo.oem.LoginActivity.class.getName(), nextStarted(app).getComponent().getClassName());

        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash moves on asynchronously, so the check is polled; each poll that finds a
        // different intent still removes it from the queue.
        Ui.waitFor(() -> startedNow(app, hk.taldazo.oem.LoginActivity.class));

        // (one test: the splash below logs the user in again in the background, which would race
        // with a logged-out start in another test)
        DialerUsers.registerAndLogIn(app, "13512340005");

        Robolectric.buildActivity(SplashActivity.class).setup();
        Ui.waitFor(() -> startedNow(app, MainActivity.class));

        // A new MainActivity now that a dialer user is logged in; the one built earlier has
        // finished.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
        assertEquals(7, tabs.getTabWidget().getTabCount());
        String[] keys = {"PinkMe", "SeekMe", "CallLog", "Contact", "TodaySurprised", "More", "OwnCenter"};
        // Selects each tab in order and idles, so the tab host's fragment transaction commits
        // before its tag and visibility are checked; keys must follow the tab order MainActivity
        // builds.
        for (int i = 0; i < keys.length; i++) {
            tabs.setCurrentTab(i);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(keys[i], tabs.getCurrentTabTag());
            Fragment tab = main.getSupportFragmentManager().findFragmentByTag(keys[i]);
            assertNotNull(keys[i], tab);
            assertTrue(keys[i], tab.isVisible());
        }
    }

    private static Intent nextStarted(Application app) {
        return shadowOf(app).getNextStartedActivity();
    }

    private static boolean startedNow(Application app, Class<?> activity) {
        // Null when nothing was started since the last removal; because the intent is consumed, a
        // mismatch discards it.
        Intent next = nextStarted(app);
        return next != null && activity.getName().equals(next.getComponent().getClassName());
    }
}
