/*
 * Robolectric tests that drive the consultation screens against StandinServer, which is started
 * once for the class. Each test uses its own phone number, logs in through UserModel and makes
 * consultations either straight through ConsultionModel (create) or by clicking through
 * CreateConsultionActivity. The helpers set wheel pickers by scrolling a WheelView's row layout
 * and releasing it. They find a list by its fragment's type argument and write small PNG files
 * into the cache directory to answer the photo picker. Every asynchronous result is awaited with
 * Ui.waitFor on a condition.
 */
package com.evrovio.android.ui.consultion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovio.android.R;
import com.evrovio.android.ui.LoginActivity;
import com.evrovio.android.ui.MainActivity;
import com.velroro.frame.beans.dbmodle.Consultion;
import com.velroro.frame.beans.dbmodle.UserInfo;
import com.velroro.frame.cache.UserCache;
import com.velroro.frame.model.ConsultionModel;
import com.velroro.frame.model.UserModel;
import com.velroro.frame.presenter.callback.ModelListener;
import com.velroro.utils.cache.PreferencesUtil;
import com.velroro.utils.ui.view.wheel.WheelView;

import hk.taldazo.testing.DialerUsers;
import hk.taldazo.testing.Ui;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandinServer;

/** Consultations: created from the home tab and from My consultations, listed by status, shown with their answers. */
@RunWith(RobolectricTestRunner.class)
public class ConsultationTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Every model call in the tests needs the server, so it is started before the first test
        // runs.
        StandinServer.start();
    }

    @Test
    public void aConsultationWithPhotosIsCreatedAndShowsFirstUnderAllAndUnreplied() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String number = "13512340141";
        DialerUsers.registerAndLogIn(app, number);
        // Only the clinic user cache is cleared, so the home entry's first click must go to
        // LoginActivity rather than to the create screen.
        UserCache.getInstance().logout();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the home tab's entry asks for the clinic login first
        main.findViewById(R.id.lay_consultion).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        logIn(number);
        main.findViewById(R.id.lay_consultion).performClick();
        assertEquals(CreateConsultionActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Made through the model, so the All list already holds one row before the second
        // consultation is made through the screen.
        create(Consultion.Gender.FEMALE, 30, "Sore knees when climbing stairs", 10111, 101110101);

        // Me tab, My consultations, "+"
        FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
        tabs.setCurrentTabByTag("OwnCenter");
        // Idling the main looper lets the tab switch attach the OwnCenter views before
        // layout_myconsult is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.layout_myconsult).performClick();
        OwnConsultionActivity own = Robolectric.buildActivity(OwnConsultionActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ListView all = list(own, ConsultionListFrag.INTENT_TYPE_ALL);
        // The model-made consultation must be listed before btn_done starts the create screen for
        // a result.
        Ui.waitFor(() -> Ui.rows(all) == 1);
        own.findViewById(R.id.btn_done).performClick();
        // The request is kept so that the create screen's result can be handed back to own later.
        ShadowActivity.IntentForResult toCreate = shadowOf(own).getNextStartedActivityForResult();
        CreateConsultionActivity create = Robolectric.buildActivity(CreateConsultionActivity.class, toCreate.intent).setup().get();

        // Before any picking, the gender field already reads female; it is then changed through
        // the wheel.
        assertEquals(create.getString(R.string.gender_female), text(create, R.id.et_gender));
        pick(create, R.id.et_gender, "男");
        pick(create, R.id.et_age, "40");
        chooseCity(create, "辽宁省", "鞍山");
        // The address joins the province without its last character and the city: 辽宁省 and 鞍山 give
        // 辽宁 鞍山.
        assertEquals("辽宁 鞍山", text(create, R.id.et_address));
        ((EditText) create.findViewById(R.id.et_describe)).setText("Headache every morning for a week");
        GridView photos = create.findViewById(R.id.gv_pic);
        // Cell 0 of the photo grid is the add cell; clicking it starts the picker for a result,
        // with a limit of nine photos.
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.iv_img).performClick();
        ShadowActivity.IntentForResult toPicker = shadowOf(create).getNextStartedActivityForResult();
        assertEquals(9, toPicker.intent.getIntExtra("INTENT_KEY_SELECTED_LIMITED", 0));
        // The picker's answer is simulated with two PNG paths under FILE_PATHS.
        shadowOf(create).receiveResult(toPicker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("FILE_PATHS",
                new ArrayList<>(Arrays.asList(photo(app, "knee.png"), photo(app, "head.png")))));
        // Two photos plus the add cell make 3 grid items.
        assertEquals(3, photos.getAdapter().getCount());
        create.findViewById(R.id.tv_bottom).performClick();
        // tv_bottom submits, and the screen finishes only once the server has accepted the
        // consultation.
        Ui.waitFor(create::isFinishing);
        assertEquals(create.getString(R.string.tip_createconsultion_succeed), ShadowToast.getTextOfLatestToast());

        // The create screen's result code is passed to own through receiveResult, after which
        // own's All list must grow from one row to two.
        shadowOf(own).receiveResult(toCreate.intent, shadowOf(create).getResultCode(), null);
        Ui.waitFor(() -> Ui.rows(all) == 2);
        // Row 0 is the newer consultation, the one made through the screen.
        assertEquals("Headache every morning for a week", Ui.text(Ui.row(all, 0), R.id.tv_content));
        assertEquals(own.getString(R.string.ownconsult_unreplay), Ui.text(Ui.row(all, 0), R.id.tv_status));
        // Page 1 of the pager holds the unreplied list, and neither consultation has an answer
        // yet.
        own.<ViewPager>findViewById(R.id.view_pager).setCurrentItem(1);
        ListView unreplied = list(own, ConsultionListFrag.INTENT_TYPE_UNREPLAY);
        Ui.waitFor(() -> Ui.rows(unreplied) == 2);
        assertEquals("Headache every morning for a week", Ui.text(Ui.row(unreplied, 0), R.id.tv_content));

        // the detail: the region chosen and both photos
        all.performItemClick(null, 1, 0);
        ConsultionDetailActivity detail = Robolectric.buildActivity(ConsultionDetailActivity.class,
                shadowOf(own).getNextStartedActivity()).setup().get();
        // A filled description marks the detail as loaded.
        Ui.waitFor(() -> text(detail, R.id.tv_describe).length() > 0);
        // The user line joins gender, age with 岁, and the address as the form showed it.
        assertEquals("男，40岁，辽宁 鞍山", text(detail, R.id.tv_userinfo));
        assertEquals(2, detail.<GridView>findViewById(R.id.gv_pic).getAdapter().getCount());
    }

    /**
     * Two consultations are made, but the replied list on page 2 must hold just the cough
     * question.
     */
    @Test
    public void aRepliedConsultationShowsItsAnswerInTheDetail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String number = "13512340142";
        DialerUsers.register(app, number);
        logIn(number);
        // the server's doctors answer questions about a cough at once (seed "consult_replies")
        create(Consultion.Gender.MALE, 52, "A dry cough since last week", 10115, 101150101);
        create(Consultion.Gender.MALE, 52, "Can I exercise after a flu shot?", 10115, 101150101);

        // Built without an intent; it relies only on the clinic login made by logIn.
        OwnConsultionActivity own = Robolectric.buildActivity(OwnConsultionActivity.class).setup().get();
        own.<ViewPager>findViewById(R.id.view_pager).setCurrentItem(2);
        ListView replied = list(own, ConsultionListFrag.INTENT_TYPE_REPLAYED);
        Ui.waitFor(() -> Ui.rows(replied) == 1);
        assertEquals(own.getString(R.string.ownconsult_replayed), Ui.text(Ui.row(replied, 0), R.id.tv_status));
        // As in the first test, position 1 opens the first row.
        replied.performItemClick(null, 1, 0);
        ConsultionDetailActivity detail = Robolectric.buildActivity(ConsultionDetailActivity.class,
                shadowOf(own).getNextStartedActivity()).setup().get();
        LinearLayout answers = detail.findViewById(R.id.lay_answer);
        // lay_answer gets one child view per answer, and this consultation has a single answer.
        Ui.waitFor(() -> answers.getChildCount() == 1);
        assertEquals("A dry cough since last week", text(detail, R.id.tv_describe));
        assertTrue(Ui.text(answers.getChildAt(0), R.id.tv_answer).startsWith("A cough for a week or two"));
        assertEquals("男，52岁，广东 广州", text(detail, R.id.tv_userinfo));
    }

    @Test
    public void eachMissingFieldIsRefusedWithItsMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String number = "13512340143";
        DialerUsers.register(app, number);
        logIn(number);
        CreateConsultionActivity create = Robolectric.buildActivity(CreateConsultionActivity.class).setup().get();
        // gender and age start from the profile (female, 25 without a birthday): the region comes first
        assertEquals("25", text(create, R.id.et_age));
        // A refused submit shows its toast and leaves the screen open.
        create.findViewById(R.id.tv_bottom).performClick();
        assertEquals(create.getString(R.string.tip_createconsultion_no_city), ShadowToast.getTextOfLatestToast());
        chooseCity(create, "广东省", "深圳");
        // opened again, the wheels stand at the region chosen
        Dialog before = ShadowDialog.getLatestDialog();
        create.findViewById(R.id.et_address).performClick();
        Ui.waitFor(() -> ShadowDialog.getLatestDialog() != before);
        // Confirming without turning either wheel still yields 广东 深圳, which shows the wheels
        // reopened at the saved region.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        assertEquals("广东 深圳", text(create, R.id.et_address));
        create.findViewById(R.id.tv_bottom).performClick();
        assertEquals(create.getString(R.string.tip_createconsultion_no_describe), ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());
    }

    /** The clinic login, through the program's own model. */
    private static void logIn(String number) throws Exception {
        // A one-element array lets the listener set a flag that the waiting lambda can read, since
        // captured locals must be effectively final.
        boolean[] done = new boolean[1];
        new UserModel().login(new ModelListener<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                done[0] = true;
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                // A failed login becomes an AssertionError carrying the server's message.
                throw new AssertionError(message);
            }
        }, number, "secret");
        // Waits for the callback and for a nonzero user id in UserCache, so that later model calls
        // run as this user.
        Ui.waitFor(() -> done[0] && UserCache.getInstance().getCurrentUserID() != 0);
    }

    /** A consultation sent through the program's model, as the create screen sends one. */
    private static void create(Consultion.Gender gender, int age, String question, long provid, long cityid) throws Exception {
        // Holds the consultation the server returns; null means no reply yet.
        Consultion[] made = new Consultion[1];
        new ConsultionModel().createConsultion(new ModelListener<Consultion>() {
            @Override
            public void onSuccess(Consultion data) {
                made[0] = data;
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                throw new AssertionError(message);
            }
        }, gender, age, question, provid, cityid, Collections.<String>emptyList());
        Ui.waitFor(() -> made[0] != null);
    }

    /** Opens a field's single wheel, turns it to the text and confirms. */
    private static void pick(Activity screen, int field, String item) throws Exception {
        screen.findViewById(field).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        // Single-value pickers use the wv_year wheel.
        spin(wheel.findViewById(R.id.wv_year), item);
        wheel.findViewById(R.id.btn_sure).performClick();
        assertEquals(item, text(screen, field));
    }

    /**
     * Waits until the city list is loaded, which is flagged by PRE_KEY_IS_CITY_LOADED in the
     * preferences, then opens the region dialog, turns the province wheel (wv_year) and then the
     * city wheel (wv_day), and confirms.
     */
    private static void chooseCity(Activity screen, String province, String city) throws Exception {
        Ui.waitFor(() -> new PreferencesUtil(screen).getBoolean("PRE_KEY_IS_CITY_LOADED", false));
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.et_address).performClick();
        // The dialog can appear after the click returns, so the wait requires a different dialog
        // that is also showing.
        Ui.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        Dialog wheels = ShadowDialog.getLatestDialog();
        spin(wheels.findViewById(R.id.wv_year), province);
        // The city is searched for only after the province is set; spin idles the looper first so
        // any pending update to the city wheel runs.
        spin(wheels.findViewById(R.id.wv_day), city);
        wheels.findViewById(R.id.btn_sure).performClick();
    }

    /** Turns a wheel to the row showing the text as a finger does: it scrolls there and lets go. */
    private static void spin(WheelView wheel, String item) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        // The wheel's first child is a layout with one TextView per row.
        LinearLayout rows = (LinearLayout) wheel.getChildAt(0);
        int row = -1;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (item.equals(((TextView) rows.getChildAt(i)).getText().toString())) {
                // The last matching child wins, and the scroll target is one row above it: a match
                // at child 3 gives row 2, a scroll of two row heights. A match at child 0 gives -1
                // and fails the assertion below.
                row = i - 1;
            }
        }
        assertTrue(item, row >= 0);
        // The height of child 0 is taken as every row's height.
        wheel.scrollTo(0, row * rows.getChildAt(0).getHeight());
        // Releasing the wheel lets it settle on a row, and idling for 500 ms lets that settling
        // run.
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Returns the lv_consultions list of the fragment whose INTENTKEY_TYPE argument equals type,
     * and fails the test if no fragment matches.
     */
    private static ListView list(OwnConsultionActivity own, int type) {
        for (Fragment tab : own.getSupportFragmentManager().getFragments()) {
            if (tab.getArguments().getInt(ConsultionListFrag.INTENTKEY_TYPE) == type) {
                return tab.getView().findViewById(R.id.lv_consultions);
            }
        }
        throw new AssertionError("no tab " + type);
    }

    /**
     * Writes an 8x8 PNG of one colour into the cache directory and returns its path for a picker
     * result.
     */
    private static String photo(Application app, String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF336699);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
