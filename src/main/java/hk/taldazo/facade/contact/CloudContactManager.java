/*
 * Reads cloud-office contacts from a local content provider whose URI is built from the app's
 * authority plus the path cloudcontacts. Static query helpers return names, lookup keys, phone
 * numbers and CloudContact objects. Each helper opens a cursor, copies the rows it needs, and
 * closes the cursor on both the normal path and the exception path. Errors are printed and
 * swallowed, so callers get null or whatever was collected before the failure. A separate static
 * listener registry broadcasts call-log phone-number changes to the listeners that are registered.
 */
package hk.taldazo.facade.contact;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import hk.taldazo.common.contact.CloudContact;
import hk.taldazo.common.contact.PhoneBookUtils;
import hk.taldazo.common.data.ContentProviderUtil;
import hk.taldazo.facade.R;
import hk.taldazo.facade.adapter.ICallLogPhoneNumberChangedEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class CloudContactManager {    
	
	 /**
	  * CopyOnWriteArrayList makes the loop in notify iterate over a snapshot, so a listener may
	  * add or remove listeners during its callback without a ConcurrentModificationException. The
	  * same listener added twice is notified twice.
	  */
	 private final static List<ICallLogPhoneNumberChangedEventListener> listenerList = new CopyOnWriteArrayList<ICallLogPhoneNumberChangedEventListener>();
	    
	    public static void addCallLogPhoneNumberChangedListener(ICallLogPhoneNumberChangedEventListener listener){
	        listenerList.add(listener);
	    }
	    
	    public static void removeCallLogPhoneNumberChangedListener(ICallLogPhoneNumberChangedEventListener listener){
	        listenerList.remove(listener);
	    }
	    
	    /**
	     * Listeners are called one after another on the caller's thread, in the order they were
	     * registered. An exception thrown by one listener stops the rest from being called.
	     */
	    public static void notifyCallLogPhoneNumberChanged(String userName, String newPhoneNumber){
	        for (ICallLogPhoneNumberChangedEventListener listener: listenerList){
	            listener.onCallLogPhoneNumberChanged(userName, newPhoneNumber);
	        }
	    }
    
    static String getAuthority(Context context) {
        String authority = context.getString(R.id.authority_data);
        return authority;
    }
    
    
    /**
     * 返回云办公联系人在本地数据库中的content地址
     */
    public static Uri getCloudContactContentUri(Context context) {
        // Every query method below goes through this URI, so they all read the same table.
        final Uri contentUri = ContentProviderUtil.getContentUri(getAuthority(context),
                "cloudcontacts");
        return contentUri;
    }
    
    
    /**
     * 根据lookup key返回一个云办公联系人
     */
	 public static CloudContact getContact(Context context, String key) {
	        // Only the name, CONTACTID and spellchar are read into the result; the lookup key and
	        // phone number are not set on the returned contact.
	        String[] projection = { 
				            BaseColumns._ID,
				            "username",//用户真实名
					            "CONTACTID",
					            "spellchar"
	        };
	        String selection = "lookupkey = ?";
	        CloudContact contact = null;
	        Cursor cursor = null;
	        try {
	            // String.valueOf turns a null key into the literal string "null", so a null key
	            // matches only rows whose lookupkey is that text.
	            cursor = context.getContentResolver().query(getCloudContactContentUri(context),
	                    projection, selection, new String[]{String.valueOf(key)}, null);
	            if(null != cursor){
		            final int idColumnIndex = cursor.getColumnIndex(BaseColumns._ID);
		            final int userNameColumnIndex = cursor.getColumnIndex("username");
		            final int spellColumnIndex = cursor.getColumnIndex("spellchar");
		            final int contactIdColumnIndex = cursor.getColumnIndex("CONTACTID");
		            // Only the first matching row is used, and null is returned when nothing
		            // matches.
		            if (cursor.moveToNext()) {
		                contact = new CloudContact();
		                final String userName = cursor.getString(userNameColumnIndex);
		                contact.setUsername(userName);
		               
		                final String spell = cursor.getString(spellColumnIndex);
		                contact.setUserSpell(spell);
		                final int contactId = cursor.getInt(contactIdColumnIndex);
		                contact.setContactId(contactId);
		                
		            }
		            // Closing the cursor and clearing the reference here leaves the finally block
		            // to close it only when an exception skipped this step.
		            cursor.close();
		            cursor = null;
	            }
	        } catch (Throwable t) {
	            // A failure here makes the method return null, or the contact if it was already
	            // built.
	            t.printStackTrace();
	        } finally {
	            if (cursor != null && !cursor.isClosed()) {
	                cursor.close();
	            }
	        }
	        return contact;
	    }
	    
	 
	 /**
     * 通过本地数据库获取云办公联系人
     */
    public static List<CloudContact> getCloudContactList(Context context) {
        String[] projection = { 
	            BaseColumns._ID,
	            "CONTACTID",
	            "username",//用户真实名
	            "lookupkey",
	            "spellchar"
        };
        // The result is null when the provider returns no cursor and an empty list when the table
        // has no rows, so callers need to handle both cases.
        List<CloudContact> contactList = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(getCloudContactContentUri(context),
                    projection, null, null, null);
            if(null != cursor){
	            final int idColumnIndex = cursor.getColumnIndex(BaseColumns._ID);
	            final int lookupkeyColumnIndex = cursor.getColumnIndex("lookupkey");
	            final int userNameColumnIndex = cursor.getColumnIndex("username");
	            final int spellColumnIndex = cursor.getColumnIndex("spellchar");
	            final int contactIdColumnIndex = cursor.getColumnIndex("CONTACTID");
	            
	            contactList = new ArrayList<CloudContact>();
	            while (cursor.moveToNext()) {
	            	CloudContact contact = new CloudContact();
	                final String userName = cursor.getString(userNameColumnIndex);
	                contact.setUsername(userName);
	                final String lookUpKey = cursor.getString(lookupkeyColumnIndex);
	                contact.setContactLookupKey(lookUpKey);
	                
	                final String spell = cursor.getString(spellColumnIndex);
	                contact.setUserSpell(spell);
	                
	                // A null CONTACTID is stored as 0, the same convention the adapter uses.
	                final int contactId = cursor.isNull(contactIdColumnIndex)?0:cursor.getInt(contactIdColumnIndex);
	                contact.setContactId(contactId);
	                
	                contactList.add(contact);
	            }
	            cursor.close();
	            cursor = null;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return contactList;
    }
    
    /**
     * 获取联系人用户名
     */
    public static List<String> getCloudContactUserNameList(Context context) {
        String[] projection = { 
	            "username",//用户真实名
        };
        List<String> contactList = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(getCloudContactContentUri(context),
                    projection, null, null, null);
            if(null != cursor){
            	final int userNameColumnIndex = cursor.getColumnIndex("username");
            	// One name per row, in cursor order, with duplicate names kept.
            	contactList = new ArrayList<String>();
            	while (cursor.moveToNext()) {
            		CloudContact contact = new CloudContact();
            		final String userName = cursor.getString(userNameColumnIndex);
            		contactList.add(userName);
            	}
            	cursor.close();
            	cursor = null;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return contactList;
    }
    
    /**
     * Returns one CloudContact per row that matches the lookup key, so a contact with three phone
     * rows gives three entries that differ only in phone number. Spellchar is not read.
     */
    public static List<CloudContact> getContactNumberList(Context context, String lookupKey){
    	 String[] projection = { 
		            BaseColumns._ID,
		            "CONTACTID",
		            "username",//用户真实名
		            "lookupkey",
		            "phone"
	     };
	     String selection = "lookupkey = ?";
	     List<CloudContact> contactList = null;
	     Cursor cursor = null;
	     try {
	         cursor = context.getContentResolver().query(getCloudContactContentUri(context),
	                 projection, selection, new String[]{String.valueOf(lookupKey)}, null);
	         if(null != cursor){
		         final int idColumnIndex = cursor.getColumnIndex(BaseColumns._ID);
		         final int phonenumbsercloumnIndex = cursor.getColumnIndex("phone");
		         final int userNameColumnIndex = cursor.getColumnIndex("username");
		         final int lookupkeyColumnIndex = cursor.getColumnIndex("lookupkey");
		         final int contactIdColumnIndex = cursor.getColumnIndex("CONTACTID");
		         
		         contactList = new ArrayList<CloudContact>();
		         while (cursor.moveToNext()) {
		        	CloudContact contact = new CloudContact();
			        final String userName = cursor.getString(userNameColumnIndex);
			        contact.setUsername(userName);
			        final String phoneNumber = cursor.getString(phonenumbsercloumnIndex);
			        contact.setPhoneNumber(phoneNumber);
			        final String lookUpKey = cursor.getString(lookupkeyColumnIndex);
			        contact.setContactLookupKey(lookUpKey);
			                
			        final int contactId = cursor.isNull(contactIdColumnIndex)?0:cursor.getInt(contactIdColumnIndex);
			        contact.setContactId(contactId);
			                
			        contactList.add(contact);
		         }
		         cursor.close();
		         cursor = null;
	         }
	     } catch (Throwable t) {
	         t.printStackTrace();
	     } finally {
	         if (cursor != null && !cursor.isClosed()) {
	             cursor.close();
	         }
	     }
	     return contactList;	
    	
    }
    
    /**
     * 获取云办公联系人的所有key
     */
    public static List<String> getContactKeyList(Context context) {
    	String[] projection = { 
	            BaseColumns._ID,
	            "lookupkey"
        };
        List<String> contactKeyList = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(getCloudContactContentUri(context),
                    projection, null, null, null);
            if(null != cursor){
	            final int idColumnIndex = cursor.getColumnIndex(BaseColumns._ID);
	            final int lookupkeyColumnIndex = cursor.getColumnIndex("lookupkey");
	            // Keys are collected per row without removing duplicates, so a contact with
	            // several phone rows appears several times.
	            contactKeyList = new ArrayList<String>();
	            while (cursor.moveToNext()) {
	                final String key = cursor.getString(lookupkeyColumnIndex);
	                contactKeyList.add(key);
	            }
	            cursor.close();
	            cursor = null;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return contactKeyList;
        
    }
    
    /**
     * 将本地云办公联系人的key和号码一一对应起来
     */
    public static Map<String, List<String>> getContactNumberMap(Context context) {
    	 // Groups phone numbers by lookup key, keeping cursor order inside each list.
    	 String[] projection = { 
		            BaseColumns._ID,
		            "lookupkey",
		            "phone"
		 };
		 Map<String, List<String>> contactNumberMap = null;
		 Cursor cursor = null;
		 try {
			 cursor = context.getContentResolver().query(getCloudContactContentUri(context),
		     projection, null, null, null);
			 if (null != cursor) {
		         final int idColumnIndex = cursor.getColumnIndex(BaseColumns._ID);
		         final int phonenumbsercloumnIndex = cursor.getColumnIndex("phone");
		         final int lookupkeyColumnIndex = cursor.getColumnIndex("lookupkey");
		         contactNumberMap = new HashMap<String, List<String>>();
		         // For example, rows (k1,111), (k1,222), (k2,333) produce {k1=[111,222],
		         // k2=[333]}. A null key is allowed by HashMap and gathers all rows that have no
		         // key.
		         while (cursor.moveToNext()) {
			        final String key = cursor.getString(lookupkeyColumnIndex);
			        final String phoneNumber = cursor.getString(phonenumbsercloumnIndex);
			        List<String> numberList = contactNumberMap.get(key);
			        if (null == numberList) {
				         numberList = new ArrayList<String>();
			             numberList.add(phoneNumber);
				         contactNumberMap.put(key, numberList);
			        } else {
			             numberList.add(phoneNumber);
			        }

		         }
		         cursor.close();
		         cursor = null;
	          }
	     } catch (Throwable t) {
	         t.printStackTrace();
	     } finally {
	         if (cursor != null && !cursor.isClosed()) {
	             cursor.close();
	         }
	     }
	     return contactNumberMap;
    }
    
    /**
     * Checks for an exact string match on the stored phone column, so the same number written in
     * another format is not found. Returns false on a null cursor or on any error.
     */
    public static boolean isCloudNumber(Context context, String number){
    	  String[] projection = { 
	            BaseColumns._ID
	     };
         String selection = "phone = ?";
	 	 boolean bCloudNumber = false;
		 Cursor cursor = null;
		 try {
		     cursor = context.getContentResolver().query(getCloudContactContentUri(context),
		              projection, selection, new String[]{String.valueOf(number)}, null);
		     if(null != cursor){
			         final int idColumnIndex = cursor.getColumnIndex(BaseColumns._ID);
			         
			         if (cursor.moveToNext()) {
			        	 bCloudNumber = true;
			         }
			         cursor.close();
			         cursor = null;
		     }
		 } catch (Throwable t) {
		     t.printStackTrace();
		 } finally {
		     if (cursor != null && !cursor.isClosed()) {
		         cursor.close();
		     }
		 } 
		 
		
		return bCloudNumber;
    }
    
    public static CloudContact getCloudContactNumber(Context context, String number){
    	String[] projection = { 
	            BaseColumns._ID,
	            "username"
	    };
        // Matches on phone exactly as isCloudNumber does, but passes the number unconverted, so a
        // null number is passed through as a null selection argument.
        String selection = "phone"
        						+ " =?";
        CloudContact contact = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(getCloudContactContentUri(context),
                    projection, selection, new String[]{number}, null);
            if(null != cursor){
	            final int idColumnIndex = cursor.getColumnIndex(BaseColumns._ID);
	            final int userNameColumnIndex = cursor.getColumnIndex("username");
	            if (cursor.moveToNext()) {
	            	contact = new CloudContact();
	                final String userName = cursor.getString(userNameColumnIndex);
	                contact.setUsername(userName);
	                // The phone number stored on the result is the caller's argument, not a value
	                // read from the row.
	                contact.setPhoneNumber(number);
	            }
	            cursor.close();
	            cursor = null;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        
        return contact;
        
    }
    
    
    /**
     * Looks up the name in three places, stopping at the first that returns a contact: the cloud
     * table, then the system contact database manager, then PhoneBookUtils. The name from that
     * first contact is returned even if it is null, and null is returned when all three lookups
     * miss.
     */
    public static String findUserNameByPhoneNumber(Context context, final String number){
        String name = null;
        CloudContact cloudContact = CloudContactManager.getCloudContactNumber(context, number);
        if (null != cloudContact){
            name = cloudContact.getUsername();
        }else{
            // Reached only when no cloud row has this exact phone value.
            cloudContact = SystemContactDataManagerAdapter.getSystemContactDBManager(context).getContactPhone(context, number);
            if (null != cloudContact){
                name = cloudContact.getUsername();
            }else{
                // Last fallback, tried only after both earlier lookups returned null.
                cloudContact = PhoneBookUtils.getContactByPhoneNum(context, number);
                if (null != cloudContact){
                    name = cloudContact.getUsername();
                }
            }
        }
        return name;
        
    }
    
}
