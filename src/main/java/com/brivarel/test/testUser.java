/*
 * test must run init before start so contact holds the Contact singleton; start does nothing.
 */
package com.brivarel.test;

import com.brivarel.data.user.Contact;

public class testUser {
	private static Contact contact;
	
	
	public static void test(){
		init();
		start();
		
	}
	
	
	private static void init(){
		contact = Contact.getInstance();
	}
	
	private static void start(){
	}
	
}
