/*
 * Robolectric tests of the Contacts tab, run over a PhoneBook installed fresh for each test, with
 * StandinServer for the sync. open hosts a ContactFragmentTab in a bare FragmentActivity and
 * commits it synchronously. The first test fills 21 contacts and checks three things: the letter
 * headers appear only on the first row of each letter, touching the letter index scrolls, and the
 * search filters the list and then restores it. The second test drives the pull-to-refresh
 * directly: it first fails for an unknown user, then lists the numbers that the server knows as
 * cloud contacts.
 */
package hk.taldazo.oem.tab;

import static hk.taldazo.testing.Ui.row;
import static hk.taldazo.testing.Ui.rows;
import static hk.taldazo.testing.Ui.text;
import static hk.taldazo.testing.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evrovio.android.host.PhoneBook;

import hk.taldazo.facade.bo.User;
import hk.taldazo.facade.config.ConfigurationImpl;
import hk.taldazo.facade.contact.CloudContactManager;
import hk.taldazo.facade.user.LoginUserManager;
import hk.taldazo.oem.R;
import hk.taldazo.testing.DialerUsers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandinServer;

/**
 * The Contacts tab over the phone book: the contacts with their letters, the letter index, the
 * search, and the pull-to-refresh sync that marks the registered numbers as cloud contacts.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactFragmentTabTest {

    private Context context;
    private PhoneBook book;

    @Before
    public void setUp() throws Exception {
        StandinServer.start();
        context = RuntimeEnvironment.getApplication();
        // The provider is installed before the tab opens so the tab reads these contacts.
        book = PhoneBook.install();
    }

    @After
    public void tearDown() {
        LoginUserManager.logout(new ConfigurationImpl(context));
        StandinServer.stop();
    }

    private ContactFragmentTab open() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ContactFragmentTab tab = new ContactFragmentTab();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab;
    }

    @Test
    public void phoneContactsListUnderTheirLettersAndTheIndexAndSearchFindThem() throws Exception {
        // Alice, Andy and Bob give rows 0 to 2, C to K give 3 to 11, 李雷 takes row 12, and M to T
        // give 13 to 20, for 21 rows in all.
        book.addContact("Alice", "Alice", "13900000001");
        book.addContact("Andy", "Andy", "13900000002");
        book.addContact("Bob", "Bob", "13900000003");
        for (char c = 'C'; c <= 'K'; c++) {
            // Phone numbers run from 13900000100 for Cora to 13900000108 for Kora.
            book.addContact(c + "ora", c + "ora", "1390000010" + (c - 'C'));
        }
        // The second argument carries the pinyin that files 李雷 under L, between the K and M
        // contacts.
        book.addContact("李雷", "LI 李 LEI 雷", "13900000004");
        for (char c = 'M'; c <= 'T'; c++) {
            book.addContact(c + "ira", c + "ira", "1390000020" + (c - 'M'));
        }
        User user = new User();
        user.setUserNumber("13900000000");
        LoginUserManager.setLoginUser(new ConfigurationImpl(context), user);
        View page = open().getView();
        // Without this tap the list holds only cloud contacts, which is what the sync test below
        // relies on.
        page.findViewById(R.id.btn_whole).performClick();
        final ListView list = (ListView) page.findViewById(R.id.listview);
        waitFor(() -> rows(list) == 21);

        View alice = row(list, 0);
        assertEquals("Alice", text(alice, R.id.linkman_text));
        assertEquals("A", text(alice, R.id.linkman_title));
        assertEquals(View.VISIBLE, alice.findViewById(R.id.linkman_title_layout).getVisibility());
        // Andy shares Alice's letter, so his header is hidden.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.linkman_title_layout).getVisibility());
        View lilei = row(list, 12);
        assertEquals("李雷", text(lilei, R.id.linkman_text));
        assertEquals("L", text(lilei, R.id.linkman_title));
        assertEquals(View.VISIBLE, lilei.findViewById(R.id.linkman_title_layout).getVisibility());

        // touching L on the index brings 李雷 to the top of the list
        View index = page.findViewById(R.id.letterlistview);
        // y is the middle of slot 12 when the index height is split into 27 equal slots; for
        // example, a height of 540 gives 20-pixel slots and y = 250.
        float y = index.getHeight() * (12 + 0.5f) / 27;
        long now = SystemClock.uptimeMillis();
        index.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        // List positions count header views, so 李雷's row 12 is offset by the header count.
        waitFor(() -> list.getFirstVisiblePosition() == list.getHeaderViewsCount() + 12);

        EditText search = (EditText) page.findViewById(R.id.contact_autotextview);
        search.setText("an");
        // Of the 21 names, only Andy contains "an".
        waitFor(() -> rows(list) == 1);
        assertEquals("Andy", text(row(list, 0), R.id.linkman_text));
        // Closing the search brings back the full list of 21 rows.
        page.findViewById(R.id.contact_search_close).performClick();
        waitFor(() -> rows(list) == 21);
    }

    @Test
    public void pullToRefreshMarksTheRegisteredNumbersAsCloudContacts() throws Exception {
        book.addContact("Friend", "Friend", "13911110002");
        // 13800000000 is never registered in this test, yet the successful sync lists it.
        book.addContact("Demo", "Demo", "13800000000");
        book.addContact("Stranger", "Stranger", "13911110003");
        User user = new User();
        user.setUserNumber("13911110001");
        // Set without registering on the server, so the first sync below has no user to sync for.
        LoginUserManager.setLoginUser(new ConfigurationImpl(context), user);
        ContactFragmentTab tab = open();
        final ListView list = (ListView) tab.getView().findViewById(R.id.listview);

        // the server knows no such user: the sync fails and no contact is a cloud contact
        tab.onListViewRefresh();
        waitFor(() -> context.getString(R.string.phonebook_failedtosync).equals(ShadowToast.getTextOfLatestToast()));
        // No rows: the list holds only cloud contacts, and none exist yet.
        assertEquals(0, rows(list));

        // Registering the caller and Friend's number gives the next sync a user and a cloud
        // contact to report.
        DialerUsers.registerAndLogIn(context, "13911110001");
        DialerUsers.register(context, "13911110002");
        tab.onListViewRefresh();
        waitFor(() -> rows(list) == 2);
        assertEquals(context.getString(R.string.phonebook_syncsuccessed), ShadowToast.getTextOfLatestToast());
        // The two cloud contacts appear in name order, and Stranger's number is left out.
        assertEquals("Demo", text(row(list, 0), R.id.linkman_text));
        assertEquals("Friend", text(row(list, 1), R.id.linkman_text));
        assertTrue(CloudContactManager.isCloudNumber(context, "13911110002"));
        assertFalse(CloudContactManager.isCloudNumber(context, "13911110003"));
    }
}
