/*
 * A contact record whose getters can read from a referenced Friend. Once setRefFriend attaches
 * one, getUid, getTelePhone, getBindState, getPhotoName, getPhoto, getFaceIconRes, getUserName and
 * getClientID read the reference, while getEmail and getRegtime still read local fields. Setters
 * write only local fields, except setBindState(int), which writes the reference as well.
 */
package com.brivarel.data.user;

import android.graphics.Bitmap;

import com.brivarel.shopytj2.entry.R;

public class Friend {
	/**
	 * Face icon drawables a user can pick: 8 girl, 7 boy and 5 cute entries, 20 in all.
	 */
	public static int[] faceIcons = {R.drawable.faceicon_girl1,R.drawable.faceicon_girl2,R.drawable.faceicon_girl3,R.drawable.faceicon_girl4,R.drawable.faceicon_girl5,R.drawable.faceicon_girl6,R.drawable.faceicon_girl7,R.drawable.faceicon_girl8,
		R.drawable.faceicon_boy1,R.drawable.faceicon_boy2,R.drawable.faceicon_boy3,R.drawable.faceicon_boy4,R.drawable.faceicon_boy5,R.drawable.faceicon_boy6,R.drawable.faceicon_boy7,
		R.drawable.faceicon_cute1,R.drawable.faceicon_cute2,R.drawable.faceicon_cute3,R.drawable.faceicon_cute4,R.drawable.faceicon_cute5} ;

	private String mUid  ;
	private String mMobile ;
	private String mEmail ;
	private String mRegtime ;
	/**
	 * -1 means no bind state has been set, or setBindState(String) could not parse its text.
	 */
	private int mBindState=-1 ;
	/**
	 * 联系人的id
	 */
	private String mClientID ;
	
	private String mUserName ;
	private String mPhotoName ;
	private Bitmap mPhoto ;
	private Friend mRefFriend ;
	private int mFaceIconRes = R.drawable.face_icon_def;
	
	public String getUid() {
		return mRefFriend != null ? mRefFriend.getUid() : mUid;
	}
	
	public void setUid(String Uid) {
		this.mUid = Uid;
	}

	public String getTelePhone() {
		return mRefFriend != null ? mRefFriend.getTelePhone() : mMobile;
	}

	public void setTelePhone(String mobile) {
		this.mMobile = mobile;
	}

	public String getEmail() {
		return mEmail;
	}

	public void setEmail(String email) {
		this.mEmail = email;
	}

	public String getRegtime() {
		return mRegtime;
	}

	public void setRegtime(String regtime) {
		this.mRegtime = regtime;
	}

	public void setBindState(int state) {
		if (mRefFriend != null) {
			mRefFriend.setBindState(state);
		}
		mBindState = state ;
	}
	
	/**
	 * Null or blank text leaves the state unchanged, and text that Integer.parseInt rejects, such
	 * as "x", sets -1. Only the local field is written.
	 */
	public void setBindState(String state) {
		if (state != null && state.trim().length() > 0) {
			try {
				mBindState = Integer.parseInt(state) ;
			} catch (Exception e) {
				mBindState = -1 ;
			}
		}
	}
	
	public int getBindState() {
		return mRefFriend != null ? mRefFriend.getBindState() : mBindState;
	}
	
	public String getPhotoName() {
		return mRefFriend != null ? mRefFriend.getPhotoName() : mPhotoName ;
	}

	public void setPhotoName(String mPhotoName) {
		this.mPhotoName = mPhotoName;
	}

	public Bitmap getPhoto() {
		return mRefFriend != null ?  mRefFriend.getPhoto() : mPhoto;
	}

	public void setPhoto(Bitmap mPhoto) {
		this.mPhoto = mPhoto;
	}

	public int getFaceIconRes() {
		return mRefFriend != null ?  mRefFriend.getFaceIconRes() : mFaceIconRes;
	}
	
	public void setFaceIconRes(int mFaceIconRes) {
		this.mFaceIconRes = mFaceIconRes;
	}

	public String getUserName() {
		return mRefFriend != null ? mRefFriend.getUserName() : mUserName;
	}

	public void setUserName(String name) {
		this.mUserName = name;
	}

	public String getClientID() {
		return mRefFriend != null ? mRefFriend.getClientID() : mClientID;
	}

	public void setClientID(String clientID) {
		this.mClientID = clientID;
	}
	
	/**
	 * Copies name, phone and bind state from r into local fields, so they keep those values if the
	 * reference is later set to null. A null r detaches without changing the local fields.
	 */
	public void setRefFriend(Friend r) {
		mRefFriend = r ;
		if (mRefFriend != null) {
			mUserName = mRefFriend.getUserName() ;
			mMobile = mRefFriend.getTelePhone() ;
			mBindState = mRefFriend.getBindState() ;
		}
	}
	
	/**
	 * Only state 1 gives the bound icon; 2, 3 and any other value, such as -1, all give the
	 * unbound one.
	 */
	public static int getFrientStateIcon(int state) {
		int nResId = R.drawable.friend_topic_list_state_unbind;
		switch (state) {
		case 1: // 已绑定
			nResId = R.drawable.friend_topic_list_state_bind;
			break;
		case 2: // 未绑定
			  nResId = R.drawable.friend_topic_list_state_unbind;
			break;
		case 3: // 已解绑
			nResId = R.drawable.friend_topic_list_state_unbind;
			break;
		}
		return nResId;
	}
}
