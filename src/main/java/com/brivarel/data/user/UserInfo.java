/*
 * Shared session state: the logged-in User, an account phone, a bind flag, a friend table and a
 * profile Bitmap. getInstance creates it and calls init, so getFriendList is non-null on a fresh
 * instance. exit drops it, so the next getInstance starts empty. setUser(Context, User) saves the
 * user id to the "user_info" SharedPreferences, and getUserId(Context) reads it back.
 */
package com.brivarel.data.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import java.util.Hashtable;

public class UserInfo {
	private static UserInfo mInstance;

	synchronized public static UserInfo getInstance() {
		if (mInstance == null) {
			mInstance = new UserInfo();
			mInstance.init();
		}
		return mInstance;
	}

	private UserInfo() {

	}

	private boolean init() {
		mFriendList = new Hashtable<String, Friend>();
		return true;
	}

	private boolean isBind; // 是否绑定
	private String mTelePhone; // 帐号
	private Hashtable<String, Friend> mFriendList; // 通讯录列表
	private User user; // 当前用户信息

	public boolean bindSuccess() {
		return isBind;
	}

	public void setBind(boolean bind) {
		this.isBind = bind;
	}

	public String getTelePhone() {
		// Returns "0" instead of null when no phone has been set.
		return mTelePhone == null ? "0" : mTelePhone;
	}

	public void setTelePhone(String mTelePhone) {
		this.mTelePhone = mTelePhone;
	}

	public Hashtable<String, Friend> getFriendList() {
		return mFriendList;
	}

	public void setContact(Hashtable<String, Friend> mFriendList) {
		this.mFriendList = mFriendList;
	}

	public static void exit() {
		if (mInstance != null) {
			mInstance = null;
		}
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
	public  void setUser(Context context,User user) {
		this.user = user;
	    SharedPreferences preferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = preferences.edit();
	    // A null user saves "", so getUserId(Context) returns the same value as when nothing was
	    // ever saved.
	    if (user!=null) {
	    	editor.putString("userId", user.getUserId());
		}else {
			editor.putString("userId", "");
		}
	    // commit writes to storage before returning.
	    editor.commit();
	}
	public  String getUserId(Context context){
		SharedPreferences preferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		return  preferences.getString("userId", "");
	}
	private Bitmap  bitmap;
	

	public Bitmap getBitmap() {
		// A recycled bitmap is returned as null, so callers never get one that cannot be drawn.
		if (bitmap != null && !bitmap.isRecycled()) {
			return bitmap;
		}
		return null;
		
	}
	/**
	 * Also hands the bitmap to the current User, so that user's releaseBitmap will not recycle it.
	 */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		if (user!=null) {
			user.setBitmap(bitmap);
		}
	}
	


}
