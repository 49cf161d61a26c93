package hk.taldazo.oem.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import hk.taldazo.facade.bo.UpdateVersionInfo;
import hk.taldazo.facade.network.MoreConnector;
import hk.taldazo.oem.config.AndroidConfiguration;
import hk.taldazo.oem.util.AutoUpdateHelper;
import hk.taldazo.testing.Ui;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandinServer;

/** J19's update check: a newer server version is offered in a dialog whose OK opens the download. */
@RunWith(RobolectricTestRunner.class)
public class AutoUpdateHelperTest {

    @Before
    public void setUp() throws Exception {
        StandinServer.start();
    }

    @After
    public void tearDown() {
        StandinServer.stop();
    }

    @Test
    public void newerVersionIsOfferedAndOkOpensTheDownload() throws Exception {
        UpdateVersionInfo latest = (UpdateVersionInfo) MoreConnector.getUpdateLastVersion(RuntimeEnvironment.getApplication()).getResultData();
        assertEquals("1.1", latest.getVersion());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new AutoUpdateHelper(activity, new AndroidConfiguration(activity)).startCheckUpdate(latest);
        Ui.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ShadowAlertDialog shown = shadowOf(dialog);
        assertTrue(shown.getMessage().toString().startsWith("新版本 1.1（2000 KB）"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://127.0.0.1:18080/page/update", download.getDataString());
    }
}
