/*
 * Follows the screens the home and SeekMe tabs open, against the server that StandinServer.start()
 * brings up: a channel's category tabs and paged article lists, a channel list after the screen is
 * recreated, the give-medicine channel's single page, writing and liking a comment, and signing up
 * for a movement and cancelling. Tab fragments are hosted in ClinicStartTest.Host through the
 * local open(); the screens they start are obtained through ClinicUsers.open or
 * ClinicUsers.started with the application and the expected class. Pager pages are found by the
 * tag format FragmentPagerAdapter gives its pages. After each test both the clinic and dialer
 * users are logged out.
 */
package com.evrovio.android.ui.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovio.android.R;
import com.evrovio.android.testing.ClinicUsers;
import com.evrovio.android.ui.ClinicStartTest;
import com.evrovio.android.ui.LoginActivity;
import com.evrovio.android.ui.home.PinkMeFrag;
import com.evrovio.android.ui.home.SeekMeFrag;
import com.velroro.frame.cache.UserCache;
import com.velroro.utils.ui.view.ViewPager;
import com.velroro.utils.ui.view.pagerindicator.TabPageIndicator;

import hk.taldazo.facade.config.ConfigurationImpl;
import hk.taldazo.facade.user.LoginUserManager;
import hk.taldazo.testing.Ui;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandinServer;

/** The screens the home and SeekMe tabs open: channel lists, give-medicine, article detail and comments, movements. */
@RunWith(RobolectricTestRunner.class)
public class ClinicReadingTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once per class, before any test, so every screen's requests have a server to answer
        // them.
        StandinServer.start();
    }

    /** The clinic and dialer users are kept in memory across the tests of a run. */
    @After
    public void logOut() {
        // Both logouts are needed because the comment and movement tests log in; otherwise a later
        // test's first click would skip the login screen they expect.
        UserCache.getInstance().logout();
        LoginUserManager.logout(new ConfigurationImpl(app));
    }

    /**
     * The more button below is asserted visible only because the six tab labels, measured with
     * native graphics, are wider than the screen.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths for the tab strip
    public void aHomeChannelOpensItsCategoryTabsAndPagesOfArticles() throws Exception {
        ClinicStartTest.Host home = open(new PinkMeFrag());
        TextView features = home.findViewById(R.id.tv_doctorfeatures);
        // The channel label is filled from the server, so the wait makes the click below open a
        // channel that has its data.
        Ui.waitFor(() -> "Doctor features".equals(features.getText().toString()));
        home.findViewById(R.id.lay_doctorfeatures).performClick();
        ArticleListActivity channel = ClinicUsers.open(app, ArticleListActivity.class);
        TabPageIndicator tabs = channel.findViewById(R.id.view_indicator);
        // Six tab views mean the category list has arrived; Interviews is the first, so page 0
        // holds its articles.
        Ui.waitFor(() -> tabs.getTabLayout().getChildCount() == 6);
        assertEquals("Interviews", ((TextView) tabs.getTabLayout().getChildAt(0)).getText().toString());

        // ten a page; the footer loads the next, and the last page ends the list
        ListView interviews = page(channel, 0);
        // The first page holds ten rows; clicking the footer, the adapter's last position, asks
        // for the next page, and the total of 12 means that page held two and was the last.
        Ui.waitFor(() -> Ui.rows(interviews) == 10);
        assertEquals("Sleep and blood pressure", Ui.text(Ui.row(interviews, 0), R.id.tv_title));
        interviews.getAdapter().getView(interviews.getAdapter().getCount() - 1, null, interviews).performClick();
        Ui.waitFor(() -> Ui.rows(interviews) == 12);
        assertEquals("An allergist answers readers", Ui.text(Ui.row(interviews, 11), R.id.tv_title));
        // After that short page the footer shows the end-of-list tip rather than loading again.
        assertEquals(channel.getString(R.string.articlelist_list_bottom_tips),
                Ui.text(interviews.getAdapter().getView(interviews.getAdapter().getCount() - 1, null, interviews), R.id.tv_tips));

        // the tabs are wider than the screen: the grid of every category picks one
        View more = channel.findViewById(R.id.iv_tab_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        // The grid sits in the popup window the more button opened, reached through the shadow
        // application's latest popup.
        AdapterView<?> grid = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.gv_category);
        assertEquals(6, grid.getAdapter().getCount());
        // Row 0 is marked selected because the pager is still on page 0.
        assertTrue(grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_name).isSelected());
        // Picking position 2 moves the pager to page 2, whose list then loads a single row for
        // that category.
        grid.performItemClick(null, 2, 2);
        assertEquals(2, ((ViewPager) channel.findViewById(R.id.view_pager)).getCurrentItem());
        ListView surgery = page(channel, 2);
        Ui.waitFor(() -> Ui.rows(surgery) == 1);
        assertEquals("Before an operation", Ui.text(Ui.row(surgery, 0), R.id.tv_title));
    }

    @Test
    public void aChannelPageComesBackWhenTheSystemRecreatesTheScreen() throws Exception {
        ClinicStartTest.Host home = open(new PinkMeFrag());
        TextView features = home.findViewById(R.id.tv_doctorfeatures);
        Ui.waitFor(() -> "Doctor features".equals(features.getText().toString()));
        home.findViewById(R.id.lay_doctorfeatures).performClick();
        // The activity is built from the intent ClinicUsers.started returns, so the controller can
        // later recreate it; page 1 loads too, as the pager keeps the neighbour of the current
        // page.
        ActivityController<ArticleListActivity> controller = Robolectric.buildActivity(ArticleListActivity.class, ClinicUsers.started(app, ArticleListActivity.class)).setup();
        ListView interviews = page(controller.get(), 0);
        ListView next = page(controller.get(), 1);
        Ui.waitFor(() -> Ui.rows(interviews) == 10 && Ui.rows(next) > 0);

        // recreate saves state, destroys the activity and builds a new instance, so the page is
        // looked up again through controller.get() rather than reusing interviews.
        controller.recreate();
        ListView recreated = page(controller.get(), 0);
        Ui.waitFor(() -> Ui.rows(recreated) == 10);
        assertEquals("Sleep and blood pressure", Ui.text(Ui.row(recreated, 0), R.id.tv_title));
    }

    @Test
    public void giveMedicineListsItsChannelUnderItsAdsOnce() throws Exception {
        ClinicStartTest.Host home = open(new PinkMeFrag());
        TextView medicine = home.findViewById(R.id.tv_givemedicine);
        Ui.waitFor(() -> "Give medicine".equals(medicine.getText().toString()));
        home.findViewById(R.id.lay_givemedicine).performClick();
        GiveMedinceActivity channel = ClinicUsers.open(app, GiveMedinceActivity.class);
        // Exactly one page fragment is expected for this channel, and its indicator is hidden.
        Ui.waitFor(() -> channel.getSupportFragmentManager().getFragments().size() == 1);
        assertEquals(View.GONE, channel.findViewById(R.id.layout_indicator).getVisibility());
        ListView list = page(channel, 0);
        // The ads pager is read from the view the list's adapter returns at position 1; the wait
        // below needs its adapter set with one ad.
        android.support.v4.view.ViewPager ads = list.getAdapter().getView(1, null, list).findViewById(R.id.view_ad_pager);
        Ui.waitFor(() -> Ui.rows(list) == 3 && ads.getAdapter() != null && ads.getAdapter().getCount() == 1);
        assertEquals("Washing hands the right way", Ui.text(Ui.row(list, 0), R.id.tv_title));

        // the page's view is made again: one ad header still
        int headers = list.getHeaderViewsCount();
        Fragment page = channel.getSupportFragmentManager().getFragments().get(0);
        FragmentManager fragments = channel.getSupportFragmentManager();
        fragments.beginTransaction().detach(page).commitNow();
        fragments.beginTransaction().attach(page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(headers, list.getHeaderViewsCount());
    }

    @Test
    public void aCommentFromTheDetailComesFirstInTheListAndALikeCountsOnce() throws Exception {
        ClinicStartTest.Host home = open(new PinkMeFrag());
        ListView articles = home.findViewById(R.id.lv_lists);
        Ui.waitFor(() -> Ui.rows(articles) == 6);
        // The first article's comment count as the home list shows it; the detail must show the
        // same, and one more after sending, e.g. 3 before becomes 4.
        int comments = Integer.parseInt(Ui.text(Ui.row(articles, 0), R.id.tv_comment_count));
        Ui.row(articles, 0).performClick();
        ArticleDetailActivity detail = ClinicUsers.open(app, ArticleDetailActivity.class);
        TextView count = detail.findViewById(R.id.tv_comment_count);
        assertEquals(String.valueOf(comments), count.getText().toString());

        // writing needs the clinic login
        detail.findViewById(R.id.tv_comment).performClick();
        // The first click without a login starts the clinic LoginActivity; logIn then signs in a
        // clinic user so the second click opens the editor.
        ClinicUsers.started(app, LoginActivity.class);
        ClinicUsers.logIn(app, "13512120001");
        detail.findViewById(R.id.tv_comment).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_edit_comment).getVisibility());
        ((TextView) detail.findViewById(R.id.et_comment)).setText("Cool water helps");
        detail.findViewById(R.id.btn_send).performClick();
        // The count is polled because sending goes to the server; the editor is hidden again once
        // it answers.
        Ui.waitFor(() -> String.valueOf(comments + 1).equals(count.getText().toString()));
        assertEquals(View.GONE, detail.findViewById(R.id.layout_edit_comment).getVisibility());

        detail.findViewById(R.id.lay_tocommentlist).performClick();
        // The comment list is started for a result, so the same intent builds it here and later
        // carries the result back to the detail.
        Intent toList = shadowOf(detail).getNextStartedActivityForResult().intent;
        CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class, toList).setup().get();
        ListView rows = list.findViewById(R.id.lv_comments);
        // The new comment is the newest, so it sits at row 0 with no likes.
        Ui.waitFor(() -> Ui.rows(rows) == comments + 1);
        assertEquals("Cool water helps", Ui.text(Ui.row(rows, 0), R.id.tv_content));
        assertEquals("0", Ui.text(Ui.row(rows, 0), R.id.tv_laud_count));
        // the list's own row, laid out under the pull header
        View shown = rows.getChildAt(rows.getHeaderViewsCount());
        // getChildAt at the header count reaches the row actually on screen, whose count label the
        // click updates and the wait reads back.
        shown.findViewById(R.id.iv_laud).performClick();
        Ui.waitFor(() -> "1".equals(Ui.text(shown, R.id.tv_laud_count)));
        // A second click on the same like must not count again; a fresh list below checks what the
        // server stored.
        shown.findViewById(R.id.iv_laud).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the server counted the like once, as this user's
        CommentListActivity again = Robolectric.buildActivity(CommentListActivity.class, toList).setup().get();
        ListView againRows = again.findViewById(R.id.lv_comments);
        Ui.waitFor(() -> Ui.rows(againRows) == comments + 1);
        View first = Ui.row(againRows, 0);
        assertEquals("1", Ui.text(first, R.id.tv_laud_count));
        assertEquals(R.drawable.icon_doc_lauded,
                shadowOf(((ImageView) first.findViewById(R.id.iv_laud)).getDrawable()).getCreatedFromResId());

        // back from the list, the detail asks the server again
        list.onBackPressed();
        // receiveResult hands the list's result code to the detail with the same intent, as
        // onActivityResult would; blanking the count first makes the wait prove the detail fetched
        // again.
        shadowOf(detail).receiveResult(toList, shadowOf(list).getResultCode(), null);
        count.setText("");
        Ui.waitFor(() -> String.valueOf(comments + 1).equals(count.getText().toString()));
    }

    @Test
    public void aMovementIsSignedUpForAndCancelled() throws Exception {
        ClinicStartTest.Host seek = open(new SeekMeFrag());
        TextView first = seek.findViewById(R.id.tv_fan_needtoknow);
        Ui.waitFor(() -> "Mother and baby".equals(first.getText().toString()));
        seek.findViewById(R.id.tv_lastest_movement).performClick();
        MovementListActivity movements = ClinicUsers.open(app, MovementListActivity.class);
        TabPageIndicator tabs = movements.findViewById(R.id.view_indicator);
        // Three tabs for the movement categories; page 0 then shows two movements, the first still
        // open for sign-up.
        Ui.waitFor(() -> tabs.getTabLayout().getChildCount() == 3);
        ListView talks = page(movements, 0);
        Ui.waitFor(() -> Ui.rows(talks) == 2);
        assertEquals(movements.getString(R.string.movementlist_valid), Ui.text(Ui.row(talks, 0), R.id.tv_status));

        // the last tab and back: the first page's view is made again
        ViewPager pager = movements.findViewById(R.id.view_pager);
        // Idling after each move lets the pager's fragment transactions run before the next step.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();

        Ui.row(talks, 0).performClick();
        MovementDetailActivity detail = ClinicUsers.open(app, MovementDetailActivity.class);
        TextView bottom = detail.findViewById(R.id.tv_bottom);
        Ui.waitFor(() -> detail.getString(R.string.movementdetail_to_apply).equals(bottom.getText().toString()));
        // The page the WebView last loaded is fetched again over HTTP by read(), so the places
        // count comes from the server's current page.
        String page = shadowOf((android.webkit.WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(read(page).contains("Places taken: 1 of 20"));

        // signing up needs the clinic login
        bottom.performClick();
        ClinicUsers.started(app, LoginActivity.class);
        ClinicUsers.logIn(app, "13512120002");
        bottom.performClick();
        Ui.waitFor(() -> detail.getString(R.string.movementdetail_to_cancel_apply).equals(bottom.getText().toString()));
        // After signing up, places taken go from 1 to 2 of 20; cancelling below brings them back
        // to 1.
        assertTrue(read(page).contains("Places taken: 2 of 20"));

        bottom.performClick();
        // Cancelling asks for confirmation; btn_right of the latest dialog confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        Ui.waitFor(() -> detail.getString(R.string.movementdetail_to_apply).equals(bottom.getText().toString()));
        assertTrue(read(page).contains("Places taken: 1 of 20"));

        // a full movement, one whose sign-up has closed, one that has ended
        pager.setCurrentItem(2, false);
        ListView family = page(movements, 2);
        Ui.waitFor(() -> Ui.rows(family) == 2);
        assertEquals(detail.getString(R.string.movementdetail_full_quota), bottomOf(family, 0));
        assertEquals(detail.getString(R.string.movementdetail_end), bottomOf(family, 1));
        pager.setCurrentItem(1, false);
        ListView checks = page(movements, 1);
        Ui.waitFor(() -> Ui.rows(checks) == 2);
        assertEquals(detail.getString(R.string.movementdetail_apply_end), bottomOf(checks, 1));
    }

    /** The bottom button of the detail a movement row opens. */
    private String bottomOf(ListView list, int row) throws Exception {
        // Each call builds a new detail screen for that row; the button becomes visible once the
        // movement's data has arrived.
        Ui.row(list, row).performClick();
        MovementDetailActivity detail = ClinicUsers.open(app, MovementDetailActivity.class);
        TextView bottom = detail.findViewById(R.id.tv_bottom);
        Ui.waitFor(() -> bottom.getVisibility() == View.VISIBLE);
        assertFalse(bottom.isEnabled());
        return bottom.getText().toString();
    }

    /** The list of a page of a list screen's pager. */
    private static ListView page(android.support.v4.app.FragmentActivity screen, int position) throws Exception {
        // Pages are tagged by the pager's id and position; the wait covers pages the pager adds
        // asynchronously and views created only after the fragment.
        String tag = "android:switcher:" + R.id.view_pager + ":" + position;
        Ui.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null
                && screen.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return screen.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.lv_lists);
    }

    private static ClinicStartTest.Host open(Fragment fragment) {
        ClinicStartTest.Host host = Robolectric.buildActivity(ClinicStartTest.Host.class).setup().get();
        // commitNow puts the fragment's views in place on return, and the idle runs what it posted
        // while starting.
        host.getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    private static String read(String url) throws Exception {
        // Reads the whole response as UTF-8; try-with-resources closes the stream even when
        // reading fails.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
