package hk.taldazo.common.contact;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.text.TextUtils;

import hk.taldazo.common.util.PinYinUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the phone book (ContactsContract). A lookup whose query gives no cursor returns null.
 */
public class PhoneBookUtils {

	/** Phone rows: contact id, name, number, lookup key and sort key. */
	public static final String[] PHONEBOOK_PROJECTION = {
		Phone.CONTACT_ID,
		Phone.DISPLAY_NAME,
		Phone.NUMBER,
		Phone.LOOKUP_KEY,
		Phone.SORT_KEY_PRIMARY
	};

	/** The number with only what can be dialled: digits, '+', '*' and '#'. */
	public static String filterPhoneNumber(String number) {
		return number == null ? null : number.replaceAll("[^0-9+*#]", "");
	}

	/** The contact a contact URI (as the contact picker returns it) points at. */
	public static PhoneBookContact getContact(Context context, Uri contactUri) {
		Cursor cursor = context.getContentResolver().query(contactUri, new String[] { Contacts.DISPLAY_NAME }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? new PhoneBookContact(cursor.getString(0)) : null;
		} finally {
			cursor.close();
		}
	}

	/** The phone book contact that has this number. */
	public static CloudContact getContactByPhoneNum(Context context, String number) {
		Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { PhoneLookup._ID, PhoneLookup.DISPLAY_NAME, PhoneLookup.LOOKUP_KEY }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			CloudContact contact = new CloudContact();
			contact.setContactId(cursor.getInt(0));
			contact.setUsername(cursor.getString(1));
			contact.setContactLookupKey(cursor.getString(2));
			contact.setPhoneNumber(number);
			return contact;
		} finally {
			cursor.close();
		}
	}

	/** The numbers of the contact with this id. */
	public static List<String> getContactPhoneListById(Context context, int contactId) {
		Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI, new String[] { Phone.NUMBER },
				Phone.CONTACT_ID + "=?", new String[] { String.valueOf(contactId) }, null);
		if (cursor == null) {
			return null;
		}
		try {
			List<String> list = new ArrayList<String>();
			while (cursor.moveToNext()) {
				list.add(cursor.getString(0));
			}
			return list;
		} finally {
			cursor.close();
		}
	}

	/** The numbers of the contact with this lookup key; its name is appended to displayName. */
	public static List<String> getContactPhoneListByKey(Context context, String lookupKey, StringBuilder displayName) {
		Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI, new String[] { Phone.NUMBER, Phone.DISPLAY_NAME },
				Phone.LOOKUP_KEY + "=?", new String[] { lookupKey }, null);
		if (cursor == null) {
			return null;
		}
		try {
			List<String> list = new ArrayList<String>();
			while (cursor.moveToNext()) {
				if (list.isEmpty() && cursor.getString(1) != null) {
					displayName.append(cursor.getString(1));
				}
				list.add(cursor.getString(0));
			}
			return list;
		} finally {
			cursor.close();
		}
	}

	/** The photo of the contact that has this number; null when there is none. */
	public static Bitmap getContactPhoto(Context context, String number) {
		CloudContact contact = getContactByPhoneNum(context, number);
		if (contact == null) {
			return null;
		}
		Uri contactUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contact.getContactId());
		InputStream in = Contacts.openContactPhotoInputStream(context.getContentResolver(), contactUri);
		if (in == null) {
			return null;
		}
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** Every mobile number of the phone book, with its contact's name, ids and section letter. */
	public static List<CloudContact> getMobilePhoneList(Context context) {
		Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI, PHONEBOOK_PROJECTION,
				Phone.TYPE + "=?", new String[] { String.valueOf(Phone.TYPE_MOBILE) }, null);
		if (cursor == null) {
			return null;
		}
		try {
			List<CloudContact> list = new ArrayList<CloudContact>();
			while (cursor.moveToNext()) {
				CloudContact contact = new CloudContact();
				contact.setContactId(cursor.getInt(0));
				contact.setUsername(cursor.getString(1));
				contact.setPhoneNumber(filterPhoneNumber(cursor.getString(2)));
				contact.setContactLookupKey(cursor.getString(3));
				contact.setUserSpell(getSortChar(cursor, 4));
				list.add(contact);
			}
			return list;
		} finally {
			cursor.close();
		}
	}

	/** The section letter of a row as text: see getSortSpellChar. */
	public static String getSortChar(Cursor cursor, int columnIndex) {
		return String.valueOf(getSortSpellChar(cursor, columnIndex));
	}

	/**
	 * The section letter of a row from its sort key: the upper-case first letter, that of the
	 * pinyin when the key starts with a Chinese character, or '#' for anything else.
	 */
	public static char getSortSpellChar(Cursor cursor, int columnIndex) {
		String sortKey = cursor.getString(columnIndex);
		if (TextUtils.isEmpty(sortKey)) {
			return '#';
		}
		char c = Character.toUpperCase(PinYinUtil.getPinYinPrefix(sortKey.substring(0, 1)).charAt(0));
		return c >= 'A' && c <= 'Z' ? c : '#';
	}
}
