package hk.taldazo.facade.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import hk.taldazo.common.contact.CloudContact;
import hk.taldazo.facade.R;
import hk.taldazo.facade.bo.User;
import hk.taldazo.facade.contact.CloudContactManager;
import hk.taldazo.facade.contact.SystemContactDataManagerAdapter;

import java.util.Arrays;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The dialer's content provider: URI routing to each table, insert and query, and the managers over it. */
@RunWith(RobolectricTestRunner.class)
public class CloudContentProviderTest {

    private Context context;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
        Robolectric.setupContentProvider(CloudContentProvider.class, context.getString(R.id.authority_data));
    }

    @Test
    public void eachPathReachesItsTableAndAnUnknownOneIsRefused() {
        Uri messages = MessageManager.getMessageContentUri(context);
        ContentValues values = new ContentValues();
        values.put("usernumber", "13800000000");
        values.put("content", "hello");
        Uri row = resolver.insert(messages, values);
        assertEquals(messages + "/1", row.toString());
        Cursor cursor = resolver.query(row, MessageManager.PROJECTION, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("hello", cursor.getString(cursor.getColumnIndex("content")));
        cursor.close();

        ContentValues friend = new ContentValues();
        friend.put("username", "李四");
        friend.put("phone", "13900000000");
        resolver.insert(CloudContactManager.getCloudContactContentUri(context), friend);
        assertTrue(CloudContactManager.isCloudNumber(context, "13900000000"));
        assertFalse(CloudContactManager.isCloudNumber(context, "13800000000"));

        try {
            resolver.query(Uri.parse("content://" + context.getString(R.id.authority_data) + "/nothing"), null, null, null, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            resolver.insert(Uri.parse(messages.toString().replace("messages", "messagecount")), values);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void theLoggedInUserIsStoredAndFoundAgain() {
        User user = new User();
        user.setUserNumber("13800000000");
        user.setPassword("secret");
        assertTrue(UserDataManager.addUser(context, user, true));
        assertEquals(1, user.getId());

        User back = UserDataManager.getLastLoginUser(context, null);
        assertEquals("13800000000", back.getUserNumber());
        assertEquals("secret", back.getPassword());
    }

    @Test
    public void messagesCountAsUnreadUntilRead() throws Exception {
        MessageManager.addMessageWithDateAsync(context, "13800000000", 1, new Date(1000), "old");
        MessageManager.addMessageWithDateAsync(context, "13800000000", 1, new Date(2000), "new");
        MessageManager.addMessageWithDateAsync(context, "13900000000", 1, new Date(3000), "other");
        awaitUnread("13800000000", 2);
        assertEquals(1, MessageManager.getUnReadedMessageCount(context, "13900000000"));

        Cursor cursor = resolver.query(MessageManager.getMessageContentUri(context), MessageManager.PROJECTION,
                "usernumber=?", new String[] {"13800000000"}, "time_stamp DESC");
        assertTrue(cursor.moveToFirst());
        assertEquals("new", cursor.getString(cursor.getColumnIndex("content")));
        int id = cursor.getInt(cursor.getColumnIndex("_id"));
        cursor.close();

        MessageManager.updateMessageReadedAsync(context, id);
        awaitUnread("13800000000", 1);
    }

    @Test
    public void aNameIsFoundInThePhoneBookCopyWhenNoCloudContactHasTheNumber() {
        CloudContact contact = new CloudContact();
        contact.setUsername("王五");
        contact.setPhoneNumber("13700000000");
        SystemContactDataManagerAdapter.getSystemContactDBManager(context).addContacts(context, Arrays.asList(contact));

        assertEquals("王五", CloudContactManager.findUserNameByPhoneNumber(context, "13700000000"));
        assertNull(CloudContactManager.findUserNameByPhoneNumber(context, "13600000000"));
    }

    private void awaitUnread(String userNumber, int expected) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (MessageManager.getUnReadedMessageCount(context, userNumber) != expected && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(expected, MessageManager.getUnReadedMessageCount(context, userNumber));
    }
}
