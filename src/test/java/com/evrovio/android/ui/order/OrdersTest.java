/*
 * Robolectric tests of booking from a doctor's timetable, paying, and the order lists, run against
 * StandinServer with a separate clinic user for each test. A booking goes from the doctor's intro
 * page to the seven-day timetable and on to CreateOrderActivity, whose accepted submission shows
 * the pay step; timetable, cell, book, describe and pickFromAlbum follow that path. My orders is
 * opened from the Me tab of MainActivity, and tab waits for each pager page's list to load before
 * showing it. After each test, logOut lets pending replies land and then clears both user stores,
 * so the next test starts logged out.
 */
package com.evrovio.android.ui.order;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovio.android.R;
import com.evrovio.android.adapter.ViewPagerAdapter;
import com.evrovio.android.host.Album;
import com.evrovio.android.testing.ClinicUsers;
import com.evrovio.android.ui.MainActivity;
import com.evrovio.android.ui.common.LocalPhotoSelectorActiviy;
import com.evrovio.android.ui.common.PhotoPreviewActivity;
import com.evrovio.android.ui.common.SelectPicActivity;
import com.evrovio.android.ui.schedule.DoctorIntroActivity;
import com.evrovio.android.ui.schedule.DoctorScheduleActivity;
import com.evrovio.android.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.velroro.frame.cache.UserCache;

import hk.taldazo.facade.config.ConfigurationImpl;
import hk.taldazo.facade.user.LoginUserManager;
import hk.taldazo.testing.Ui;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.After;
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

/**
 * Booking from a doctor's timetable, paying, and my orders from the Me tab, against the server
 * stand-in (the WeChat stand-in is a phone without WeChat).
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    /**
     * The instance field is set again for each test, because JUnit makes a new instance per test
     * method.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        StandinServer.start();
    }

    /** The clinic and dialer users are kept in memory across the tests of a run. */
    @After
    public void logOut() throws InterruptedException {
        // replies still in flight land while the user is logged in, not in the next test
        Thread.sleep(300);
        // Runs the callbacks queued during the sleep before both the clinic cache and the
        // LoginUserManager login are cleared.
        shadowOf(Looper.getMainLooper()).idle();
        UserCache.getInstance().logout();
        LoginUserManager.logout(new ConfigurationImpl(app));
    }

    @Test
    public void aFreePlaceBooksAnOrderWithAPhotoThatWaitsUnderUnpaidAndInItsDetail() throws Exception {
        ClinicUsers.logIn(app, "13522130011");
        ActivityController<DoctorScheduleActivity> timetable = timetable(1);
        // Day 3's evening cell is the free one; once loaded, its text is 余 followed by the number
        // of free places.
        TextView slot = cell(timetable.get(), 3, R.id.tv_night);
        Ui.waitFor(() -> slot.getText().toString().startsWith("余"));
        int free = places(slot);
        // Day 1's afternoon is full and shows the full-schedule text.
        assertEquals(app.getString(R.string.docschedule_fullschedule), cell(timetable.get(), 1, R.id.tv_pm).getText().toString());

        slot.performClick();
        CreateOrderActivity booking = ClinicUsers.open(app, CreateOrderActivity.class);
        // The clicked cell passes its date id, 103, to the booking screen.
        assertEquals(103L, booking.getDateID());
        describe(booking, "Zhang San", "13800001111", "Cough for a week");
        String picked = pickFromAlbum(booking, photo());
        GridView pictures = booking.findViewById(R.id.gv_pic);
        // One picked photo plus the add cell.
        assertEquals(2, pictures.getAdapter().getCount());
        booking.findViewById(R.id.tv_bottom).performClick();
        // tv_pay exists only once the server has accepted the booking and the pay step is shown.
        Ui.waitFor(() -> booking.findViewById(R.id.tv_pay) != null);
        assertEquals(app.getString(R.string.createschedule_immediately_pay), text(booking, R.id.tv_pay));

        // back on the timetable: one place less, each day once
        timetable.pause().resume();
        // Pausing and resuming reloads the timetable: if free was 5, the wait ends at 4, and the
        // days must still number seven rather than being appended again.
        Ui.waitFor(() -> places(cell(timetable.get(), 3, R.id.tv_night)) == free - 1);
        assertEquals(7, ((ViewGroup) timetable.get().findViewById(R.id.layout_contentform)).getChildCount());

        // Me tab, my orders: waiting under "unpaid"; its detail shows what was sent, the photo served back
        OwnOrderActivity orders = myOrders();
        // Tab 1 is the unpaid tab, holding this one order.
        ListView unpaid = tab(orders, 1, 1);
        assertEquals(app.getString(R.string.ownorder_unpay), Ui.text(Ui.row(unpaid, 0), R.id.tv_status));
        unpaid.performItemClick(Ui.row(unpaid, 0), 1, 0);
        OrderDetailActivity detail = ClinicUsers.open(app, OrderDetailActivity.class);
        // layout_root becomes visible once the detail has loaded.
        Ui.waitFor(() -> detail.findViewById(R.id.layout_root).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.ownorder_unpay), text(detail, R.id.tv_status));
        assertEquals("Li Wei Chief physician", text(detail, R.id.tv_doctor));
        assertEquals("Zhang San", text(detail, R.id.tv_patient_name));
        assertEquals("Cough for a week", text(detail, R.id.tv_patient_describe));
        GridView photos = detail.findViewById(R.id.gv_pic);
        assertEquals(1, photos.getAdapter().getCount());
        // The adapter's item is the photo's URL on the server.
        String url = (String) photos.getAdapter().getItem(0);
        // start() is called again here only for its return value, which is used as the base of the
        // media URLs.
        assertTrue(url, url.startsWith(StandinServer.start() + "/media/orders/"));
        try (InputStream served = new URL(url).openStream()) {
            // The served bytes must equal those of the picked copy exactly.
            assertArrayEquals(Files.readAllBytes(new File(picked).toPath()), served.readAllBytes());
        }
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.iv_img).performClick();
        PhotoPreviewActivity preview = ClinicUsers.open(app, PhotoPreviewActivity.class);
        assertEquals("1/1", text(preview, R.id.photos_number));
    }

    @Test
    public void aPricedOrderUnpaidEndsOnThePayFailedScreenAFreeOneIsPaidAtOnce() throws Exception {
        ClinicUsers.logIn(app, "13522130012");
        // Doctor 1's priced place leaves an unpaid order at its pay step.
        CreateOrderActivity booking = book(1, 5, R.id.tv_am);
        booking.findViewById(R.id.tv_pay).performClick();
        // With no WeChat on the phone, paying shows tip_no_wechat, finishes the booking screen and
        // starts OrderPayFailedActivity.
        Intent failed = ClinicUsers.awaitStarted(app, OrderPayFailedActivity.class);
        assertEquals(app.getString(R.string.tip_no_wechat), ShadowToast.getTextOfLatestToast());
        assertTrue(booking.isFinishing());
        OrderPayFailedActivity payFailed = Robolectric.buildActivity(OrderPayFailedActivity.class, failed).setup().get();
        payFailed.findViewById(R.id.tv_todetail).performClick();
        ActivityController<OrderDetailActivity> detail = Robolectric.buildActivity(OrderDetailActivity.class,
                ClinicUsers.started(app, OrderDetailActivity.class)).setup();
        // tv_todo, the pay button on the detail, shows once the unpaid order has loaded.
        Ui.waitFor(() -> detail.get().findViewById(R.id.tv_todo).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.ownorder_unpay), text(detail.get(), R.id.tv_status));

        // paying again from the detail: WeChat's answer (not paid) goes back to the detail
        detail.get().findViewById(R.id.tv_todo).performClick();
        Ui.waitFor(() -> app.getString(R.string.tip_no_wechat).equals(ShadowToast.getTextOfLatestToast()));
        // Simulates WeChat's answer with error code -2; WXPayEntryActivity finishes at once and
        // starts the order detail with that code in INTENT_KEY_PAY_REUSLT.
        Intent answer = new Intent(app, WXPayEntryActivity.class).putExtra(WXAPIFactory.EXTRA_ERRCODE, -2);
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get().isFinishing());
        Intent result = ClinicUsers.started(app, OrderDetailActivity.class);
        assertEquals(-2, result.getIntExtra(OrderDetailActivity.INTENT_KEY_PAY_REUSLT, 0));
        // newIntent hands the result to the open detail, which shows the pay-failed toast.
        detail.newIntent(result);
        assertEquals(app.getString(R.string.tip_order_pay_failed), ShadowToast.getTextOfLatestToast());

        // closed from the detail, which shows when: today
        detail.get().findViewById(R.id.tv_closeorder).performClick();
        confirm();
        Ui.waitFor(() -> detail.get().findViewById(R.id.lay_close_time).getVisibility() == View.VISIBLE);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Compared by prefix, so whatever follows the date does not matter.
        assertTrue(text(detail.get(), R.id.tv_close_time).startsWith(today));

        // a doctor who charges nothing: paid at once, the booking waits for the call
        CreateOrderActivity free = book(7, 1, R.id.tv_am);
        assertEquals(app.getString(R.string.createschedule_immediately_pay_free), text(free, R.id.tv_pay));
        free.findViewById(R.id.tv_pay).performClick();
        Ui.waitFor(() -> free.findViewById(R.id.tv_backhome) != null);
        free.findViewById(R.id.tv_todetail).performClick();
        OrderDetailActivity paid = ClinicUsers.open(app, OrderDetailActivity.class);
        Ui.waitFor(() -> paid.findViewById(R.id.layout_root).getVisibility() == View.VISIBLE);
        // A paid order waits as untreated, and its action button completes it.
        assertEquals(app.getString(R.string.ownorder_untreat), text(paid, R.id.tv_status));
        assertEquals(app.getString(R.string.orderdetail_complete_order), text(paid, R.id.tv_todo));
    }

    @Test
    public void closingAndCompletingMoveOrdersBetweenTheTabs() throws Exception {
        ClinicUsers.logIn(app, "13522130013");
        // One priced order left unpaid and one free order paid, so all holds 2, unpaid 1 and
        // untreated 1.
        book(2, 2, R.id.tv_am);
        CreateOrderActivity free = book(7, 2, R.id.tv_pm);
        free.findViewById(R.id.tv_pay).performClick();
        Ui.waitFor(() -> free.findViewById(R.id.tv_backhome) != null);

        OwnOrderActivity orders = myOrders();
        // Tab 0 is shown first, holding both orders.
        tab(orders, 0, 2);
        ListView unpaid = tab(orders, 1, 1);
        assertEquals("医生：Chen Jing Associate chief physician", Ui.text(Ui.row(unpaid, 0), R.id.tv_doctor));
        // The unpaid row's action button closes the order once the dialog is confirmed, and the
        // row leaves the list.
        Ui.row(unpaid, 0).findViewById(R.id.tv_todo).performClick();
        confirm();
        Ui.waitFor(() -> Ui.rows(unpaid) == 0);

        ListView untreated = tab(orders, 2, 1);
        assertEquals(app.getString(R.string.ownorder_completed_treat), Ui.text(Ui.row(untreated, 0), R.id.tv_todo));
        // The untreated row's action completes the order, again after confirmation.
        Ui.row(untreated, 0).findViewById(R.id.tv_todo).performClick();
        confirm();
        Ui.waitFor(() -> Ui.rows(untreated) == 0);

        // both stay under "all", completed and closed, as the server has them
        ListView all = tab(orders, 0, 2);
        ((OrderListFrag) ((ViewPagerAdapter) ((ViewPager) orders.findViewById(R.id.view_pager)).getAdapter()).getItem(0))
                .onListViewRefresh();
        // Row 0 is the completed order and row 1 the closed one, and the closed one shows no
        // action button.
        Ui.waitFor(() -> Ui.rows(all) == 2
                && app.getString(R.string.ownorder_completed).equals(Ui.text(Ui.row(all, 0), R.id.tv_status)));
        assertEquals(app.getString(R.string.ownorder_closed), Ui.text(Ui.row(all, 1), R.id.tv_status));
        assertEquals(View.GONE, Ui.row(all, 1).findViewById(R.id.tv_todo).getVisibility());
    }

    /** The doctor's timetable, opened from the doctor's page as a user opens it. */
    private ActivityController<DoctorScheduleActivity> timetable(long doctor) throws Exception {
        Intent intent = new Intent(app, DoctorIntroActivity.class).putExtra(DoctorIntroActivity.KEY_DOCTOR_ID, doctor);
        DoctorIntroActivity intro = Robolectric.buildActivity(DoctorIntroActivity.class, intent).setup().get();
        // tv_bottom becomes enabled once the doctor has loaded.
        Ui.waitFor(() -> intro.findViewById(R.id.tv_bottom).isEnabled());
        intro.findViewById(R.id.tv_bottom).performClick();
        ActivityController<DoctorScheduleActivity> timetable = Robolectric.buildActivity(DoctorScheduleActivity.class,
                ClinicUsers.started(app, DoctorScheduleActivity.class)).setup();
        ViewGroup days = timetable.get().findViewById(R.id.layout_contentform);
        // The timetable is ready once layout_contentform holds its seven day rows.
        Ui.waitFor(() -> days.getChildCount() == 7);
        return timetable;
    }

    /** The timetable's cell of a day (from today) and part of the day. */
    private static TextView cell(DoctorScheduleActivity timetable, int day, int part) {
        return ((ViewGroup) timetable.findViewById(R.id.layout_contentform)).getChildAt(day).findViewById(part);
    }

    private static int places(TextView slot) {
        String text = slot.getText().toString();
        // Reads 余N as N; any other text, such as the full text, counts as 0. For example, 余3 gives
        // 3.
        return text.startsWith("余") ? Integer.parseInt(text.substring(1)) : 0;
    }

    /** Books a free place of the doctor's timetable; returns the booking screen at its pay step. */
    private CreateOrderActivity book(long doctor, int day, int part) throws Exception {
        ActivityController<DoctorScheduleActivity> timetable = timetable(doctor);
        // Waits for a free place in the chosen cell before clicking it.
        Ui.waitFor(() -> places(cell(timetable.get(), day, part)) > 0);
        cell(timetable.get(), day, part).performClick();
        CreateOrderActivity booking = ClinicUsers.open(app, CreateOrderActivity.class);
        booking.findViewById(R.id.tv_bottom).performClick();
        // Refusals are checked on the way: an empty name first, then the six-digit number, which
        // gets tip_error_tel_type, and finally an eleven-digit number is accepted.
        assertEquals(app.getString(R.string.tip_createorder_no_name), ShadowToast.getTextOfLatestToast());
        describe(booking, "Li Si", "138000", "Headache");
        booking.findViewById(R.id.tv_bottom).performClick();
        assertEquals(app.getString(R.string.tip_error_tel_type), ShadowToast.getTextOfLatestToast());
        describe(booking, "Li Si", "13800002222", "Headache");
        booking.findViewById(R.id.tv_bottom).performClick();
        Ui.waitFor(() -> booking.findViewById(R.id.tv_pay) != null);
        return booking;
    }

    /**
     * Sets all three fields, overwriting earlier text, so book can retry with a corrected number.
     */
    private static void describe(CreateOrderActivity booking, String name, String tel, String symptoms) {
        ((TextView) booking.findViewById(R.id.et_name)).setText(name);
        ((TextView) booking.findViewById(R.id.et_tel)).setText(tel);
        ((TextView) booking.findViewById(R.id.et_describe)).setText(symptoms);
    }

    /** A small real photo in the phone's album. */
    private File photo() throws Exception {
        // pickFromAlbum expects the album to hold just this one photo.
        Album.install();
        return Album.add(app, "IMG_0001.jpg");
    }

    /** The add cell opens the camera-or-album sheet; the album's photo is ticked and taken (a copy, whose path is returned). */
    private String pickFromAlbum(CreateOrderActivity booking, File photo) throws Exception {
        GridView pictures = booking.findViewById(R.id.gv_pic);
        // Cell 0 is the add cell, which starts SelectPicActivity with a limit of nine.
        pictures.getAdapter().getView(0, null, pictures).findViewById(R.id.iv_img).performClick();
        Intent toSheet = ClinicUsers.started(app, SelectPicActivity.class);
        assertEquals(9, toSheet.getIntExtra("INTENT_KEY_SELECTED_LIMITED", 0));
        SelectPicActivity sheet = Robolectric.buildActivity(SelectPicActivity.class, toSheet).setup().get();
        sheet.findViewById(R.id.btn_pick_photo).performClick();
        Intent toAlbum = ClinicUsers.started(app, LocalPhotoSelectorActiviy.class);
        LocalPhotoSelectorActiviy album = Robolectric.buildActivity(LocalPhotoSelectorActiviy.class, toAlbum).setup().get();
        android.widget.GridView grid = album.findViewById(R.id.gv);
        assertEquals(1, grid.getAdapter().getCount());
        // Ticks the only photo, and btn_done then finishes the album with the picked paths as its
        // result.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_image).performClick();
        album.findViewById(R.id.btn_done).performClick();
        Ui.waitFor(album::isFinishing);
        // The album's result goes to the sheet, which must finish and forward its own result; that
        // result is then given to the booking screen.
        shadowOf(sheet).receiveResult(toAlbum, Activity.RESULT_OK, shadowOf(album).getResultIntent());
        assertTrue(sheet.isFinishing());
        Intent picked = shadowOf(sheet).getResultIntent();
        shadowOf(booking).receiveResult(toSheet, Activity.RESULT_OK, picked);
        // The returned path is the copy, which is compared later with the bytes the server serves.
        return picked.getStringArrayListExtra("FILE_PATHS").get(0);
    }

    /** My orders, from the Me tab of the main window. */
    private OwnOrderActivity myOrders() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("OwnCenter");
        // Lets the tab switch attach the Me page before layout_myorder is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.layout_myorder).performClick();
        return ClinicUsers.open(app, OwnOrderActivity.class);
    }

    /**
     * Shows a tab of my orders and returns its list once it holds that many orders. A tab made
     * beside the shown one loads from the server, stores the orders half a second later and reads
     * them back when shown: it is shown after that.
     */
    private static ListView tab(OwnOrderActivity orders, int position, int rows) throws Exception {
        ViewPager pager = orders.findViewById(R.id.view_pager);
        OrderListFrag frag = (OrderListFrag) ((ViewPagerAdapter) pager.getAdapter()).getItem(position);
        // Applies only to a page already built beside the current one: wait for its rows, then
        // idle 600 ms so that its storing, 500 ms after loading, has run before it is shown.
        if (frag.getView() != null && pager.getCurrentItem() != position) {
            ListView loaded = frag.getView().findViewById(R.id.lv_orders);
            Ui.waitFor(() -> Ui.rows(loaded) == rows);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
        pager.setCurrentItem(position);
        // After the page is shown, its list is read back and must hold the expected rows.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = frag.getView().findViewById(R.id.lv_orders);
        Ui.waitFor(() -> Ui.rows(list) == rows);
        return list;
    }

    /** The sure button of the confirmation dialog. */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
