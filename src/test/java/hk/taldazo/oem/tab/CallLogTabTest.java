/*
 * Robolectric tests of the dial pad and call log tab under the zh qualifier, run against
 * StandinServer. openTab hosts a CallLogFragmentTab in a bare FragmentActivity. dial presses the
 * pad's digit keys. waitFor idles the main looper before each check and fails after twenty
 * seconds. installAreaData makes the area database ready as the splash screen would, by calling
 * initMobileAreaData twice with a wait for the whole download in between. The tests cover T9
 * search with the number's area, a call reaching InCallbackActivity and the server's record, the
 * server's error text for an unregistered caller, and the system call log with icons, areas,
 * durations and context-menu deletions.
 */
package hk.taldazo.oem.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovio.android.host.CallLogProvider;

import hk.taldazo.common.executors.ThreadExecutor;
import hk.taldazo.facade.bo.T9ContactInfo;
import hk.taldazo.facade.bo.User;
import hk.taldazo.facade.config.ConfigurationImpl;
import hk.taldazo.facade.data.MobileAreaDBReader;
import hk.taldazo.facade.user.LoginUserManager;
import hk.taldazo.facade.util.T9ContactDataUtilTest;
import hk.taldazo.oem.R;
import hk.taldazo.oem.call.InCallbackActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.zip.GZIPInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.Calls;
import standin.server.StandinServer;

/**
 * The dial pad and call log tab: T9 search and the number's area while typing, the
 * call-back call, and the system call log with its type icons, area and context menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class CallLogTabTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StandinServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        LoginUserManager.logout(new ConfigurationImpl(app));
        StandinServer.stop();
    }

    /**
     * Sets the login user straight in the configuration; the server is not asked, which the
     * unregistered-caller test relies on.
     */
    private void logIn(String number) {
        User user = new User();
        user.setUserNumber(number);
        user.setPassword("123456");
        LoginUserManager.setLoginUser(new ConfigurationImpl(app), user);
    }

    private View openTab() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CallLogFragmentTab tab = new CallLogFragmentTab();
        // commitNow attaches the fragment synchronously, and the idle then runs whatever its setup
        // posted.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return tab.getView();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling before every check lets results posted by background work reach the views
            // before the condition reads them.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    /**
     * The area data as the splash gets it: one call starts the download of mobile.zip, a later
     * one unpacks it into mobile.db, which must be as large as the reader expects of whole data.
     */
    private void installAreaData() throws Exception {
        MobileAreaDBReader.initMobileAreaData(app);
        final File zip = new File(app.getFilesDir(), "mobile.zip");
        // The file exists before the download ends, so the wait goes on until the whole gzip
        // stream reads cleanly.
        waitFor(() -> complete(zip));
        // This second call finds the finished zip and unpacks it into mobile.db.
        MobileAreaDBReader.initMobileAreaData(app);
        assertTrue(MobileAreaDBReader.checkMobileAreaExists(app));
    }

    /**
     * True only when the whole file decompresses. A missing file or a truncated stream throws an
     * IOException, and that gives false.
     */
    private static boolean complete(File gzip) {
        try (InputStream in = new GZIPInputStream(new FileInputStream(gzip))) {
            // Draining to a null stream forces the read through to the gzip trailer, which a
            // half-written file lacks.
            in.transferTo(OutputStream.nullOutputStream());
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void dial(View page, String digits) {
        // Indexed by digit value, so '0' presses Digit00.
        int[] keys = { R.id.Digit00, R.id.Digit1, R.id.Digit2, R.id.Digit3, R.id.Digit4, R.id.Digit5, R.id.Digit6,
                R.id.Digit7, R.id.Digit8, R.id.Digit9 };
        for (char c : digits.toCharArray()) {
            // c - '0' maps '0'..'9' to 0..9, so the string must contain only those digits.
            page.findViewById(keys[c - '0']).performClick();
        }
    }

    @Test
    public void typedDigitsFindContactsByT9AndShowTheArea() throws Exception {
        logIn("13800000000");
        installAreaData();
        // The phone book provider is installed under the contacts authority before the tab opens,
        // because the tab reads contacts when it starts.
        Robolectric.setupContentProvider(T9ContactDataUtilTest.PhoneBook.class, ContactsContract.AUTHORITY);
        View page = openTab();
        // the tab reads the phone book for the search in the background
        waitFor(() -> ((ThreadPoolExecutor) ThreadExecutor.getExecutor()).getActiveCount() == 0);
        final ListView list = (ListView) page.findViewById(R.id.list);
        final TextView area = (TextView) page.findViewById(R.id.tv_area);
        TextView number = (TextView) page.findViewById(R.id.et_phoneNumber);

        // "94" = zh of zhangsan's pinyin; Bob's number holds no 94
        dial(page, "94");
        waitFor(() -> list.getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("张三", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // For a T9 match the number field shows the matched pinyin, and the phone number moves to
        // phonenum.
        assertEquals("zhangsan", ((TextView) row.findViewById(R.id.number)).getText().toString());
        assertEquals("13800000000", ((TextView) row.findViewById(R.id.phonenum)).getText().toString());

        // A long press on Erase clears all typed digits.
        page.findViewById(R.id.btn_Erase).performLongClick();
        // Seven digits are enough for the area lookup; the contact still matches because its
        // number begins with 1380000.
        dial(page, "1380000");
        waitFor(() -> area.getVisibility() == View.VISIBLE);
        assertEquals("北京移动", area.getText().toString());
        assertEquals(1, list.getCount());
        assertEquals("13800000000", ((T9ContactInfo) list.getItemAtPosition(0)).getPhoneNum());

        // a fixed line: its 3- or 4-digit area code
        number.setText("0215");
        // "0215" resolves through the three-digit code 021 to 上海.
        waitFor(() -> "上海".contentEquals(area.getText()) && area.getVisibility() == View.VISIBLE);
        number.setText("07551");
        // "07551" resolves through the four-digit code 0755 to 广东深圳.
        waitFor(() -> "广东深圳".contentEquals(area.getText()) && area.getVisibility() == View.VISIBLE);
    }

    @Test
    public void callReachesTheCallBackScreenAndTheServerRecordsTheCall() throws Exception {
        logIn("13800000000");
        View page = openTab();
        dial(page, "02155550107");
        page.findViewById(R.id.tv_call).performClick();

        // The intent is resolved through the package manager instead of read from its component,
        // so an intent that names only an action also passes.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(InCallbackActivity.class.getName(),
                app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        // The screen is built from the very intent the tab started, number included.
        final InCallbackActivity screen = Robolectric.buildActivity(InCallbackActivity.class, started).setup().get();
        assertEquals("回拨", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        final TextView status = (TextView) screen.findViewById(R.id.status);
        // The server's record of the latest call-back request for the caller shows that the dialed
        // number reached it.
        waitFor(() -> "02155550107".equals(Calls.lastCallBack("13800000000")));
        waitFor(() -> "回拨成功，请留意来电".contentEquals(status.getText()));

        // back leaves the screen once the call back is answered
        waitFor(() -> {
            screen.findViewById(R.id.btn_back).performClick();
            return screen.isFinishing();
        });
        // The whole successful call shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCallBackForAnUnregisteredNumberShowsTheServersText() throws Exception {
        logIn("13900000201");
        // Starts the screen directly with the call-back action and a number extra, without the
        // dial pad.
        Intent call = new Intent("com.evrovio.android.action.CALLBACK").putExtra("number", "02155550108");
        InCallbackActivity screen = Robolectric.buildActivity(InCallbackActivity.class, call).setup().get();
        // The toast carries the server's own text, and the status switches to 回拨失败.
        waitFor(() -> "This number is not registered".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("回拨失败", ((TextView) screen.findViewById(R.id.status)).getText().toString());
        // The server records no call-back for a caller it does not know.
        assertNull(Calls.lastCallBack("13900000201"));
    }

    @Test
    public void callLogListsSystemCallsWithTypeIconAndAreaAndDeletesThem() throws Exception {
        logIn("13800000000");
        installAreaData();
        // addCall takes number, name, date, call type and duration in seconds.
        CallLogProvider.install();
        long now = System.currentTimeMillis();
        // The dates are one second apart, so the newest-first list puts the incoming, outgoing and
        // missed calls in that order, which the icon check follows; 75 seconds shows as 01分15秒.
        CallLogProvider.addCall(app, "13812345678", null, now - 1000, CallLog.Calls.INCOMING_TYPE, 75);
        CallLogProvider.addCall(app, "02155550109", "王五", now - 2000, CallLog.Calls.OUTGOING_TYPE, 30);
        CallLogProvider.addCall(app, "13900000202", null, now - 3000, CallLog.Calls.MISSED_TYPE, 0);
        View page = openTab();
        final ListView list = (ListView) page.findViewById(R.id.list);
        // The child count is awaited as well, so the rows are laid out before getChildAt reads
        // them.
        waitFor(() -> list.getCount() == 3 && list.getChildCount() == 3);

        int[] icons = { R.drawable.icon_callin, R.drawable.icon_callout, R.drawable.icon_missed };
        for (int i = 0; i < 3; i++) {
            ImageView icon = (ImageView) list.getChildAt(i).findViewById(R.id.image);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        View first = list.getChildAt(0);
        // A call without a name shows its number in the name field.
        assertEquals("13812345678", ((TextView) first.findViewById(R.id.name)).getText().toString());
        assertEquals("北京移动", ((TextView) first.findViewById(R.id.area)).getText().toString());
        assertEquals("呼入 01分15秒", ((TextView) first.findViewById(R.id.call_time)).getText().toString());
        // Row 1 is 02155550109, whose 021 code gives 上海.
        assertEquals("上海", ((TextView) list.getChildAt(1).findViewById(R.id.area)).getText().toString());

        // long press a row: the context menu deletes it, then clears the rest
        list.getChildAt(1).performLongClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        waitFor(() -> list.getCount() == 2);
        assertFalse(called("02155550109"));
        list.getChildAt(0).performLongClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        waitFor(() -> list.getCount() == 0);
    }

    /**
     * Queries the system call log for rows with exactly this number.
     */
    private boolean called(String number) {
        try (Cursor c = app.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, "number=?",
                new String[] { number }, null)) {
            return c.getCount() > 0;
        }
    }
}
