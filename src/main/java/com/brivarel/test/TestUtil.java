/*
 * Fetches the call history table from Contact and prints each entry as value, dash, key. A null
 * table prints nothing, and Hashtable enumeration gives no fixed order.
 */
package com.brivarel.test;

import com.brivarel.util.Contact;

import java.util.Enumeration;
import java.util.Hashtable;

public class TestUtil {
	
	public TestUtil() {
	}
	
	public void run() {
		testContact();
	}

	private void testContact() {
		printLog(Contact.getCallHistory());
	}

	private void printLog(Hashtable<String, String> datas) {
		if(datas != null) {
			Enumeration<String> keys = datas.keys();
			while(keys.hasMoreElements()) {
				String phoneNumber = keys.nextElement();
				String contactName = datas.get(phoneNumber);
				System.out.println(contactName + "-" + phoneNumber);
			}
		}
	}
	 
	
	
}
