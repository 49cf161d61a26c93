package hk.taldazo.oem.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import hk.taldazo.facade.contact.CloudContactManager;
import hk.taldazo.facade.data.CloudContentProvider;
import hk.taldazo.oem.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandinServer;

/**
 * J22: a friend from the contacts is set as referrer on the server; the invite page then shows the
 * referrer with the awards, and the referrer's page the recommended friend and its award.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactInviteActivityTest {

    private static final String REFERRER = "13911400001";
    private static final String USER = "13911400002";

    /** The phone book: one contact (lookup key "lisi") whose number is the referrer's. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            String[] columns = projection != null ? projection : new String[] { Phone.NUMBER, Phone.DISPLAY_NAME };
            MatrixCursor cursor = new MatrixCursor(columns);
            if (args != null && args.length > 0 && "lisi".equals(args[0])) {
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    row[i] = Phone.NUMBER.equals(columns[i]) ? REFERRER : Phone.DISPLAY_NAME.equals(columns[i]) ? "李四" : null;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        StandinServer.start();
        Robolectric.setupContentProvider(CloudContentProvider.class, Dialer.app().getString(R.id.authority_data));
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        // the friend as the contact sync leaves it among the cloud contacts
        ContentValues friend = new ContentValues();
        friend.put("CONTACTID", 1);
        friend.put("username", "李四");
        friend.put("lookupkey", "lisi");
        friend.put("spellchar", "L");
        friend.put("phone", REFERRER);
        Dialer.app().getContentResolver().insert(CloudContactManager.getCloudContactContentUri(Dialer.app()), friend);
    }

    @After
    public void tearDown() {
        Dialer.logout();
        StandinServer.stop();
    }

    @Test
    public void referrerIsSetAndBothPagesShowTheAwards() throws Exception {
        Dialer.register(REFERRER, "secret1");
        Dialer.register(USER, "secret2");
        Dialer.login(USER, "secret2");

        final SetupFriendActivity setup = Robolectric.buildActivity(SetupFriendActivity.class).setup().get();
        Dialer.waitFor(() -> setup.findViewById(R.id.setup) != null);
        setup.findViewById(R.id.setup).performClick();
        Dialer.waitFor(setup::isFinishing);
        assertEquals("Your referrer is " + REFERRER + ": you earned 300 points", ShadowToast.getTextOfLatestToast());

        final ContactInviteActivity invite = Robolectric.buildActivity(ContactInviteActivity.class).setup().get();
        Dialer.waitFor(() -> text(invite, R.id.tv_content).equals("已推荐 0 位好友，共获得奖励 300 点"));
        assertEquals(View.VISIBLE, invite.findViewById(R.id.rl_show_referrer).getVisibility());
        assertEquals(View.GONE, invite.findViewById(R.id.rl_set_referrer).getVisibility());
        assertEquals("李四(" + REFERRER + ")", text(invite, R.id.tv_referrer));
        assertEquals("您已获得推荐奖励 300 点，李四 每推荐一位好友得 200 点", text(invite, R.id.tv_referrer_detail));

        Dialer.login(REFERRER, "secret1");
        final ContactInviteActivity referrerPage = Robolectric.buildActivity(ContactInviteActivity.class).setup().get();
        Dialer.waitFor(() -> text(referrerPage, R.id.tv_content).equals("已推荐 1 位好友，共获得奖励 200 点"));
        assertEquals(View.VISIBLE, referrerPage.findViewById(R.id.rl_set_referrer).getVisibility());
        referrerPage.findViewById(R.id.rl_show_recommend).performClick();
        Intent list = shadowOf(referrerPage).getNextStartedActivity();
        RecommendListActivity recommended = Robolectric.buildActivity(RecommendListActivity.class, list).setup().get();
        ListView rows = (ListView) recommended.findViewById(R.id.lv_recommend);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals(USER, rows.getAdapter().getItem(0));
        assertTrue(text(recommended, R.id.tv_content).contains("1 位好友"));
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
