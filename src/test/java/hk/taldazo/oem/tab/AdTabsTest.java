/*
 * Robolectric tests of the main window's ad tabs and More grid, run against StandinServer while
 * logged in as a seeded account. openTab builds a fresh MainActivity, switches its tab host to a
 * tag and returns that tab fragment's view. waitFor polls a condition between real-time sleeps and
 * looper idles, and fails after ten seconds. shownAd reads the AdDetailData stored as the tag of
 * the selected image in the ad flow. The tests check which ads show and where a tap leads, the
 * grid's titles, the balance and free items, and that AdvMangerUtil delivers a load after an
 * earlier one failed with the server down.
 */
package hk.taldazo.oem.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evrovio.android.ui.MainActivity;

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
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandinServer;

/**
 * The main window's ad tabs show the server's ads of their index, a tapped ad opens its page, and
 * the More grid's balance and free items reach the server's balance and the number's page.
 */
@RunWith(RobolectricTestRunner.class)
public class AdTabsTest {

    /** A seeded account with 275 points. */
    private static final String NUMBER = "13900000009";

    private Application app;
    private AndroidConfiguration configuration;

    @Before
    public void setUp() throws Exception {
        StandinServer.start();
        app = RuntimeEnvironment.getApplication();
        configuration = new AndroidConfiguration(app);
        User user = new User();
        user.setUserNumber(NUMBER);
        user.setPassword("123456");
        // The user is set directly in the configuration without any registration call, relying on
        // the server already knowing this seeded number and password.
        LoginUserManager.setLoginUser(configuration, user);
    }

    @After
    public void tearDown() {
        LoginUserManager.logout(configuration);
        StandinServer.stop();
    }

    /** Runs the main looper (its clock stays, so the ad flows keep their page) until done. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // The real-time sleep gives the background loads time to finish; idle then runs the
            // callbacks they posted to the main thread.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private View openTab(String key) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
        // Idled after the switch so the tab's fragment is created and attached before it is looked
        // up by the same tag.
        tabs.setCurrentTabByTag(key);
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag(key).getView();
    }

    private static AdDetailData shownAd(View page) {
        ViewFlow flow = (ViewFlow) page.findViewById(R.id.viewflow);
        // The flow's item views carry their ad as the tag of imgView, so the selected view's tag
        // is the ad on show.
        return (AdDetailData) flow.getSelectedView().findViewById(R.id.imgView).getTag();
    }

    @Test
    public void todaySurprisedShowsTheServersAdsAndATapOpensTheAdsPage() throws Exception {
        final View page = openTab("TodaySurprised");
        // Waits until the ad frame is visible; the next line checks that today_adv_iv is then
        // gone.
        waitFor(() -> page.findViewById(R.id.framelayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.today_adv_iv).getVisibility());

        // index 8 holds two ads; the newest comes first and opens in the app's web page
        assertEquals(81, shownAd(page).getId());
        ((ViewFlow) page.findViewById(R.id.viewflow)).getSelectedView().findViewById(R.id.imgView).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DynamicWebAppActivity.class.getName(), next.getComponent().getClassName());
        // The page URL travels in the "url" extra of the intent that starts DynamicWebAppActivity.
        assertEquals("http://127.0.0.1:18080/page/mall", next.getStringExtra("url"));
    }

    @Test
    public void moreTabShowsTheServersImageAndTextAdsAndTheConfigsGrid() throws Exception {
        final View page = openTab("More");
        final ViewFlipper texts = (ViewFlipper) page.findViewById(R.id.viewFlipper1);
        // The text ad is also awaited, because its text is filled in after the flipper's child
        // exists.
        waitFor(() -> page.findViewById(R.id.framelayout).getVisibility() == View.VISIBLE
                && ((TextView) texts.getChildAt(0).findViewById(R.id.item_adv_tx)).length() > 0);
        TextView text = (TextView) texts.getChildAt(0).findViewById(R.id.item_adv_tx);
        assertEquals("Sign in every day for free minutes", text.getText().toString());

        // two image ads in the flow, newest first; this one opens in the browser
        assertEquals(101, shownAd(page).getId());
        ((ViewFlow) page.findViewById(R.id.viewflow)).getSelectedView().findViewById(R.id.imgView).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        // This ad goes to the browser instead: an ACTION_VIEW intent with the page as its data.
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("http://127.0.0.1:18080/page/help", next.getDataString());

        GridView grid = (GridView) page.findViewById(R.id.grid);
        // Expected titles in adapter order; later tests rely on 免费 at position 2 and 查余额 at
        // position 5.
        String[] titles = { "赚话费", "更多功能", "免费", "爱心摇", "游戏", "查余额", "设置", "充值" };
        assertEquals(titles.length, grid.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) grid.getAdapter().getView(i, null, grid)).getText().toString());
        }
    }

    private static void clickGridItem(View page, int position) {
        GridView grid = (GridView) page.findViewById(R.id.grid);
        // Calls performItemClick with a freshly built row view, and passes the position as the id
        // as well.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    @Test
    public void balanceItemShowsTheServersBalance() throws Exception {
        View page = openTab("More");
        // Position 5 is 查余额 in the grid order checked above.
        clickGridItem(page, 5);
        // the progress dialog, then the balance
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // 275 is the seeded account's points, so the dialog shows the server's value.
        assertEquals("您的余额为275点", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void freeItemOpensTheNumbersPage() throws Exception {
        View page = openTab("More");
        // Position 2 is 免费; its page URL ends with the logged-in number as username.
        clickGridItem(page, 2);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DynamicWebAppActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/page/mall?from=app&code=account&op=directlogin&username=" + NUMBER,
                next.getStringExtra("url"));
    }

    @Test
    public void aFailedAdLoadDoesNotStopTheNextOne() throws Exception {
        // Each list the listener receives is appended here, so the count of entries is the count
        // of deliveries.
        final List<List<AdDetailData>> received = new ArrayList<List<AdDetailData>>();
        AdvMangerUtil ads = new AdvMangerUtil(app, configuration);
        ads.setAdvListener((list, index) -> received.add(list));

        // server down and nothing stored: nothing to show
        StandinServer.stop();
        ads.loadAdvList(11);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(received.isEmpty());

        // The same AdvMangerUtil instance loads again, so one delivery shows that the failed load
        // left it able to load.
        StandinServer.start();
        ads.loadAdvList(11);
        waitFor(() -> received.size() == 1);
        assertEquals("Sign in every day for free minutes", received.get(0).get(0).getAdtxt());
    }
}
