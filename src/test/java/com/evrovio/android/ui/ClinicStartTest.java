/*
 * Drives the clinic start screens under Robolectric: the first-launch guide and its enter button,
 * then the home, SeekMe and own-center tabs filled with data from the server that
 * StandinServer.start() brings up. Each tab fragment is hosted alone in Host by open(), which
 * commits it synchronously and drains the main looper. waitFor then alternates real sleeps with
 * advancing the paused main looper, so replies to background requests are delivered before the
 * assertions run. The first test depends on preference state: once enter is clicked,
 * IS_FIRST_LAUNCH reads false and a second BootPageActivity goes straight to SplashActivity.
 */
package com.evrovio.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovio.android.R;
import com.evrovio.android.ui.home.OwnCenterFrag;
import com.evrovio.android.ui.home.PinkMeFrag;
import com.evrovio.android.ui.home.SeekMeFrag;
import com.velroro.frame.base.BaseFragment;
import com.velroro.frame.base.IFragHandledInterface;
import com.velroro.frame.beans.dbmodle.Article;
import com.velroro.frame.model.ArticleModel;
import com.velroro.utils.cache.PreferencesUtil;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.server.StandinServer;

/** The clinic side of the start: the guide on first launch, the splash after it, and the home tabs against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ClinicStartTest {

    /** A fragment host as the main window is one: it takes the selected fragment. */
    public static class Host extends FragmentActivity implements IFragHandledInterface {
        /**
         * Filled only through IFragHandledInterface and null until a fragment calls
         * setSelectedFragment; the me-page test asserts it was set.
         */
        BaseFragment selected;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The bare FrameLayout must carry the id R.id.content, because open() adds fragments
            // to that id and the add transaction needs a view with it in the layout.
            FrameLayout content = new FrameLayout(this);
            content.setId(R.id.content);
            setContentView(content);
        }

        @Override
        public void setSelectedFragment(BaseFragment selectedFragment) {
            selected = selectedFragment;
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once per class, before any test, so the requests the fragments send on creation
        // have a server to answer them.
        StandinServer.start();
    }

    @Test
    public void firstLaunchShowsTheGuideAndEnterOpensTheMainWindowOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // setup() runs create, start and resume, so the guide pager and its adapter exist before
        // they are queried.
        BootPageActivity boot = Robolectric.buildActivity(BootPageActivity.class).setup().get();
        ViewPager pager = boot.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // Visits pages 0, 1 and 2 with no animation, idling after each so the pager's page-change
        // work runs before the next move.
        for (int page = 0; page < 3; page++) {
            pager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Takes the pager's last child view, which after the walk above is expected to hold
        // tv_enter.
        View enter = pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.tv_enter);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        // getNextStartedActivity removes the intent from the shadow application's queue, so the
        // check after the second launch sees only what that launch started.
        assertEquals("com.evrovio.android.ui.MainActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(boot.isFinishing());

        // the next launch skips the guide
        BootPageActivity again = Robolectric.buildActivity(BootPageActivity.class).setup().get();
        assertEquals("com.evrovio.android.ui.SplashActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
        // The default passed is true, so reading false proves the flag was written during this
        // test.
        assertFalse(new PreferencesUtil(app).get("IS_FIRST_LAUNCH", true));
    }

    @Test
    public void homeShowsTheServersAdsDoctorsArticlesAndChannels() throws Exception {
        // open() returns only after the fragment is committed and the looper idled; views are
        // looked up on the host because the fragment's views sit inside its content frame.
        Host host = open(new PinkMeFrag());
        TextView firstDoctor = host.findViewById(R.id.tv_oversea_doctor_first_name);
        TextView thirdDoctor = host.findViewById(R.id.tv_oversea_doctor_third_name);
        ListView articles = host.findViewById(R.id.lv_lists);
        TextView doctorFeatures = host.findViewById(R.id.tv_doctorfeatures);
        TextView giveMedicine = host.findViewById(R.id.tv_givemedicine);
        ViewPager ads = host.findViewById(R.id.view_ad_pager);
        // Doctors, articles, channel labels and ads are checked in one condition, so the test
        // moves on only when all have been filled, whatever order they arrive in.
        waitFor(() -> "Wang Fang".equals(thirdDoctor.getText().toString()) && articles.getCount() == 6
                && "Give medicine".equals(giveMedicine.getText().toString()) && ads.getAdapter().getCount() > 0);
        assertEquals("Li Wei", firstDoctor.getText().toString());
        assertEquals("Doctor features", doctorFeatures.getText().toString());
        // getView builds a fresh row for position 0 outside the list's layout, so the title is
        // read without the list having been measured.
        assertEquals("Staying cool in a heat wave",
                ((TextView) articles.getAdapter().getView(0, null, articles).findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void seekMeAndTheMePageOpen() throws Exception {
        Host seek = open(new SeekMeFrag());
        TextView first = seek.findViewById(R.id.tv_fan_needtoknow);
        ListView articles = seek.findViewById(R.id.lv_lists);
        // Four article rows mark the SeekMe list as loaded; the cache checks below depend on this
        // wait.
        waitFor(() -> "Mother and baby".equals(first.getText().toString()) && articles.getCount() == 4);
        // SeekMe's articles are kept as its own, not as the home's
        assertEquals(4, new ArticleModel().getLocalHomeArticles(Article.FrontShow.SeekMeFront).size());
        // getLocalHomeArticles returns null for HomeFront here, so nothing was cached under the
        // home key by this test's SeekMe load.
        assertNull(new ArticleModel().getLocalHomeArticles(Article.FrontShow.HomeFront));

        // With no user logged in the own-center tab shows the unlogged-in label, and it passes
        // itself to its host's setSelectedFragment.
        Host me = open(new OwnCenterFrag());
        assertEquals(me.getString(R.string.owncenter_unlogin), ((TextView) me.findViewById(R.id.tv_name)).getText().toString());
        assertNotNull(me.selected);
    }

    private static Host open(Fragment fragment) {
        // A new Host is built on each call, so fragments from earlier calls never share a
        // container.
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        Host host = controller.get();
        // commitNow makes the fragment's views exist on return; the idle then runs anything the
        // fragment posted to the main looper while starting.
        host.getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    /** Lets the background requests answer until the condition holds (10 s at most). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 10000 ms of wall time; the condition is checked before any pause, so one
        // that already holds returns at once.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The real sleep lets background threads finish their requests; idleFor then advances
            // the main looper's clock by 100 ms and runs what they posted, including delayed tasks
            // that fall in that window.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
