/*
 * Drives the doctor schedule screens under Robolectric against StandinServer, which is started
 * once for the class. The first test goes from the home tab to a paged doctor list and then to a
 * doctor page. The second retries a load-more after the network drops. The third covers the doctor
 * search and the history it stores, and the last covers likes on a doctor page. ClinicUsers logs
 * users in by phone number, and the @After hook clears both user stores so no test inherits a
 * login. Results that arrive or are stored in the background are awaited on a condition before
 * anything is asserted or a screen is rebuilt.
 */
package com.evrovio.android.ui.schedule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.evrovio.android.R;
import com.evrovio.android.testing.ClinicUsers;
import com.evrovio.android.ui.LoginActivity;
import com.evrovio.android.ui.MainActivity;
import com.velroro.frame.beans.dbmodle.Doctor;
import com.velroro.frame.beans.dbmodle.SearchHistory;
import com.velroro.frame.cache.UserCache;
import com.velroro.frame.model.SearchHistoryModel;
import com.velroro.utils.ui.view.SearchView;

import hk.taldazo.facade.config.ConfigurationImpl;
import hk.taldazo.facade.user.LoginUserManager;
import hk.taldazo.testing.Ui;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

import standin.server.StandinServer;

/** The doctors from the home tab: the list and its pages, the search with its history, a like. */
@RunWith(RobolectricTestRunner.class)
public class DoctorsTest {

    /**
     * One application instance serves the login helper, the connectivity service lookup and every
     * intent built in this class.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once before any test, because every screen here loads its doctors, likes and search
        // results from this server.
        StandinServer.start();
    }

    /** The clinic and dialer users are kept in memory across the tests of a run. */
    @After
    public void logOut() {
        // The cache and the login manager each hold a user, so both are cleared; otherwise the
        // next test could start logged in.
        UserCache.getInstance().logout();
        LoginUserManager.logout(new ConfigurationImpl(app));
    }

    @Test
    public void theHomeTabOpensTheDoctorListWhichPagesAndOpensADoctor() throws Exception {
        // Logs in before MainActivity is built, so the home tab and the list start with a clinic
        // user.
        ClinicUsers.logIn(app, "13522130001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        // Runs the tab switch's queued main-looper work so the schedule entry is in place before
        // it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.lay_scheduledoctor).performClick();
        // The list under test is the screen that the click above started.
        ScheduleDocActivity list = ClinicUsers.open(app, ScheduleDocActivity.class);

        // callable doctors first, ten a page
        ListView doctors = list.findViewById(R.id.lv_doctor);
        // The first page arrives asynchronously and holds ten doctors, with the callable ones
        // first.
        Ui.waitFor(() -> Ui.rows(doctors) == 10);
        assertEquals("Li Wei", Ui.text(Ui.row(doctors, 0), R.id.tv_name));
        assertEquals("Guo Qiang", Ui.text(Ui.row(doctors, 6), R.id.tv_name));
        // The adapter's last position is the footer, not a doctor, so clicking the view built
        // there asks for the next page. Here that page adds two doctors: 10 + 2 = 12 rows.
        View more = doctors.getAdapter().getView(doctors.getCount() - 1, null, doctors);
        more.performClick();
        Ui.waitFor(() -> Ui.rows(doctors) == 12);
        assertEquals("He Ping", Ui.text(Ui.row(doctors, 11), R.id.tv_name));
        // the last page leaves the end of the list under it
        assertEquals(list.getString(R.string.scheduledoc_list_bottom_tips),
                Ui.text(doctors.getAdapter().getView(doctors.getCount() - 1, null, doctors), R.id.tv_tips));

        // Row index 1, the second doctor, carries id 2. The extra is read with a default of 0, so
        // a missing id would fail the assert.
        Ui.row(doctors, 1).performClick();
        Intent intro = ClinicUsers.started(app, DoctorIntroActivity.class);
        assertEquals(2L, intro.getLongExtra(DoctorIntroActivity.KEY_DOCTOR_ID, 0));
    }

    @Test
    public void aLoadMoreWithoutNetworkAsksForTheSamePageLater() throws Exception {
        // Built directly without a login, the list still loads its first page of ten.
        ScheduleDocActivity list = Robolectric.buildActivity(ScheduleDocActivity.class).setup().get();
        ListView doctors = list.findViewById(R.id.lv_doctor);
        Ui.waitFor(() -> Ui.rows(doctors) == 10);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored after the offline click.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(connectivity);
        // A null active network makes the footer click happen offline. Restoring it and clicking
        // again must still reach row 12, so the page the failed click skipped is the one fetched.
        network.setActiveNetworkInfo(null);
        doctors.getAdapter().getView(doctors.getCount() - 1, null, doctors).performClick();
        network.setActiveNetworkInfo(online);
        doctors.getAdapter().getView(doctors.getCount() - 1, null, doctors).performClick();
        Ui.waitFor(() -> Ui.rows(doctors) == 12);
        assertEquals("He Ping", Ui.text(Ui.row(doctors, 11), R.id.tv_name));
    }

    @Test
    public void aSearchFindsDoctorsAndKeepsItsKeyInTheHistory() throws Exception {
        ScheduleDocActivity list = Robolectric.buildActivity(ScheduleDocActivity.class).setup().get();
        list.findViewById(R.id.view_docsearch).performClick();
        // One second of idle lets the click start the search screen and any delayed work run
        // before that screen is picked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SearchDocActivity search = ClinicUsers.open(app, SearchDocActivity.class);
        // This single list shows search results after a search and the stored keys when the box is
        // empty.
        ListView results = search.findViewById(R.id.lv_history);
        assertEquals(0, Ui.rows(results));

        // Each key matches differently: "Wang" finds one doctor by name, "heart centre" finds two,
        // and "nobody" finds none.
        search("Wang", search);
        Ui.waitFor(() -> Ui.rows(results) == 1);
        assertEquals("Wang Fang", Ui.text(Ui.row(results, 0), R.id.tv_name));
        search("heart centre", search);
        Ui.waitFor(() -> Ui.rows(results) == 2);
        assertEquals("Huang Min", Ui.text(Ui.row(results, 1), R.id.tv_name));
        search("nobody", search);
        Ui.waitFor(() -> Ui.rows(results) == 0);

        // an empty box shows the history: found keys only, newest first; it outlives the screen
        query(search).setText("");
        // Only the two keys that found doctors are listed, newest first; "nobody" found no one and
        // is not kept.
        assertEquals(2, Ui.rows(results));
        assertEquals("heart centre", Ui.text(Ui.row(results, 0), R.id.tv_history));
        assertEquals("Wang", Ui.text(Ui.row(results, 1), R.id.tv_history));
        // Searching "Wang" again moves it to the front instead of adding a second copy, as the
        // stored order checked next shows.
        search("Wang", search);
        Ui.waitFor(() -> Ui.rows(results) == 1);
        // Waits for storage to hold exactly these keys before building a new screen, so the rows
        // shown come from storage and not from the old screen.
        SearchDocActivity again = reopened("Wang", "heart centre");
        ListView history = again.findViewById(R.id.lv_history);
        assertEquals("Wang", Ui.text(Ui.row(history, 0), R.id.tv_history));
        assertEquals("heart centre", Ui.text(Ui.row(history, 1), R.id.tv_history));

        // delete one, then clear all
        Ui.row(history, 0).findViewById(R.id.iv_delete).performClick();
        // The delete icon on row 0 removed "Wang", leaving only "heart centre".
        assertEquals(1, Ui.rows(history));
        assertEquals("heart centre", Ui.text(Ui.row(history, 0), R.id.tv_history));
        // The last adapter position under the history is the clear-all entry. Reopening with no
        // keys then waits until storage is empty as well.
        history.getAdapter().getView(history.getCount() - 1, null, history).performClick();
        assertEquals(0, Ui.rows(history));
        assertEquals(0, Ui.rows((ListView) reopened().findViewById(R.id.lv_history)));
    }

    @Test
    public void aLikeCountsOnceAndNeedsALogin() throws Exception {
        // This is a different user from the list test, because the liked flag is per user while
        // the count is per doctor.
        ClinicUsers.logIn(app, "13522130003");
        DoctorIntroActivity page = openDoctor(2);
        View shown = page.getWindow().getDecorView();
        // The count starts at 6 and the first like makes it 7. The one-second idle after the
        // second click gives any reply time to land before the count is checked again.
        Ui.waitFor(() -> "6".equals(Ui.text(shown, R.id.tv_laud_count)));
        page.findViewById(R.id.iv_laud).performClick();
        Ui.waitFor(() -> "7".equals(Ui.text(shown, R.id.tv_laud_count)));
        page.findViewById(R.id.iv_laud).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("7", Ui.text(shown, R.id.tv_laud_count));

        // the server keeps it: liked once by this user, counted once
        DoctorIntroActivity later = openDoctor(2);
        Ui.waitFor(() -> "7".equals(Ui.text(later.getWindow().getDecorView(), R.id.tv_laud_count)));
        // mDoc is the doctor this page loaded. A like_clicked of 1 is the server's record that
        // this user has liked doctor 2.
        assertEquals(1, later.mDoc.getLike_clicked());

        // each doctor page keeps its own doctor: another page opened meanwhile changes nothing here
        DoctorIntroActivity other = openDoctor(1);
        // Waits until doctor 1's page has enabled its bottom button, so its load has finished
        // before the older page is used.
        Ui.waitFor(() -> other.findViewById(R.id.tv_bottom).isEnabled());
        // Doctor 2's page must pass its own doctor to the schedule, not doctor 1, which was loaded
        // after it.
        later.findViewById(R.id.tv_bottom).performClick();
        Intent schedule = ClinicUsers.started(app, DoctorScheduleActivity.class);
        assertEquals("Chen Jing", ((Doctor) schedule.getSerializableExtra(DoctorScheduleActivity.KEY_DOCTOR)).getName());

        // logged out, a like asks for the login first
        UserCache.getInstance().logout();
        // Only the cache logout runs here, yet the page still shows the stored count of 7.
        DoctorIntroActivity anonymous = openDoctor(2);
        Ui.waitFor(() -> "7".equals(Ui.text(anonymous.getWindow().getDecorView(), R.id.tv_laud_count)));
        anonymous.findViewById(R.id.iv_laud).performClick();
        // Without a user, the like click is expected to start LoginActivity.
        ClinicUsers.started(app, LoginActivity.class);
    }

    private DoctorIntroActivity openDoctor(long id) {
        // Puts the id under the same key the list uses when it opens a doctor.
        Intent intent = new Intent(app, DoctorIntroActivity.class).putExtra(DoctorIntroActivity.KEY_DOCTOR_ID, id);
        return Robolectric.buildActivity(DoctorIntroActivity.class, intent).setup().get();
    }

    /** Types the key and presses the keyboard's search key. */
    private static void search(String key, SearchDocActivity search) {
        query(search).setText(key);
        // The search runs on this editor action. Setting the text alone, as the empty-box step
        // does, only switches the list back to the history.
        query(search).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static EditText query(SearchDocActivity search) {
        // The query box is the EditText inside the custom SearchView.
        return ((SearchView) search.findViewById(R.id.view_search)).getEtQuery();
    }

    /** The search page opened again once the history it writes in the background holds these keys, newest first. */
    private SearchDocActivity reopened(String... keys) throws Exception {
        // Stored history is read per user id, taken once before the wait.
        long user = UserCache.getInstance().getCurrentUserID();
        Ui.waitFor(() -> {
            List<String> stored = new ArrayList<String>();
            // A null result counts as no keys, so reopened() with no arguments succeeds once
            // storage is empty.
            List<SearchHistory> histories = new SearchHistoryModel().getDoctorHistory(user);
            for (int i = 0; histories != null && i < histories.size(); i++) {
                stored.add(histories.get(i).getHistory());
            }
            // List.equals compares element by element in order, so the newest-first order is
            // checked too.
            return stored.equals(Arrays.asList(keys));
        });
        return Robolectric.buildActivity(SearchDocActivity.class).setup().get();
    }
}
