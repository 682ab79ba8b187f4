/*
 * Keeps one shared, cached copy of the address book loaded through
 * com.brivarel.util.Contact.getContact, and looks up contacts by phone number in it. getInstance
 * creates the instance on first use, and onPause empties the list and drops the instance, so the
 * next caller starts with a fresh one.
 */
package com.brivarel.data.user;

import java.util.Vector;

import com.brivarel.util.Contact.ContactCard;

/**
 * 通讯录
 * 
 */
public class Contact {
	private static Contact mInstance = null ;

	synchronized public static Contact getInstance()
	{
		if (mInstance==null) {
			mInstance = new Contact();
		}
		return mInstance ;
	}
	
	/**
	 * Reloads the list first, then returns the name on the first card whose phoneNumber exactly
	 * equals strPhone; returns null if no card matches or strPhone is null.
	 */
	public String getName(String strPhone)
	{
		String strName=null;
		if (strPhone==null) {
			return strName;
		}
		getContact(true) ;
		for (int i = 0; i < mContact.size(); i++) {
			if (mContact == null) {
				break ;
			}
			ContactCard card = mContact.get(i) ;
			if (card.phoneNumber.equals(strPhone)) {
				strName = card.name ;
				return strName ;
			}
		}
		return strName ;
	}

	/**
	 * 获取
	 */
	public Vector<ContactCard> getContact(boolean check){
		// Passing check as true always reloads, even when a list is cached.
		if (mContact == null || check) {
			mContact  = com.brivarel.util.Contact.getContact();
		}
		return mContact;
	}
	
	public void updateContactFaceIcon(String uid,int face) {
		if (mContact == null) {
			return ;
		}
		for (int i = 0; i < mContact.size(); i++) {
			ContactCard c = mContact.elementAt(i);
			if (c.phoneNumber.equals(uid)) {
				c.faceRes = face ;
				return ;
			}
		}
	}
	
	synchronized public static void onPause() {
		if (mInstance != null) {
			if (mInstance.mContact != null) {
				mInstance.mContact.removeAllElements() ;
				mInstance.mContact = null ;
			}
			mInstance = null ;
		}
	}
	
	
	private Vector<ContactCard> mContact;
	
}
