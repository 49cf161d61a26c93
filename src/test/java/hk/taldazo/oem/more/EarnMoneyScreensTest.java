/*
 * Exercises the earn-money screens reached from the More tab against StandinServer, with a
 * different newly registered number in each test. setUp adds an accelerometer to Robolectric's
 * sensor manager, so the shake screens find a sensor to listen to and shake() has one to send
 * from. fromMoreGrid hosts MoreFragmentTab in a bare FragmentActivity, taps a grid item by title
 * and returns the started intent; open checks that intent's target class before building the
 * screen. The tests cover the sign-in shake with its reminder alarms and notification, the charity
 * shake and share, the games list, and the slot machine's spin and low-balance refusal.
 */
package hk.taldazo.oem.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.util.Base64;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import hk.taldazo.facade.adv.AdDetailData;
import hk.taldazo.facade.adv.AdvDownloadManager;
import hk.taldazo.facade.bo.ShakeSign;
import hk.taldazo.facade.bo.SlotMachineIntergration;
import hk.taldazo.facade.bo.SquareAppInfo;
import hk.taldazo.facade.config.ConfigurationImpl;
import hk.taldazo.facade.network.MoreConnector;
import hk.taldazo.facade.user.LoginUserManager;
import hk.taldazo.oem.R;
import hk.taldazo.oem.more.slotmatmachine.OnWheelScrollListener;
import hk.taldazo.oem.more.slotmatmachine.WheelView;
import hk.taldazo.oem.tab.MoreFragmentTab;
import hk.taldazo.testing.DialerUsers;
import hk.taldazo.testing.Ui;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandinServer;

/**
 * The earn-money jobs from the More grid, with a new dialer user registered and logged in on the
 * server stand-in: the daily sign-in and charity shakes, the games list and the slot machine.
 */
@RunWith(RobolectricTestRunner.class)
public class EarnMoneyScreensTest {

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms. It is used to turn alarm offsets into whole days.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Set in setUp and used by every helper for system services, strings and files.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        StandinServer.start();
        app = RuntimeEnvironment.getApplication();
        // Without this sensor, getDefaultSensor(TYPE_ACCELEROMETER) in shake() would have nothing
        // to return.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    @After
    public void tearDown() {
        LoginUserManager.logout(new ConfigurationImpl(app));
        StandinServer.stop();
    }

    /** Taps the More tab's grid item with this title; the screen it starts. */
    private Intent fromMoreGrid(int title) {
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so the grid exists when it is looked up
        // on the next line.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MoreFragmentTab()).commitNow();
        GridView grid = (GridView) main.findViewById(R.id.grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh item view, whose text is then
            // compared with the wanted title.
            View item = grid.getAdapter().getView(i, null, grid);
            if (app.getString(title).equals(((TextView) item).getText().toString())) {
                // If no title matches, nothing is clicked and the method returns null, which open
                // then fails on with a NullPointerException.
                grid.performItemClick(item, i, grid.getAdapter().getItemId(i));
            }
        }
        // Returns the most recently started intent not yet consumed by an earlier call.
        return shadowOf(main).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> page, Intent intent) {
        // Fails early if the grid or a button started a different screen than expected. An intent
        // without an explicit component fails here with a NullPointerException.
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    private void shake() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Delivers one accelerometer reading to every listener currently registered with the
        // sensor manager. A page that has not registered yet misses it.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] { 25f, 18f, 9.8f }).build());
    }

    /** The message the page shows after a shake (tapId 0) or a tap. */
    private String shakeResult(Activity page, int tapId) throws Exception {
        // Resource ids are never 0, so 0 serves as the "shake instead of tap" choice.
        if (tapId == 0) {
            shake();
        } else {
            page.findViewById(tapId).performClick();
        }
        TextView message = (TextView) page.findViewById(R.id.tv_message);
        // The message is filled in only after the server replies, so a still-empty text means no
        // answer yet.
        Ui.waitFor(() -> message.getText().length() > 0);
        return message.getText().toString();
    }

    @Test
    public void signInShakeAwardsOnceADayAndRemindsLater() throws Exception {
        DialerUsers.registerAndLogIn(app, "13910100001");
        EarnMoneyActivity earn = open(EarnMoneyActivity.class, fromMoreGrid(R.string.moreitem_money));
        earn.findViewById(R.id.moreitem_signin).performClick();
        Intent signIn = shadowOf(earn).getNextStartedActivity();
        String first = shakeResult(open(ShakeActivity.class, signIn), 0);
        // The capture groups are the points awarded and the resulting balance.
        Matcher award = Pattern.compile("Signed in! (\\d+) points added, your balance is (\\d+)\\.").matcher(first);
        assertTrue(first, award.matches());
        // A newly registered user starts with nothing, so the first award equals the balance.
        assertEquals(award.group(1), award.group(2));

        // the next visit the same day: a tap is refused with the server's text, and sets the reminders
        long now = System.currentTimeMillis();
        // A second ShakeActivity from the same intent, tapped on iv_up this time. The refusal text
        // comes from the server; now was taken just before, so alarm offsets are measured from
        // this visit.
        assertEquals("You have already signed in today. Come back tomorrow!",
                shakeResult(open(ShakeActivity.class, signIn), R.id.iv_up));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<Long> days = new ArrayList<Long>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            assertEquals(AlarmManager.RTC, alarm.type);
            // Offsets are rounded to whole days, so the few milliseconds between now and
            // scheduling vanish. For example, 3 × DAY + 40 ms rounds to 3.
            days.add(Math.round((alarm.triggerAtTime - now) / (double) DAY));
        }
        // containsAll lets other alarms exist besides the expected 3-, 6-, 9- and 2700-day
        // reminders.
        assertTrue(days.toString(), days.containsAll(Arrays.asList(3L, 6L, 9L, 2700L)));

        // a reminder going off posts the notice that opens the sign-in page
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        // Firing only sends the alarm's pending intent; idling the main looper runs the receiver
        // that posts the notice.
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(app.getString(R.string.signin_remind_title), shadowOf(posted.get(0)).getContentTitle());
        // Unwraps the notification's content PendingIntent to its saved intent to check which
        // screen the notice opens.
        assertEquals(ShakeActivity.class.getName(),
                shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void charityShakeGivesOnceADay() throws Exception {
        DialerUsers.registerAndLogIn(app, "13910100002");
        Intent charity = fromMoreGrid(R.string.moreitem_chairt);
        // The first charity gift is made with a tap on iv_down.
        String first = shakeResult(open(CharityShakeActivity.class, charity), R.id.iv_down);
        assertTrue(first, first.matches("Thank you! \\d+ yuan has been given to charity in your name\\."));
        assertEquals("You have already given today. Come back tomorrow!",
                shakeResult(open(CharityShakeActivity.class, charity), 0));
    }

    @Test
    public void charityShareCarriesTheUsersCode() throws Exception {
        DialerUsers.registerAndLogIn(app, "13910100006");
        CharityShakeActivity charity = open(CharityShakeActivity.class, fromMoreGrid(R.string.moreitem_chairt));
        charity.findViewById(R.id.iv_weibo_share).performClick();
        // The started intent wraps the actual send intent in EXTRA_INTENT, as a chooser intent
        // does.
        Intent send = shadowOf(charity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Flag 0 is Base64.DEFAULT, whose output ends in a newline, so the shared text must carry
        // the encoded number exactly that way.
        assertEquals(app.getString(R.string.charity_share, Base64.encodeToString("13910100006".getBytes(), 0)),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void gamesListShowsTheServersGamesHotThenNew() throws Exception {
        DialerUsers.registerAndLogIn(app, "13910100003");
        GameActivity games = open(GameActivity.class, fromMoreGrid(R.string.moreitem_game));
        ListView list = (ListView) games.findViewById(R.id.game_list);
        // Rows arrive after the server's game list loads.
        Ui.waitFor(() -> Ui.rows(list) > 0);

        // after the slot machine row, the enabled games: hot, new, the rest, each newest first
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < Ui.rows(list); i++) {
            // A ListView with headers wraps its adapter, so item positions are shifted past the
            // header views to read the data rows.
            titles.add(((SquareAppInfo) list.getAdapter().getItem(list.getHeaderViewsCount() + i)).getTitle());
        }
        assertEquals(Arrays.asList("Slot machine", "Card duel", "Word puzzle", "Lucky wheel", "Mahjong"), titles);
        TextView hot = (TextView) Ui.row(list, 0).findViewById(R.id.name_tx);
        // Index 2 of getCompoundDrawables is the right-hand drawable, the one that carries the
        // badge.
        assertEquals(R.drawable.hot, shadowOf(hot.getCompoundDrawables()[2]).getCreatedFromResId());
        TextView fresh = (TextView) Ui.row(list, 2).findViewById(R.id.name_tx);
        assertEquals(R.drawable.newss, shadowOf(fresh.getCompoundDrawables()[2]).getCreatedFromResId());

        // findViewById returns the first down_bt in the view tree, and the test expects it to
        // start the slot machine.
        games.findViewById(R.id.down_bt).performClick();
        assertEquals(SlotMachineActivity.class.getName(),
                shadowOf(games).getNextStartedActivity().getComponent().getClassName());
    }

    /** The four reel pictures (index-2 ads named 1..4) as the ad sync leaves them on the device. */
    private void reelPictures() throws Exception {
        for (int i = 1; i <= 4; i++) {
            // Four 40×40 PNGs are written into the app's files directory so the reels have real
            // images to load.
            File file = new File(app.getFilesDir(), "reel" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            AdDetailData ad = new AdDetailData();
            ad.setId(20 + i);
            ad.setMyindex(2);
            ad.setName(String.valueOf(i));
            // The end time lies far ahead, so the ads stay current for the whole test.
            ad.setEndtime("2099-12-31 23:59:59");
            ad.setUpdatetime("2024-06-01 00:00:00");
            ad.setImage("/media/slot" + i + ".png");
            // Each insert is asserted, so a failed write stops the test before the slot machine
            // opens without pictures.
            assertTrue(AdvDownloadManager.insertAdDetailData(app, ad));
            // Stores the written file's path against ad 20 + i, ids 21 to 24, at index 2.
            assertTrue(AdvDownloadManager.updateAdvInfo(app, 20 + i, 2, null, file.getPath(), null));
        }
    }

    private SlotMachineActivity openSlotMachine(String balance) throws Exception {
        reelPictures();
        // Opened directly rather than from the grid; open still checks the explicit component.
        SlotMachineActivity slot = open(SlotMachineActivity.class, new Intent(app, SlotMachineActivity.class));
        // tv_input is empty until the screen has loaded its data, so the balance check waits for
        // it.
        Ui.waitFor(() -> text(slot, R.id.tv_input).length() > 0);
        assertEquals(balance, text(slot, R.id.tv_balance));
        // "5" is the default bet that the spin later deducts.
        assertEquals("5", text(slot, R.id.tv_input));
        return slot;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int serverBalance(String number) {
        // Reads the balance straight from the server, bypassing the screen. A non-numeric value
        // throws NumberFormatException.
        return Integer.parseInt(((SlotMachineIntergration) MoreConnector.requestSoltManchineData(app, number)
                .getResultData()).getBalance().getBalance());
    }

    @Test
    public void slotMachineSpinStopsOnTheServersResult() throws Exception {
        DialerUsers.registerAndLogIn(app, "13910100004");
        // A direct sign-in through MoreConnector gives the user points to bet with. The returned
        // balance is the expected starting figure.
        int points = Integer.parseInt(((ShakeSign) MoreConnector.signShake(app, "13910100004", null, null)
                .getResultData()).getBalance());
        SlotMachineActivity slot = openSlotMachine(String.valueOf(points));
        // A one-element array lets the anonymous listener set a flag, since captured locals must
        // be effectively final.
        boolean[] stopped = { false };
        ((WheelView) slot.findViewById(R.id.slot_3)).addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
            }

            // The third reel finishing marks the end of the spin the test waits for.
            public void onScrollingFinished(WheelView wheel) {
                stopped[0] = true;
            }
        });
        slot.findViewById(R.id.iv_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Once the main looper has run the click's work, the bet of 5 is already taken, before the
        // reels stop.
        assertEquals(String.valueOf(points - 5), text(slot, R.id.tv_balance));
        Ui.waitFor(() -> stopped[0]);
        // One more second of looper time lets the updates that follow the reels stopping reach the
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // the reels show the server's draw, and what it paid is the rule's prize for that draw
        int[] reels = new int[3];
        int[] ids = { R.id.slot_1, R.id.slot_2, R.id.slot_3 };
        for (int i = 0; i < 3; i++) {
            // getCurrentItem is 0-based; adding 1 gives the symbol 1 to 4 matching the reel ads'
            // names.
            reels[i] = ((WheelView) slot.findViewById(ids[i])).getCurrentItem() + 1;
        }
        int[] pays = { 50, 20, 10, 5 };
        // Three alike pay 5 × pays[symbol − 1], with the symbol capped at 4. Any pair pays 10,
        // otherwise 0. For example, 2,2,2 → 5 × 20 = 100; 3,1,3 → 10; 1,2,4 → 0.
        int won = reels[0] == reels[1] && reels[1] == reels[2] ? 5 * pays[Math.min(reels[0], 4) - 1]
                : reels[0] == reels[1] || reels[1] == reels[2] || reels[0] == reels[2] ? 10 : 0;
        assertEquals(String.valueOf(won), text(slot, R.id.tv_acquire));
        assertEquals(String.valueOf(points - 5 + won), text(slot, R.id.tv_balance));
        // Screen and server must agree: starting points − 5 bet + prize.
        assertEquals(points - 5 + won, serverBalance("13910100004"));
    }

    @Test
    public void betAboveTheBalanceIsRefused() throws Exception {
        DialerUsers.registerAndLogIn(app, "13910100005");
        // A newly registered user with no sign-in has balance 0, below the default bet of 5.
        SlotMachineActivity slot = openSlotMachine("0");
        slot.findViewById(R.id.iv_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.slotmachine_lowbalance), ShadowToast.getTextOfLatestToast());
        assertEquals("0", text(slot, R.id.tv_balance));
        // The refused spin must leave the server balance untouched, not only the screen's.
        assertEquals(0, serverBalance("13910100005"));
    }
}
