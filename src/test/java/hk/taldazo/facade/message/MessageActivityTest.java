/*
 * Drives the system-message flow end to end against the local server started by StandinServer,
 * with a user registered and logged in through DialerUsers. The Contacts tab is hosted in a plain
 * FragmentActivity so the unread badge can be watched. MessageActivity is then started from the
 * intent the helper row produced. Background fetches and database writes are awaited with waitFor.
 * The stored helper counts rows directly in the message table, to check what the list does not
 * show.
 */
package hk.taldazo.facade.message;

import static hk.taldazo.testing.Ui.row;
import static hk.taldazo.testing.Ui.rows;
import static hk.taldazo.testing.Ui.text;
import static hk.taldazo.testing.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evrovio.android.host.PhoneBook;

import hk.taldazo.facade.R;
import hk.taldazo.facade.config.ConfigurationImpl;
import hk.taldazo.facade.data.MessageManager;
import hk.taldazo.facade.user.LoginUserManager;
import hk.taldazo.oem.tab.ContactFragmentTab;
import hk.taldazo.testing.DialerUsers;

import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandinServer;

/**
 * The system messages, opened from the Contacts tab's helper icon: fetched from the server, listed
 * newest first and marked read, each stored once; delete and clear through the context menu.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    private static final String USER = "13933330001";

    private Context context;

    @Before
    public void setUp() throws Exception {
        StandinServer.start();
        context = RuntimeEnvironment.getApplication();
        PhoneBook.install();
    }

    @After
    public void tearDown() {
        // Logging out in tearDown keeps the stored login from carrying over into the next test.
        LoginUserManager.logout(new ConfigurationImpl(context));
        StandinServer.stop();
    }

    @Test
    public void messagesListNewestFirstOnceEachAndDeleteAndClearOnlyTheUsers() throws Exception {
        DialerUsers.registerAndLogIn(context, USER);
        // setup takes the activity through create, start and resume, so the fragment can be
        // committed at once with commitNow.
        ActivityController<FragmentActivity> tab = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity main = tab.get();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ContactFragmentTab()).commitNow();
        // the tab fetches the messages and shows how many are unread on the helper row
        final View badge = main.findViewById(R.id.ll_meesage_count);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        // The badge becomes visible only once the fetch finishes, and it then reads 3, the number
        // of messages the server hands this user.
        assertEquals("3", text(main.getWindow().getDecorView(), R.id.tv_meesage_count));
        main.findViewById(R.id.rl_helper).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class, intent).setup();
        MessageActivity activity = controller.get();
        final ListView list = (ListView) activity.findViewById(R.id.listview);
        waitFor(() -> rows(list) == 3);
        // Row 0 holds the newest message and row 2 the oldest, so the list runs newest first.
        assertEquals("Sign in every day to earn minutes.", text(row(list, 0), R.id.message_content));
        assertEquals("Welcome to the service.", text(row(list, 2), R.id.message_content));
        // Opening the screen marks every listed message read, which drives the unread count to 0.
        waitFor(() -> MessageManager.getUnReadedMessageCount(context, USER) == 0);
        // Cycling the tab through its lifecycle makes it count again, so the badge hides once
        // nothing is unread.
        tab.pause().stop().restart().start().resume();
        waitFor(() -> badge.getVisibility() == View.GONE);

        // the next visit fetches again; the server hands each message once, so none is stored twice
        refetch(controller, list);
        assertEquals(3, stored(USER));

        contextMenu(list, 0, R.string.delete);
        waitFor(() -> rows(list) == 2);
        assertEquals(context.getString(R.string.deletesuccessed), ShadowToast.getTextOfLatestToast());
        // After the newest message is deleted, the former second row moves to the top.
        assertEquals("Calls are half price this weekend.", text(row(list, 0), R.id.message_content));

        // A message for another number checks that clearing removes only the current user's rows.
        MessageManager.addMessageWithDateAsync(context, "13933339999", 1, new Date(), "for someone else");
        waitFor(() -> stored("13933339999") == 1);
        contextMenu(list, 1, R.string.delete_all);
        waitFor(() -> rows(list) == 0);
        assertEquals(context.getString(R.string.clearsuccessed), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyview).getVisibility());
        // The other number's message survives the clear.
        assertEquals(1, stored("13933339999"));

        // deleted messages do not come back with the next fetch
        refetch(controller, list);
        assertEquals(0, stored(USER));
        assertEquals(0, rows(list));
    }

    /** Leaves and comes back to the screen, which fetches the messages again and rebinds the list. */
    private static void refetch(ActivityController<MessageActivity> controller, final ListView list) throws Exception {
        // Each fetch sets a new adapter instead of refilling the old one, so a changed adapter
        // reference shows that the new data arrived.
        final ListAdapter before = list.getAdapter();
        controller.pause().stop().restart().resume();
        waitFor(() -> list.getAdapter() != before);
        // The short pause gives the fetch's database writes time to land before the caller counts
        // rows.
        Thread.sleep(300);
        waitFor(() -> true);
    }

    /** Long-presses a row and picks the context-menu item with this title. */
    private void contextMenu(ListView list, int position, int title) throws Exception {
        // The row view must exist before a context menu can be shown for it.
        waitFor(() -> list.getChildCount() > position);
        list.showContextMenuForChild(list.getChildAt(position));
        AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView items = menu.getListView();
        for (int i = 0; i < items.getCount(); i++) {
            // Items are matched by their text against the string resource, so the lookup follows
            // the app's current strings.
            if (context.getString(title).equals(String.valueOf(items.getAdapter().getItem(i)))) {
                shadowOf(items).performItemClick(i);
                return;
            }
        }
        throw new AssertionError("no menu item " + context.getString(title));
    }

    private int stored(String number) {
        // try-with-resources closes the cursor; a null projection returns all columns, filtered by
        // usernumber.
        try (Cursor cursor = context.getContentResolver().query(MessageManager.getMessageContentUri(context), null,
                "usernumber=?", new String[] { number }, null)) {
            return cursor.getCount();
        }
    }
}
