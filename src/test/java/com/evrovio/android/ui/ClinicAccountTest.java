package com.evrovio.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovio.android.R;
import com.evrovio.android.host.IncomingSms;
import com.evrovio.android.ui.common.ShareActivity;
import com.evrovio.android.ui.own.AboutUsActivity;
import com.evrovio.android.ui.own.FeedbackActivity;
import com.evrovio.android.ui.own.ModifyNicknameActivity;
import com.evrovio.android.ui.own.ModifyPsdActivity;
import com.evrovio.android.ui.own.OwnInfoActivity;
import com.evrovio.android.ui.own.SettingActivity;
import com.velroro.frame.beans.dbmodle.UserInfo;
import com.velroro.frame.cache.ApplicationCache;
import com.velroro.frame.cache.UserCache;
import com.velroro.utils.ui.view.wheel.WheelView;

import hk.taldazo.testing.DialerUsers;
import hk.taldazo.testing.Ui;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandinServer;

/** The clinic account from the Me tab: register, log in, profile, password, logout, feedback, about, share. */
@RunWith(RobolectricTestRunner.class)
public class ClinicAccountTest {

    /**
     * The application of the running test, refreshed before each test because Robolectric gives
     * every test its own.
     */
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once before any test of the class, so all tests share one server and its users;
        // each test therefore registers its own phone number.
        StandinServer.start();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** The next test's application must not find this test's user in memory (a new process would not). */
    @After
    public void endProcess() throws Exception {
        // Clearing the cached user here keeps a login made by one test from leaking into the next
        // through the singleton.
        restart();
    }

    @Test
    public void registerWithTheSmsCodeFromTheMeTabLogsInAndShowsTheNickname() throws Exception {
        DialerUsers.registerAndLogIn(app, "13515150001"); // the main window needs a dialer user
        // The controller is kept rather than just the activity, so that it can later be paused and
        // resumed to make the Me page reload.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View me = meTab(main.get());
        // Before any clinic login, the Me page shows the not-logged-in text in tv_name.
        assertEquals(app.getString(R.string.owncenter_unlogin), Ui.text(me, R.id.tv_name));

        me.findViewById(R.id.layout_info).performClick();
        LoginActivity login = open(main.get(), LoginActivity.class);
        login.findViewById(R.id.tv_register).performClick();
        RegisterActivity register = open(login, RegisterActivity.class);
        type(register, R.id.et_tel, "13515150002");
        register.findViewById(R.id.tv_getcode).performClick();
        // Waiting for the code button to stop being clickable orders the server lookup after the
        // request, so lastSms returns the SMS this request produced.
        Ui.waitFor(() -> !register.findViewById(R.id.tv_getcode).isClickable());
        String sms = StandinServer.lastSms("13515150002");
        // The SMS is delivered as an incoming broadcast; the register screen fills et_code from it
        // itself, and the next lines only wait for that and compare it with the six digits in the
        // text.
        register.sendBroadcast(IncomingSms.intent("10690000", sms));
        Ui.waitFor(() -> Ui.text(register.getWindow().getDecorView(), R.id.et_code).length() > 0);
        assertEquals(code(sms), Ui.text(register.getWindow().getDecorView(), R.id.et_code));
        type(register, R.id.et_password, "secret1");
        register.findViewById(R.id.btn_submit).performClick();
        // Submitting registers and logs in; the screen finishes with RESULT_OK, which the test
        // then hands to the login screen below.
        Ui.waitFor(register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());

        // registering logged in: the login screen closes and the Me page shows the default nickname
        shadowOf(login).receiveResult(register.getIntent(), Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
        // Pausing and resuming MainActivity makes the Me fragment show the newly logged-in user.
        main.pause().resume();
        String nickname = UserCache.getInstance().getLoginedUser().getNickname();
        // The server's default nickname is "用户" followed by exactly seven digits.
        assertTrue(nickname, nickname.matches("用户\\d{7}"));
        assertEquals(nickname, Ui.text(meTab(main.get()), R.id.tv_name));
    }

    @Test
    public void loginRefusesAWrongPasswordAndAForgottenOneIsResetWithTheTypedCode() throws Exception {
        DialerUsers.register(app, "13515150003");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An unregistered number gets the wrong-number toast, while the next attempt with a
        // registered number and a wrong password gets the wrong-password toast.
        logIn(login, "13515150009", "secret");
        Ui.waitFor(() -> app.getString(R.string.tip_login_error_tel).equals(ShadowToast.getTextOfLatestToast()));
        logIn(login, "13515150003", "wrong1");
        Ui.waitFor(() -> app.getString(R.string.tip_login_error_psd).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(UserCache.getInstance().getLoginedUser());

        login.findViewById(R.id.tv_resetpsd).performClick();
        ForgetPsdActivity forget = open(login, ForgetPsdActivity.class);
        // The forgotten-password screen is prefilled with the last number typed on the login
        // screen, 13515150003.
        assertEquals("13515150003", Ui.text(forget.getWindow().getDecorView(), R.id.et_tel));
        forget.findViewById(R.id.tv_getcode).performClick();
        Ui.waitFor(() -> !forget.findViewById(R.id.tv_getcode).isClickable());
        String sms = StandinServer.lastSms("13515150003");
        // The resource string is used as a regular expression that the reset SMS must match in
        // full.
        assertTrue(sms, sms.matches(app.getString(R.string.sms_forgetpsd_getcode)));
        type(forget, R.id.et_code, code(sms));
        type(forget, R.id.et_password, "newpass1");
        forget.findViewById(R.id.btn_submit).performClick();
        Ui.waitFor(forget::isFinishing);

        // The reset password now logs in, and the login screen finishes with RESULT_OK.
        logIn(login, "13515150003", "newpass1");
        Ui.waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("13515150003", UserCache.getInstance().getLoginedUser().getTelnumber());
    }

    @Test
    public void profileChangesAreKeptAfterARestart() throws Exception {
        loggedIn("13515150004");
        OwnInfoActivity info = Robolectric.buildActivity(OwnInfoActivity.class).setup().get();

        info.findViewById(R.id.layout_birthday).performClick();
        // The wheel's rows count years from 1970, so the row for thirty years back is the current
        // year minus 1970 minus 30.
        pickOnWheel(R.id.wv_year, Calendar.getInstance().get(Calendar.YEAR) - 1970 - 30); // 30 years back
        // The expected label is that year, "年", then the current month with two digits and "月";
        // Calendar months start at 0, so March gives "03".
        String birthday = (Calendar.getInstance().get(Calendar.YEAR) - 30) + "年"
                + String.format("%02d", Calendar.getInstance().get(Calendar.MONTH) + 1) + "月";
        Ui.waitFor(() -> birthday.equals(Ui.text(info.getWindow().getDecorView(), R.id.tv_birthday)));

        info.findViewById(R.id.layout_gender).performClick();
        // The gender dialog reuses the wv_year id for its wheel, and row 0 is male.
        pickOnWheel(R.id.wv_year, 0); // 男
        Ui.waitFor(() -> app.getString(R.string.gender_male).equals(Ui.text(info.getWindow().getDecorView(), R.id.tv_gender)));

        info.findViewById(R.id.layout_nickname).performClick();
        ModifyNicknameActivity nickname = open(info, ModifyNicknameActivity.class);
        type(nickname, R.id.et_nickname, "abc");
        nickname.findViewById(R.id.btn_submit).performClick();
        // A three-letter nickname is refused at once with a toast, without any server call, so no
        // wait is needed.
        assertEquals(app.getString(R.string.tip_modifynickname_lengthless), ShadowToast.getTextOfLatestToast());
        type(nickname, R.id.et_nickname, "Rose_玫瑰");
        nickname.findViewById(R.id.btn_submit).performClick();
        Ui.waitFor(nickname::isFinishing);
        // The nickname screen's result is passed back to the profile screen, which updates
        // tv_nickname on receiving it.
        shadowOf(info).receiveResult(nickname.getIntent(), shadowOf(nickname).getResultCode(), null);
        assertEquals("Rose_玫瑰", Ui.text(info.getWindow().getDecorView(), R.id.tv_nickname));

        // the picture comes back from SelectPicActivity; an empty list changes nothing
        info.findViewById(R.id.layout_avatar).performClick();
        // The avatar row starts the picture picker with INTENT_KEY_IS_AVATAR set; its intent is
        // kept so both results below answer the same request.
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertTrue(pick.getBooleanExtra("INTENT_KEY_IS_AVATAR", false));
        // An empty FILE_PATHS list comes back first, and the later success toast shows that it
        // changed nothing and did not block the real upload.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("FILE_PATHS", new ArrayList<String>()));
        File photo = File.createTempFile("avatar", ".jpg");
        byte[] picture = "a picture".getBytes(StandardCharsets.UTF_8);
        Files.write(photo.toPath(), picture);
        // Only this result, with one real file path, makes the profile screen upload the picture.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("FILE_PATHS", new ArrayList<String>(Arrays.asList(photo.getPath()))));
        Ui.waitFor(() -> app.getString(R.string.tip_uploadavatar_succeed).equals(ShadowToast.getTextOfLatestToast()));

        // a new process reads the stored user and refreshes it from the server, as FMApplication starts it
        restart();
        // After restart(), getInstance rebuilds the cache from stored preferences, giving the user
        // as last saved on the device.
        UserInfo stored = UserCache.getInstance().getLoginedUser();
        ApplicationCache.setInstance(app);
        // These calls run the same refresh the application runs at start; the wait below ends once
        // the cached user object is replaced by the one fetched from the server.
        ApplicationCache.getInstance().afterCreatThisObject();
        Ui.waitFor(() -> UserCache.getInstance().getLoginedUser() != stored);
        // Downloading the small avatar URL must return exactly the uploaded bytes.
        assertTrue(Arrays.equals(picture, read(UserCache.getInstance().getLoginedUser().getSmalliconurl())));
        View again = Robolectric.buildActivity(OwnInfoActivity.class).setup().get().getWindow().getDecorView();
        assertEquals("Rose_玫瑰", Ui.text(again, R.id.tv_nickname));
        assertEquals(app.getString(R.string.gender_male), Ui.text(again, R.id.tv_gender));
        assertEquals(birthday, Ui.text(again, R.id.tv_birthday));
    }

    @Test
    public void aPictureWithoutAnExtensionIsUploadedAsTheAvatar() throws Exception {
        loggedIn("13515150010");
        OwnInfoActivity info = Robolectric.buildActivity(OwnInfoActivity.class).setup().get();
        info.findViewById(R.id.layout_avatar).performClick();
        // An empty suffix gives a temporary file name with no extension, the case this test
        // checks.
        File photo = File.createTempFile("avatar", "");
        Files.write(photo.toPath(), "a picture".getBytes(StandardCharsets.UTF_8));
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("FILE_PATHS", new ArrayList<String>(Arrays.asList(photo.getPath()))));
        Ui.waitFor(() -> app.getString(R.string.tip_uploadavatar_succeed).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aChangedPasswordLogsInAndTheOldOneIsRefused() throws Exception {
        loggedIn("13515150005");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.layout_modifypsd).performClick();
        ModifyPsdActivity modify = open(setting, ModifyPsdActivity.class);
        // Three attempts in turn: a wrong current password, then a confirmation that differs from
        // the new password, and finally a correct change that finishes the screen.
        changePassword(modify, "wrong1", "newpass1", "newpass1");
        assertEquals(app.getString(R.string.tip_resetpsd_wrong_psd), ShadowToast.getTextOfLatestToast());
        changePassword(modify, "secret", "newpass1", "newpass2");
        assertEquals(app.getString(R.string.tip_resetpsd_wrong_newpsd), ShadowToast.getTextOfLatestToast());
        changePassword(modify, "secret", "newpass1", "newpass1");
        Ui.waitFor(modify::isFinishing);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The old password is refused once it has been changed, and the new one logs in.
        logIn(login, "13515150005", "secret");
        Ui.waitFor(() -> app.getString(R.string.tip_login_error_psd).equals(ShadowToast.getTextOfLatestToast()));
        logIn(login, "13515150005", "newpass1");
        Ui.waitFor(login::isFinishing);
    }

    @Test
    public void logoutClearsTheMePageAndFeedbackReachesTheServer() throws Exception {
        // The dialer user uses a different number from the clinic user, which shows that the Me
        // page reflects the clinic login.
        DialerUsers.registerAndLogIn(app, "13515150006");
        UserInfo user = loggedIn("13515150007");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View me = meTab(main);
        assertEquals(user.getNickname(), Ui.text(me, R.id.tv_name));

        me.findViewById(R.id.layout_feedback).performClick();
        FeedbackActivity feedback = open(main, FeedbackActivity.class);
        feedback.findViewById(R.id.btn_done).performClick();
        // Submitting empty feedback only shows a toast, and the screen stays open for the typed
        // text.
        assertEquals(app.getString(R.string.tip_feedback_isnull), ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.et_feedback, "Please add night clinics");
        feedback.findViewById(R.id.btn_done).performClick();
        Ui.waitFor(feedback::isFinishing);
        String log = new String(Files.readAllBytes(new File(StandinServer.LOG_FILE).toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("FEEDBACK from " + user.getId() + ": Please add night clinics"));

        me.findViewById(R.id.layout_setting).performClick();
        // The settings intent is kept, so that the logout result can be returned to MainActivity
        // as the answer to that request.
        Intent toSetting = shadowOf(main).getNextStartedActivity();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, toSetting).setup().get();
        setting.findViewById(R.id.layout_logout).performClick();
        // Logout asks for confirmation in a dialog; btn_right is the confirming button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        Ui.waitFor(setting::isFinishing);
        shadowOf(main).receiveResult(toSetting, shadowOf(setting).getResultCode(), null);
        // The Me page view obtained before logout is checked again and now shows the not-logged-in
        // text.
        assertEquals(app.getString(R.string.owncenter_unlogin), Ui.text(me, R.id.tv_name));
        assertNull(UserCache.getInstance().getLoginedUser());
    }

    @Test
    public void theAgreementOpensFromRegisterAndAboutAndServiceIsCalled() throws Exception {
        // The agreement URL is filled by background work of the application, so the test waits
        // until it is no longer empty.
        Ui.waitFor(() -> !ApplicationCache.getInstance().getAgreementURL().isEmpty());
        String url = ApplicationCache.getInstance().getAgreementURL();
        assertTrue(new String(read(url), StandardCharsets.UTF_8).contains("User agreement"));
        for (Class<? extends Activity> screen : Arrays.asList(RegisterActivity.class, AboutUsActivity.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            TextView tip = activity.findViewById(R.id.tv_tip);
            ((Spanned) tip.getText()).getSpans(0, tip.length(), ClickableSpan.class)[0].onClick(tip);
            WebViewActivity page = open(activity, WebViewActivity.class);
            assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
            assertEquals(app.getString(R.string.agreement_title), Ui.text(page.getWindow().getDecorView(), R.id.tv_title));
        }

        DialerUsers.registerAndLogIn(app, "13515150008");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        meTab(main).findViewById(R.id.layout_contactservice).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The contact dialog lists the service number in the first row of lv_content, and its
        // right button places the call.
        assertEquals(app.getString(R.string.tip_contactservice, "400-000-1234"),
                Ui.text(Ui.row((ListView) dialog.findViewById(R.id.lv_content), 0), R.id.tv_content));
        dialog.findViewById(R.id.btn_right).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call goes straight to the number with ACTION_CALL rather than opening the dialer.
        assertEquals("tel:400-000-1234", call.getDataString());
    }

    @Test
    public void sharingSaysWeChatAndQqAreNotInstalled() throws Exception {
        // An empty cover is passed, so no cover image is involved in the share.
        Intent intent = new Intent(app, ShareActivity.class).putExtra(ShareActivity.INTENTKEY_SHARE_TITLE, "Five breakfast habits")
                .putExtra(ShareActivity.INTENTKEY_SHARE_URL, "http://127.0.0.1:18080/page/article/2")
                .putExtra(ShareActivity.INTENTKEY_SHARE_COVER, "");
        // Each pair is a share row's view id and the toast text expected when its app is missing.
        int[][] shares = { { R.id.lay_wechat_friend, R.string.tip_no_wechat }, { R.id.lay_wechat_circle, R.string.tip_no_wechat },
                { R.id.lay_qq_friend, R.string.tip_no_qq }, { R.id.lay_qq_circle, R.string.tip_no_qq } };
        for (int[] share : shares) {
            // Resetting toasts makes the latest toast belong to this iteration, not to a sheet
            // from an earlier pass.
            ShadowToast.reset();
            ShareActivity sheet = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
            sheet.findViewById(share[0]).performClick();
            Ui.waitFor(() -> app.getString(share[1]).equals(ShadowToast.getTextOfLatestToast()));
            // Each share sheet finishes after showing its missing-app toast, so a new sheet is
            // built for every row.
            assertTrue(sheet.isFinishing());
        }
    }

    /** A new process: the user cache is read again from the stored preferences. */
    private static void restart() throws Exception {
        // Nulling the private static mInstance forces the next getInstance to build a new cache,
        // as in a fresh process.
        Field instance = UserCache.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** A number registered on the server (password "secret") and logged in on the clinic's login screen. */
    private UserInfo loggedIn(String tel) throws Exception {
        // Registration alone gives the number the password "secret" used by logIn below.
        DialerUsers.register(app, tel);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, tel, "secret");
        // The login screen finishes only on success, so after this wait the cache holds the
        // logged-in user.
        Ui.waitFor(login::isFinishing);
        return UserCache.getInstance().getLoginedUser();
    }

    private static void logIn(LoginActivity login, String tel, String password) {
        type(login, R.id.et_tel, tel);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.btn_login).performClick();
    }

    private static void changePassword(ModifyPsdActivity modify, String current, String fresh, String again) {
        type(modify, R.id.et_currentpsd, current);
        type(modify, R.id.et_newpsd, fresh);
        type(modify, R.id.et_ensurepsd, again);
        modify.findViewById(R.id.btn_submit).performClick();
    }

    private static View meTab(MainActivity main) {
        FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
        // Switching by tag makes the tab host add the OwnCenter fragment; idling the main looper
        // lets that transaction run before the fragment is looked up.
        tabs.setCurrentTabByTag("OwnCenter");
        shadowOf(Looper.getMainLooper()).idle();
        Fragment me = main.getSupportFragmentManager().findFragmentByTag("OwnCenter");
        return me.getView();
    }

    /** Starts the screen the activity just asked for, with its intent. */
    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        // Takes the activity's next started intent, fails the test if it opens another class, then
        // builds that screen from it so its extras arrive.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Turns the wheel of the showing wheel dialog to the row and confirms it. */
    private static void pickOnWheel(int wheelId, int row) {
        // The dialog is taken before idling, and the idle lets it lay out, so the wheel has a
        // height to scroll by.
        Dialog dialog = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        WheelView wheel = dialog.findViewById(wheelId);
        // Each row is a third of the wheel's height, so row 2 on a 300-pixel wheel scrolls 200
        // pixels.
        wheel.scrollTo(0, row * wheel.getHeight() / 3);
        // A bare ACTION_UP ends the scroll as a lifted finger does, and the two-second idle lets
        // the wheel settle on that row before the choice is confirmed.
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        dialog.findViewById(R.id.btn_sure).performClick();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String code(String sms) {
        // The SMS codes are six digits; the first run of six digits in the text is returned, and a
        // text without one fails the test.
        Matcher code = Pattern.compile("\\d{6}").matcher(sms);
        assertTrue(sms, code.find());
        return code.group();
    }

    private static byte[] read(String url) throws Exception {
        // Fetches the URL through java.net and returns every byte of the body, closing the stream
        // afterwards.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
