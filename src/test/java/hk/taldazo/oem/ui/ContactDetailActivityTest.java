/*
 * Drives ContactDetailActivity under Robolectric with a PhoneBook and CallLogProvider installed
 * and a user logged in for each test. The first test fills contacts, calls and one cloud-contact
 * row, adds ContactFragmentTab to a bare FragmentActivity, clicks list rows and builds each detail
 * screen from the intent the click started. The other two open the screen directly for a bare
 * number through the constant_number and contact_detail_type extras. Lists filled in the
 * background are read with Ui.waitFor, which runs the main looper until its condition holds.
 */
package hk.taldazo.oem.ui;

import static hk.taldazo.testing.Ui.row;
import static hk.taldazo.testing.Ui.rows;
import static hk.taldazo.testing.Ui.text;
import static hk.taldazo.testing.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import com.evrovio.android.host.CallLogProvider;
import com.evrovio.android.host.PhoneBook;
import com.evrovio.android.host.SmsService;

import hk.taldazo.facade.bo.User;
import hk.taldazo.facade.config.ConfigurationImpl;
import hk.taldazo.facade.contact.CloudContactManager;
import hk.taldazo.facade.user.LoginUserManager;
import hk.taldazo.oem.R;
import hk.taldazo.oem.tab.ContactFragmentTab;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The contact detail screen as the Contacts tab's rows and the call log open it: numbers with the
 * cloud badge, the call history of the last three months, SMS, invite by SMS, and adding an
 * unknown number.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailActivityTest {

    /**
     * The L keeps the arithmetic in long: 200 * 24 * HOUR is 17,280,000,000 ms, which would
     * overflow an int.
     */
    private static final long HOUR = 3600 * 1000L;

    private Context context;
    private PhoneBook book;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The returned book is kept so tests can add contacts to it.
        book = PhoneBook.install();
        CallLogProvider.install();
        User user = new User();
        user.setUserNumber("13922220000");
        LoginUserManager.setLoginUser(new ConfigurationImpl(context), user);
    }

    @After
    public void tearDown() {
        LoginUserManager.logout(new ConfigurationImpl(context));
    }

    @Test
    public void aContactsRowOpensItsNumbersHistoryAndTheInvite() throws Exception {
        long now = System.currentTimeMillis();
        book.addContact("Alice", "Alice", "13922220001", "13922220002");
        book.addContact("Bob", "Bob", "13922220003");
        // Alice's calls from 1 and 50 hours ago are the two rows expected in her history, newest
        // first; Bob's call belongs to his own number.
        addCall("13922220001", CallLog.Calls.INCOMING_TYPE, now - HOUR, 65);
        addCall("13922220002", CallLog.Calls.MISSED_TYPE, now - 50 * HOUR, 0);
        addCall("13922220003", CallLog.Calls.INCOMING_TYPE, now - 2 * HOUR, 10);
        // 200 days back lies before the three-month window, so this outgoing call must not show up
        // as a third row.
        addCall("13922220001", CallLog.Calls.OUTGOING_TYPE, now - 200 * 24 * HOUR, 30);
        // One cloud-contact row links Alice's second number to her lookup key, which is what marks
        // her as a friend in the list and on that number.
        ContentValues friend = new ContentValues();
        friend.put("username", "Alice");
        friend.put("lookupkey", "key-Alice");
        friend.put("phone", "13922220002");
        context.getContentResolver().insert(CloudContactManager.getCloudContactContentUri(context), friend);

        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ContactFragmentTab()).commitNow();
        main.findViewById(R.id.btn_whole).performClick();
        final ListView contacts = (ListView) main.findViewById(R.id.listview);
        // the phone contacts, Alice marked as a friend
        waitFor(() -> rows(contacts) == 2
                && ((TextView) row(contacts, 0).findViewById(R.id.linkman_text)).getCompoundDrawables()[2] != null);
        assertEquals(null, ((TextView) row(contacts, 1).findViewById(R.id.linkman_text)).getCompoundDrawables()[2]);

        // Alice is a friend, so the invite stays INVISIBLE, and only her second number, the one in
        // the cloud row, shows iv_friend.
        ContactDetailActivity alice = openRow(main, contacts, 0);
        assertEquals("Alice", text(alice.getWindow().getDecorView(), R.id.contacts_detail_name));
        assertEquals(View.INVISIBLE, alice.findViewById(R.id.tv_invite).getVisibility());
        LinearLayout numbers = (LinearLayout) alice.findViewById(R.id.contacts_detail_scroll);
        assertEquals(2, numbers.getChildCount());
        assertEquals("13922220001", text(numbers.getChildAt(0), R.id.contacts_detail_one));
        assertEquals(View.GONE, numbers.getChildAt(0).findViewById(R.id.iv_friend).getVisibility());
        assertEquals(View.VISIBLE, numbers.getChildAt(1).findViewById(R.id.iv_friend).getVisibility());
        final ListView history = (ListView) alice.findViewById(R.id.listview);
        // Two rows: the 1-hour incoming call first, then the 50-hour missed call.
        waitFor(() -> rows(history) == 2);
        assertEquals(View.VISIBLE, alice.findViewById(R.id.rl_history).getVisibility());
        assertEquals("13922220001", text(row(history, 0), R.id.history_number));
        assertEquals(context.getString(R.string.contact_calllog_callin), text(row(history, 0), R.id.history_calltype));
        assertEquals(context.getString(R.string.contact_calllog_missed), text(row(history, 1), R.id.history_calltype));

        // The button of the second number row sends to that row's own number, 13922220002.
        numbers.getChildAt(1).findViewById(R.id.btn_send_msg).performClick();
        Intent sms = shadowOf(alice).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13922220002", sms.getDataString());

        // Bob is no friend: invite sends him the invitation SMS
        SmsService.install();
        ContactDetailActivity bob = openRow(main, contacts, 1);
        assertEquals(View.VISIBLE, bob.findViewById(R.id.tv_invite).getVisibility());
        bob.findViewById(R.id.tv_invite).performClick();
        // Clicking the invite opens a confirmation dialog; the SMS goes out only after its
        // positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        final ShadowSmsManager smsManager = shadowOf(SmsManager.getDefault());
        // Sending finishes off the main thread, so the test waits for both the sent message and
        // the success toast before checking either.
        waitFor(() -> smsManager.getLastSentMultipartTextMessageParams() != null
                && context.getString(R.string.recommendation_sms_submit_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13922220003", smsManager.getLastSentMultipartTextMessageParams().getDestinationAddress());
        // The text may be split into several parts, so they are joined before comparing with the
        // whole string.
        assertEquals(context.getString(R.string.recommend_sms_text_msg),
                String.join("", smsManager.getLastSentMultipartTextMessageParams().getParts()));
    }

    /** A call of the system call log. */
    private void addCall(String number, int type, long date, int seconds) {
        CallLogProvider.addCall(context, number, null, date, type, seconds);
    }

    /**
     * Takes the index of a data row, not a list position.
     */
    private static ContactDetailActivity openRow(FragmentActivity main, ListView contacts, int i) {
        // performItemClick counts header views in its positions, so data row i sits at position
        // headers + i.
        int position = contacts.getHeaderViewsCount() + i;
        contacts.performItemClick(row(contacts, i), position, contacts.getItemIdAtPosition(position));
        // getNextStartedActivity consumes the intent, so each row click must be followed by
        // exactly one openRow read.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The detail screen is built from the started intent itself, so it gets the same extras
        // the list put in.
        return Robolectric.buildActivity(ContactDetailActivity.class, intent).setup().get();
    }

    @Test
    public void anAfternoonsHistoryHoldsTheMorningCallsOfItsFirstDay() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        try {
            // a zone where it is now 15 o'clock, so the history is read in the afternoon
            int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
            // Offset in hours is ((15 - utcHour + 36) % 24) - 12, always in -12..11; the +36 keeps
            // the left side of % positive. For utcHour 3: 48 % 24 - 12 = -12, so local time is 15
            // o'clock the day before; for utcHour 20: 31 % 24 - 12 = -5, giving 15.
            TimeZone.setDefault(new SimpleTimeZone((int) (((15 - utcHour + 36) % 24 - 12) * HOUR), "afternoon"));
            // the history's first day: the first of the month three months back
            Calendar firstDay = Calendar.getInstance();
            firstDay.add(Calendar.MONTH, -3);
            firstDay.set(Calendar.DAY_OF_MONTH, 1);
            firstDay.set(Calendar.HOUR_OF_DAY, 9);
            addCall("13922220008", CallLog.Calls.INCOMING_TYPE, firstDay.getTimeInMillis(), 20);
            Intent intent = new Intent(context, ContactDetailActivity.class).putExtra("constant_number", "13922220008")
                    .putExtra("contact_detail_type", 2);
            ContactDetailActivity detail = Robolectric.buildActivity(ContactDetailActivity.class, intent).setup().get();
            final ListView history = (ListView) detail.findViewById(R.id.listview);
            waitFor(() -> rows(history) == 1);
        } finally {
            // The default zone is JVM-wide, so it is restored even when the wait times out.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void anUnknownNumberOfTheCallLogCanBeAddedAsAContact() throws Exception {
        addCall("13922220009", CallLog.Calls.OUTGOING_TYPE, System.currentTimeMillis() - HOUR, 5);
        Intent intent = new Intent(context, ContactDetailActivity.class).putExtra("constant_number", "13922220009")
                .putExtra("contact_detail_type", 2);
        ContactDetailActivity detail = Robolectric.buildActivity(ContactDetailActivity.class, intent).setup().get();
        assertEquals("13922220009", text(detail.getWindow().getDecorView(), R.id.contacts_detail_name));
        // A number with no contact shows the action row and hides edit.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_action).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.edit).getVisibility());
        final ListView history = (ListView) detail.findViewById(R.id.listview);
        waitFor(() -> rows(history) == 1);
        // An outgoing call is labelled with the phone_dial string.
        assertEquals(context.getString(R.string.phone_dial), text(row(history, 0), R.id.history_calltype));

        detail.findViewById(R.id.addcontact).performClick();
        Intent insert = shadowOf(detail).getNextStartedActivity();
        assertNotNull(insert);
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        // The insert intent carries the number as the PHONE extra, so the new contact starts with
        // it filled in.
        assertEquals("13922220009", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }
}
