/*
 * Robolectric tests of the settings page, run against StandinServer, which is started before and
 * stopped after each test. Setup registers and logs in a dialer number, registers a plain Activity
 * as the main window, then opens the page with the intent that the More grid's setup tap produces.
 * The logout test makes two passes through the confirm dialog: the neutral button must change
 * nothing, and the positive one must end the session and both windows. The update test checks the
 * version comparison and the dialog that offers the server's version.
 */
package hk.taldazo.oem.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import hk.taldazo.facade.config.ConfigurationImpl;
import hk.taldazo.facade.module.TaldaZoActivityManager;
import hk.taldazo.facade.user.LoginUserManager;
import hk.taldazo.oem.LoginActivity;
import hk.taldazo.oem.R;
import hk.taldazo.testing.DialerUsers;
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

/**
 * The settings page shows the user, offers the server's newer version, and logs out only once
 * confirmed, back to the dialer login.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingPageActivityTest {

    private Context app;
    /**
     * Registered as the main activity so the test can see the confirmed logout finish it through
     * isFinishing().
     */
    private Activity main;
    private SettingPageActivity settings;

    @Before
    public void setUp() throws Exception {
        // Started before the login and the page, because the update row's dialog is filled from
        // the server.
        StandinServer.start();
        app = RuntimeEnvironment.getApplication();
        // This number is the one the logout test expects in tv_own_phone_num.
        DialerUsers.registerAndLogIn(app, "13911600001");
        // the main window the More grid belongs to
        main = Robolectric.buildActivity(Activity.class).setup().get();
        // Must happen before the page is built so the page's logout has a main window to close.
        TaldaZoActivityManager.setMainActivity(main);
        // The page is built from the same intent a tap on the grid's setup item would start.
        settings = Robolectric.buildActivity(SettingPageActivity.class, MoreGrid.tap("setup")).setup().get();
    }

    @After
    public void tearDown() {
        // Clears any login left behind, so the next test starts logged out whichever path this one
        // took.
        LoginUserManager.logout(new ConfigurationImpl(app));
        StandinServer.stop();
    }

    @Test
    public void logoutClosesNothingUntilConfirmedThenOpensTheDialerLogin() throws Exception {
        assertEquals("13911600001", ((TextView) settings.findViewById(R.id.tv_own_phone_num)).getText().toString());
        // the call-back listen switch shows on, as a call listens when it was never set
        assertTrue(((CheckBox) settings.findViewById(R.id.ckhuibo)).isChecked());
        // First pass: the neutral button dismisses the dialog, so the main window stays open and
        // the user stays logged in.
        settings.findViewById(R.id.setupitem_logout).performClick();
        click(DialogInterface.BUTTON_NEUTRAL);
        assertFalse(main.isFinishing());
        assertTrue(LoginUserManager.isLogined(new ConfigurationImpl(app)));

        // Second pass: the positive button confirms the logout.
        settings.findViewById(R.id.setupitem_logout).performClick();
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
        // The main window's finish is already visible after click() idles the looper, but the page
        // finishes later, so it is polled.
        Ui.waitFor(settings::isFinishing);
        assertNull(LoginUserManager.getLoginedUser(new ConfigurationImpl(app)));
        // The page itself starts the login screen, so its own shadow records the intent.
        Intent login = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void updateRowOffersTheNewerVersionAndOkOpensTheDownload() throws Exception {
        // True means the second version is newer; the false result for 1.1 against 1.0.9 shows
        // that the longer string is not the newer one.
        assertTrue(SettingPageActivity.compareVersion("1.0", "1.1"));
        assertFalse(SettingPageActivity.compareVersion("1.1", "1.0.9"));
        settings.findViewById(R.id.setupitem_software_update).performClick();
        // A progress dialog shows first, and ProgressDialog is itself an AlertDialog, so the wait
        // excludes it explicitly.
        Ui.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        ShadowAlertDialog shown = shadowOf((AlertDialog) ShadowDialog.getLatestDialog());
        assertTrue(shown.getMessage().toString().startsWith("新版本 1.1（2000 KB）"));
        // OK opens the download page with an ACTION_VIEW intent whose data is the server's update
        // page.
        click(DialogInterface.BUTTON_POSITIVE);
        Intent download = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://127.0.0.1:18080/page/update", download.getDataString());
    }

    /**
     * Presses a button on the latest dialog, then idles the main looper so the click's handlers
     * and any work they post run before the next assertion.
     */
    private static void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
