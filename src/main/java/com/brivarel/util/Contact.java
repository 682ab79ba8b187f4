/*
 * Reads the device's phone contacts and call log through a ContentResolver, taken lazily from the
 * application context that PageManager provides. getContact rebuilds a shared vector of
 * ContactCard entries, one per distinct normalized eleven-digit mobile number, ordered by display
 * name. getCallHistory builds a number-to-name table once and returns the same table on later
 * calls. Both return null when no resolver or cursor is available.
 */
package com.brivarel.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.brivarel.application.page.PageManager;
import com.brivarel.shopytj2.entry.R;

import java.util.Hashtable;
import java.util.Vector;

public class Contact {

	private static final int PHONES_DISPLAY_NAME_INDEX = 0;
	private static final int PHONES_NUMBER_INDEX = 1;
	
	private static ContentResolver cr = null;
	
	private static final String[] PHONES_PROJECTION = new String[] {
		ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
		ContactsContract.CommonDataKinds.Phone.NUMBER, 
		ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
		ContactsContract.CommonDataKinds.Phone.CONTACT_ID };
	
	/**
	 * Shared result: each getContact call empties and refills this same object, so a caller still
	 * holding an earlier result sees it change.
	 */
	private static Vector<ContactCard> Contacts = null;

	public static Vector<ContactCard> getContact() {
		if (Contacts != null){
			Contacts.removeAllElements();
		}else{
			Contacts = new Vector<ContactCard>();
		}
		Cursor phoneCursor = getCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED asc");
		
		if (phoneCursor == null) {
			return null;
		}
		
		Vector<String> phoneNumbers = new Vector<String>();
		while (phoneCursor.moveToNext()) {
			String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);// get phone num
			phoneNumber = handlePhoneNumber(phoneNumber);
			// Numbers are compared after normalization, so two formattings of the same digits
			// count once. A number normalized to null is also recorded here, so after the first
			// invalid number, later invalid ones are skipped by this check before reaching the
			// null test below.
			if ((phoneNumbers.indexOf(phoneNumber)) != -1) {
				continue;
			} else {
				phoneNumbers.add(phoneNumber);
			}
			String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX); // get name by phone number
			if (contactName == null || phoneNumber == null) {
				continue;
			}

			ContactCard phoneCard = new ContactCard();
			phoneCard.name = contactName;
			phoneCard.phoneNumber = phoneNumber;
			phoneCard.faceRes = R.drawable.face_icon_def;
			
			Contacts.add(phoneCard);
		}

		phoneNumbers.removeAllElements();
		phoneCursor.close();
		return Contacts;
	}

	public static class ContactCard {
		public String name;
		public String phoneNumber;
		public int faceRes;
	}

	private static final String[] HISTORY_PARAM = {CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME };
	private static Hashtable<String, String> callHistorys = null;

	/**
	 * After the first successful build the table is returned as is, without re-querying, so calls
	 * logged later do not appear.
	 */
	public static Hashtable<String, String> getCallHistory() {
		if (callHistorys != null) {
			return callHistorys;
		} else {
			callHistorys = new Hashtable<String, String>();
		}
		
		Cursor phoneCursor = getCursor(CallLog.Calls.CONTENT_URI, HISTORY_PARAM, CallLog.Calls.DEFAULT_SORT_ORDER);
		
		// Resetting the cache to null lets the next call retry instead of returning an empty
		// table.
		if (phoneCursor == null) {
			callHistorys = null;
			return null;
		}
		
		for (int i = 0; i < phoneCursor.getCount(); i++) {
			phoneCursor.moveToPosition(i);
			
			String phoneNumber = phoneCursor.getString(0);
			String contactName = phoneCursor.getString(1);
			
			// Keeps the first name seen for each raw, unnormalized number, in the call log's
			// default sort order.
			if (contactName != null && phoneNumber != null && !callHistorys.containsKey(phoneNumber)) {
				callHistorys.put(phoneNumber, contactName);
			}
		}
		
		phoneCursor.close();

		return callHistorys;
	}
	
	/**
	 * Caches the resolver on first success. While the context is null the resolver stays null, and
	 * each later call tries again.
	 */
	private static Cursor getCursor(Uri uri, String[] phoneParams, String sortOrder) {
		Cursor c = null;

		if (cr == null) { // get the contentResolver of context
			Context context = PageManager.getInstance().getAppContext();
			if (context != null) {
				cr = context.getContentResolver();
			}
		}

		if (cr != null) { // get a Cursor
			c = cr.query(uri, phoneParams, null, null, sortOrder);
		}

		return c;
	}
	
	private static String handlePhoneNumber(String phoneNumber){
		// Inputs with fewer than 11 characters are rejected before any stripping. 48 to 57 are the
		// ASCII codes of '0' to '9'.
		if (phoneNumber == null || phoneNumber.length() < 11) {
			return null;
		}
		StringBuffer strBuffer = new StringBuffer();
		char[] tmpChars = phoneNumber.toCharArray();
		int charASIC;
		for (int i = 0; i < tmpChars.length; i++) {
			charASIC = tmpChars[i];
			if (48 <= charASIC && charASIC <= 57) { // keep digits only
				strBuffer.append(tmpChars[i]);
			}
		}
		phoneNumber = new String(strBuffer);
		
		// For example, "+86 138 0013 8000" strips to "8613800138000" (13 digits), and its last 11
		// digits, "13800138000", go on to the mobile check.
		int mobilenum_length = phoneNumber.length();

		if (mobilenum_length < 11) {
			return null;
		}

		// use the last 11 digits
		int index = (mobilenum_length - 11);
		phoneNumber = phoneNumber.substring(index);
		
		if (!ValidateInput.isMobileNum(phoneNumber)) {
			return null;
		}
		
		return phoneNumber;
	}
}
