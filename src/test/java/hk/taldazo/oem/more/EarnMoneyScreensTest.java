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
import android.widget.ListView;
import android.widget.TextView;

import hk.taldazo.common.network.ResponseResult;
import hk.taldazo.facade.adv.AdDetailData;
import hk.taldazo.facade.adv.AdvDownloadManager;
import hk.taldazo.facade.bo.SlotMachineIntergration;
import hk.taldazo.facade.bo.SquareAppInfo;
import hk.taldazo.facade.bo.User;
import hk.taldazo.facade.network.MoreConnector;
import hk.taldazo.facade.network.UserConnector;
import hk.taldazo.facade.user.LoginUserManager;
import hk.taldazo.oem.R;
import hk.taldazo.oem.config.AndroidConfiguration;
import hk.taldazo.oem.more.slotmatmachine.OnWheelScrollListener;
import hk.taldazo.oem.more.slotmatmachine.WheelView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandinServer;

/**
 * The earn-money jobs, each screen started as the More grid starts it (no extras) with a dialer
 * user registered and logged in on the server stand-in: the daily sign-in and charity shakes, the
 * games list and the slot machine.
 */
@RunWith(RobolectricTestRunner.class)
public class EarnMoneyScreensTest {

    private static final long DAY = 24L * 60 * 60 * 1000;

    private Application app;

    @Before
    public void setUp() throws Exception {
        StandinServer.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    @After
    public void tearDown() {
        LoginUserManager.logout(new AndroidConfiguration(app));
        StandinServer.stop();
    }

    /** Registers the number with the code the server "sent", logs in and stores the user. */
    private void logIn(String number) throws Exception {
        assertTrue(UserConnector.getAuthCode(app, number, "register", "sms").isSuccess());
        Matcher code = Pattern.compile("\\d{6}").matcher(StandinServer.lastSms(number));
        assertTrue(code.find());
        assertTrue(UserConnector.register(app, number, code.group(), "secret1").isSuccess());
        ResponseResult login = UserConnector.login(app, number, "secret1", false);
        assertTrue(login.isSuccess());
        User user = new User();
        user.setUserNumber(number);
        user.setPassword("secret1");
        user.setAgentName((String) login.getResultData());
        LoginUserManager.setLoginUser(new AndroidConfiguration(app), user);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private void shake() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] { 25f, 18f, 9.8f }).build());
    }

    /** The message the page shows after a shake or a tap. */
    private String shakeResult(Class<? extends Activity> page, int tapId) throws Exception {
        Activity activity = Robolectric.buildActivity(page, new Intent(app, page)).setup().get();
        if (tapId == 0) {
            shake();
        } else {
            activity.findViewById(tapId).performClick();
        }
        final TextView message = (TextView) activity.findViewById(R.id.tv_message);
        waitFor(() -> message.getText().length() > 0);
        return message.getText().toString();
    }

    @Test
    public void signInShakeAwardsOnceADayAndRemindsLater() throws Exception {
        logIn("13910100001");
        String first = shakeResult(ShakeActivity.class, 0);
        Matcher award = Pattern.compile("Signed in! (\\d+) points added, your balance is (\\d+)\\.").matcher(first);
        assertTrue(first, award.matches());
        assertEquals(100 + Integer.parseInt(award.group(1)), Integer.parseInt(award.group(2)));

        // the next visit the same day: a tap is refused with the server's text, and sets the reminders
        long now = System.currentTimeMillis();
        assertEquals("You have already signed in today. Come back tomorrow!",
                shakeResult(ShakeActivity.class, R.id.iv_up));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<Long> days = new ArrayList<Long>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            assertEquals(AlarmManager.RTC, alarm.type);
            days.add(Math.round((alarm.triggerAtTime - now) / (double) DAY));
        }
        assertTrue(days.toString(), days.containsAll(Arrays.asList(3L, 6L, 9L, 2700L)));

        // a reminder going off posts the notice that opens the sign-in page
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(app.getString(R.string.signin_remind_title), shadowOf(posted.get(0)).getContentTitle());
        assertEquals(ShakeActivity.class.getName(),
                shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void charityShakeGivesOnceADay() throws Exception {
        logIn("13910100002");
        String first = shakeResult(CharityShakeActivity.class, R.id.iv_down);
        assertTrue(first, first.matches("Thank you! \\d+ yuan has been given to charity in your name\\."));
        assertEquals("You have already given today. Come back tomorrow!",
                shakeResult(CharityShakeActivity.class, 0));
    }

    @Test
    public void gamesListShowsTheServersGamesHotThenNew() throws Exception {
        logIn("13910100003");
        GameActivity games = Robolectric.buildActivity(GameActivity.class, new Intent(app, GameActivity.class))
                .setup().get();
        final ListView list = (ListView) games.findViewById(R.id.game_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);

        // the slot machine row first, then the enabled games: hot, new, the rest, each newest first
        List<String> titles = new ArrayList<String>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            titles.add(((SquareAppInfo) list.getAdapter().getItem(i)).getTitle());
        }
        assertEquals(Arrays.asList("Slot machine", "Card duel", "Word puzzle", "Lucky wheel", "Mahjong"), titles);
        TextView hot = (TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
                .findViewById(R.id.name_tx);
        assertEquals(R.drawable.hot, shadowOf(hot.getCompoundDrawables()[2]).getCreatedFromResId());
        TextView fresh = (TextView) list.getAdapter().getView(list.getHeaderViewsCount() + 2, null, list)
                .findViewById(R.id.name_tx);
        assertEquals(R.drawable.newss, shadowOf(fresh.getCompoundDrawables()[2]).getCreatedFromResId());

        games.findViewById(R.id.down_bt).performClick();
        assertEquals(SlotMachineActivity.class.getName(),
                shadowOf(games).getNextStartedActivity().getComponent().getClassName());
    }

    /** The four reel pictures (index-2 ads named 1..4) as the ad sync leaves them on the device. */
    private void reelPictures() throws Exception {
        for (int i = 1; i <= 4; i++) {
            File file = new File(app.getFilesDir(), "reel" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            AdDetailData ad = new AdDetailData();
            ad.setId(20 + i);
            ad.setMyindex(2);
            ad.setName(String.valueOf(i));
            ad.setEndtime("2099-12-31 23:59:59");
            ad.setUpdatetime("2024-06-01 00:00:00");
            ad.setImage("/media/slot" + i + ".png");
            assertTrue(AdvDownloadManager.insertAdDetailData(app, ad));
            assertTrue(AdvDownloadManager.updateAdvInfo(app, 20 + i, 2, null, file.getPath(), null));
        }
    }

    private SlotMachineActivity openSlotMachine() throws Exception {
        reelPictures();
        final SlotMachineActivity slot = Robolectric.buildActivity(SlotMachineActivity.class,
                new Intent(app, SlotMachineActivity.class)).setup().get();
        waitFor(() -> ((TextView) slot.findViewById(R.id.tv_input)).length() > 0);
        assertEquals("100", text(slot, R.id.tv_balance));
        assertEquals("5", text(slot, R.id.tv_input));
        return slot;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int serverBalance(String number) {
        return Integer.parseInt(((SlotMachineIntergration) MoreConnector.requestSoltManchineData(app, number)
                .getResultData()).getBalance().getBalance());
    }

    @Test
    public void slotMachineSpinStopsOnTheServersResult() throws Exception {
        logIn("13910100004");
        final SlotMachineActivity slot = openSlotMachine();
        final boolean[] stopped = { false };
        ((WheelView) slot.findViewById(R.id.slot_3)).addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
            }

            public void onScrollingFinished(WheelView wheel) {
                stopped[0] = true;
            }
        });
        slot.findViewById(R.id.iv_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("95", text(slot, R.id.tv_balance));
        waitFor(() -> stopped[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // the reels show the server's draw, and what it paid is the rule's prize for that draw
        int[] reels = new int[3];
        int[] ids = { R.id.slot_1, R.id.slot_2, R.id.slot_3 };
        for (int i = 0; i < 3; i++) {
            reels[i] = ((WheelView) slot.findViewById(ids[i])).getCurrentItem() + 1;
        }
        int[] pays = { 50, 20, 10, 5 };
        int won = reels[0] == reels[1] && reels[1] == reels[2] ? 5 * pays[Math.min(reels[0], 4) - 1]
                : reels[0] == reels[1] || reels[1] == reels[2] || reels[0] == reels[2] ? 10 : 0;
        assertEquals(String.valueOf(won), text(slot, R.id.tv_acquire));
        assertEquals(String.valueOf(95 + won), text(slot, R.id.tv_balance));
        assertEquals(95 + won, serverBalance("13910100004"));
    }

    @Test
    public void betAboveTheBalanceIsRefused() throws Exception {
        logIn("13910100005");
        SlotMachineActivity slot = openSlotMachine();
        slot.findViewById(R.id.tv_input).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        assertEquals("200", text(slot, R.id.tv_input));

        slot.findViewById(R.id.iv_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.slotmachine_lowbalance), ShadowToast.getTextOfLatestToast());
        assertEquals("100", text(slot, R.id.tv_balance));
        assertEquals(100, serverBalance("13910100005"));
    }
}
