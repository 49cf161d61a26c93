/*
 * Reads every phone number from the device contacts and builds T9 search entries for them. Each
 * entry holds the name, the number and the contact id. When the contact has a name, the entry also
 * gets the name's pinyin and a digit string made by mapping each pinyin letter to its phone-keypad
 * key. A separate pinyin prefix and its digits are stored only when they differ from the full
 * pinyin.
 */
package hk.taldazo.facade.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import hk.taldazo.common.util.PinYinUtil;
import hk.taldazo.facade.bo.T9ContactInfo;

import java.util.ArrayList;
import java.util.List;

public class T9ContactDataUtil {
	
	/**
	 * Columns are read by position, so the index comments must match the getString/getLong calls
	 * below.
	 */
	private static final String[] PHONE_PROJECTION = new String[] {
		Phone._ID, // 0
		Phone.DISPLAY_NAME, // 1
		Phone.NUMBER, // 2
		Phone.SORT_KEY_PRIMARY,// 3
		Phone.CONTACT_ID// 4
	};
	
	/**
	 * Returns null for null or empty input. Otherwise the result has exactly as many digits as the
	 * input has characters.
	 */
	private static String getNameNum(String strPingYin) {
		String strNum=null;
		if (null == strPingYin || strPingYin.length() <=0) return strNum;
		char[] charNum = new char[strPingYin.length()];
		
		for (int i = 0; i < strPingYin.length(); ++i) {
			// Each position converts the rest of the string from i onward to pinyin and keeps only
			// the lower-cased first character of that result.
			String ch = strPingYin.substring(i);
			char c = PinYinUtil.getPinYin(ch).toLowerCase().charAt(0);
			charNum[i] = getOneNumFromAlpha(c);
		}
		strNum = new String(charNum);
		return strNum;
	}
	
	/**
	 * Maps a lower-case letter to its phone-keypad digit: 'k' gives '5' and 'p' gives '7'.
	 * Anything else, including digits, spaces and upper-case letters, gives '0'.
	 */
	private static char getOneNumFromAlpha(char cAlpha) {
		char ch = '0';
		switch (cAlpha) {
			case 'a':
			case 'b':
			case 'c':
				ch = '2';
				break;
			case 'd':
			case 'e':
			case 'f':
				ch = '3';
				break;
			case 'g':
			case 'h':
			case 'i':
				ch = '4';
				break;
			case 'j':
			case 'k':
			case 'l':
				ch = '5';
				break;
			case 'm':
			case 'n':
			case 'o':
				ch = '6';
				break;
			case 'p':
			case 'q':
			case 'r':
			case 's':
				ch = '7';
				break;
			case 't':
			case 'u':
			case 'v':
				ch = '8';
				break;
			case 'w':
			case 'x':
			case 'y':
			case 'z':
				ch = '9';
				break;
		}
		return ch;
	}
	
	public static List<T9ContactInfo> getContactT9PhoneList(Context context) {
		List<T9ContactInfo> phonelist = null;
		Cursor phonecursor = null;
		try {
            // With no selection or sort order, every phone row is returned in the provider's
            // default order.
            phonecursor = context.getContentResolver().query(Phone.CONTENT_URI, PHONE_PROJECTION, null, null, null);
			// A null cursor leaves phonelist null. A cursor with zero rows gives an empty list.
			if (phonecursor != null) {
				phonelist = new ArrayList<T9ContactInfo>();
				if (phonecursor.getCount() > 0) {
					while (phonecursor.moveToNext()) {
						String contactName = phonecursor.getString(1);
						String phoneNumber = phonecursor.getString(2);
						// The id comes from CONTACT_ID, not the row _ID, so several numbers of one
						// contact share the same id.
						long id = phonecursor.getLong(4);
						T9ContactInfo phoneInfo = new T9ContactInfo();
						phoneInfo.setId(id);
						phoneInfo.setPhoneNum(phoneNumber);
						phoneInfo.setName(contactName);
						// An unnamed row shows its number as its name. Its pinyin fields stay
						// unset, because the next check tests the original null name.
						if (contactName == null) {
							phoneInfo.setName(phoneInfo.getPhoneNum());
						}
						if (contactName != null) {
							String strPingYin = PinYinUtil.getPinYin(phoneInfo.getName());
							String pingyinPrefix = PinYinUtil.getPinYinPrefix(phoneInfo.getName());
							phoneInfo.setPinYin(strPingYin);
							phoneInfo.setPinYinNumber(getNameNum(strPingYin));
							// The prefix fields are only filled when the prefix differs from the
							// full pinyin, so they stay unset when the two are equal.
							if (!pingyinPrefix.equals(strPingYin)) {
								phoneInfo.setPinYinPrefix(pingyinPrefix);
								phoneInfo.setPinYinPrefixNumber(getNameNum(pingyinPrefix));
							}
						}
						phonelist.add(phoneInfo);
					}
				}
				phonecursor.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
			if (phonecursor != null)
				phonecursor.close();
		} finally {
			if (phonecursor != null)
				phonecursor.close();
		}
		return phonelist;
	}
}
