/*
 * Checks the grid on MoreFeatureActivity, opened through the More tab's "more" item against
 * StandinServer. The grid lists a hotline tile first, followed by the apps the server returns.
 * Tapping the first tile opens HotLineActivity; tapping a server app opens DynamicWebAppActivity
 * titled after that app.
 */
package hk.taldazo.oem.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import hk.taldazo.facade.config.ConfigurationImpl;
import hk.taldazo.facade.user.LoginUserManager;
import hk.taldazo.oem.R;
import hk.taldazo.oem.ui.DynamicWebAppActivity;
import hk.taldazo.testing.DialerUsers;
import hk.taldazo.testing.Ui;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandinServer;

/** The hotline tile first, then the server's apps; a tile opens its screen or page. */
@RunWith(RobolectricTestRunner.class)
public class MoreFeatureActivityTest {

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
    public void hotlineTileFirstThenTheServersApps() throws Exception {
        DialerUsers.registerAndLogIn(RuntimeEnvironment.getApplication(), "13911700001");
        // MoreGrid.tap returns the intent the More tab's "more" item starts, so the screen opens
        // with the same extras a user's tap gives it.
        MoreFeatureActivity activity = Robolectric.buildActivity(MoreFeatureActivity.class, MoreGrid.tap("more")).setup().get();
        final GridView grid = (GridView) activity.findViewById(R.id.my_featuresm_gv);
        // Three tiles: the hotline plus the server's two apps. The adapter may be set only after
        // the server answers, hence the null check.
        Ui.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);

        // Clicks by position with no view; position 0 is the hotline tile.
        grid.performItemClick(null, 0, 0);
        assertEquals(HotLineActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        grid.performItemClick(null, 2, 2);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(DynamicWebAppActivity.class.getName(), page.getComponent().getClassName());
        // Position 2 is the server's second app, and its title travels to the web page as the
        // "title" extra.
        assertEquals("Weather", page.getStringExtra("title"));
    }
}
