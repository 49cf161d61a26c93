/*
 * Feeds T9ContactDataUtil a fixed phone book through a provider registered under the contacts
 * authority, then checks the digit strings it derives. For each name the test checks the full
 * pinyin, its keypad digits, the initials and the initials' digits. The Latin name gets full
 * digits but no initials digits.
 */
package hk.taldazo.facade.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import hk.taldazo.facade.bo.T9ContactInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The keypad digits the dial pad's T9 search matches: of a name's full pinyin and of its initials. */
@RunWith(RobolectricTestRunner.class)
public class T9ContactDataUtilTest {

    /** A phone book with two numbers, in the columns T9ContactDataUtil asks for. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The cursor takes whatever column names the caller asks for, and the values below are
            // placed by position, so they line up only with the five columns in the order
            // T9ContactDataUtil requests them; the URI, selection and sort order are ignored.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {1, "张三", "13800000000", "ZHANG SAN", 11});
            cursor.addRow(new Object[] {2, "Bob", "13900000000", "BOB", 12});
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
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void namesBecomeKeypadDigits() {
        // Registering under ContactsContract.AUTHORITY makes the util's contacts query reach this
        // class.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        List<T9ContactInfo> list = T9ContactDataUtil.getContactT9PhoneList(RuntimeEnvironment.getApplication());
        assertEquals(2, list.size());

        T9ContactInfo chinese = list.get(0);
        // The id comes from the fifth value, 11, not from the first value, 1.
        assertEquals(11, chinese.getId());
        assertEquals("zhangsan", chinese.getPinYin());
        // Keypad mapping: z=9, h=4, a=2, n=6, g=4, s=7, a=2, n=6 gives 94264726, and the initials
        // z and s give 97.
        assertEquals("94264726", chinese.getPinYinNumber());
        assertEquals("zs", chinese.getPinYinPrefix());
        assertEquals("97", chinese.getPinYinPrefixNumber());

        T9ContactInfo latin = list.get(1);
        // "Bob" maps b=2, o=6, b=2 to 262, while no initials digits are derived for it.
        assertEquals("262", latin.getPinYinNumber());
        assertNull(latin.getPinYinPrefixNumber());
    }
}
