/*
 * A Parcelable user profile made of string fields (counts, bean balances, third-party account
 * info), one int state and an optional Bitmap. writeToParcel and CREATOR.createFromParcel move the
 * fields in one fixed order. The bitmap is not written, so a copy read back from a Parcel has a
 * null bitmap. releaseBitmap checks UserInfo's current user so that user's picture is not
 * recycled.
 */
package com.brivarel.data.user;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class User implements Parcelable {

	private String userId; // 用户ID

	private String nickName;// 用户昵称

	 private String level ;// 等级

	private String signature;// 用户签名

	/**
	 * Balances and counts are kept as strings; this class never parses them or does arithmetic on
	 * them.
	 */
	private String greenBean;// 绿豆

	private String goldBean;// 金豆

	private String fansCount;// 粉丝数

	private String likedCount;// 喜欢数
	
	/**
	 * The only int field: it is written with writeInt and read with readInt at the same position.
	 */
	private int state;
	
	private String url;
	
	private String newmessagecount;
	
	private String newfanscount;
	
	private String iscertificate;
	
	private String qqinfo;
	
	private String sinainfo;
	
	private String taobaoinfo;
	
	private String renreninfo;
	
	private String type;
	
    //关注状态
	private String focusStatus;
	private String favecount;
	
	private String postreplayscount;
	private String postscount;
	private String totalnews;
	
	public static final String USER_KEY = "user_key";
	
	public static final String USERID = "userid";
	
	/**
	 * Kept out of the Parcel and used here only by releaseBitmap and toString.
	 */
	private Bitmap bitmap;
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getGreenBean() {
		return greenBean;
	}

	public void setGreenBean(String greenBean) {
		this.greenBean = greenBean;
	}

	public String getGoldBean() {
		return goldBean;
	}

	public void setGoldBean(String goldBean) {
		this.goldBean = goldBean;
	}

	public String getFansCount() {
		return fansCount;
	}

	public void setFansCount(String fansCount) {
		this.fansCount = fansCount;
	}

	public String getLikedCount() {
		return likedCount;
	}

	public void setLikedCount(String likedCount) {
		this.likedCount = likedCount;
	}
	
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
	
	public String getFavecount() {
		return favecount;
	}

	public void setFavecount(String favecount) {
		this.favecount = favecount;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	
	
	public String getNewmessagecount() {
		return newmessagecount;
	}

	public void setNewmessagecount(String newmessagecount) {
		this.newmessagecount = newmessagecount;
	}

	public String getNewfanscount() {
		return newfanscount;
	}

	public void setNewfanscount(String newfanscount) {
		this.newfanscount = newfanscount;
	}

	


	public String getQQinfo() {
		return qqinfo;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setQQinfo(String qqinfo) {
		this.qqinfo = qqinfo;
	}

	

	public String getSinainfo() {
		return sinainfo;
	}

	public void setSinainfo(String sinainfo) {
		this.sinainfo = sinainfo;
	}

	public String getTaobaoinfo() {
		return taobaoinfo;
	}

	public void setTaobaoinfo(String taobaoinfo) {
		this.taobaoinfo = taobaoinfo;
	}

	public String getRenreninfo() {
		return renreninfo;
	}

	public void setRenreninfo(String renreninfo) {
		this.renreninfo = renreninfo;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them, because a Parcel carries no
	 * field names. If a field is added, removed or moved in one method but not the other, every
	 * later value shifts. For example, swapping postscount and postreplayscount here would swap
	 * their values.
	 */
	public static final Parcelable.Creator<User> CREATOR = new Creator<User>() {
		@Override
		public User createFromParcel(Parcel source) {
			User user = new User();
             user.userId = source.readString();
             user.nickName = source.readString();
             user.level = source.readString();
             user.signature = source.readString();
             user.greenBean = source.readString();
             user.goldBean = source.readString();
             user.fansCount=source.readString();
             user.likedCount = source.readString();
             // This int sits between likedCount and url, matching writeInt in writeToParcel.
             // Reading it as a string would misalign every field after it.
             user.state=source.readInt();
             user.url=source.readString();
             user.newmessagecount=source.readString();
             user.newfanscount = source.readString();
             user.iscertificate = source.readString();
             user.qqinfo=source.readString();
             user.sinainfo = source.readString();
             user.taobaoinfo=source.readString();
             user.renreninfo = source.readString();
             user.type = source.readString();
             user.focusStatus = source.readString();
             user.favecount=source.readString();
             user.postscount=source.readString();
             user.postreplayscount=source.readString();
             user.totalnews=source.readString();
			return user;
		}
		@Override
		public User[] newArray(int size) {
			return new User[size];
		}
	};
	
	/**
	 * Recycles and clears the bitmap only when UserInfo has no current user or that user's id
	 * differs from this one. The current user's bitmap is kept, because UserInfo.setBitmap hands
	 * the same Bitmap to that user. A bitmap that is already recycled is left alone.
	 */
	public void releaseBitmap() {
		User mCurrentUser = UserInfo.getInstance().getUser();
		if (mCurrentUser == null || !mCurrentUser.getUserId().equals(getUserId())) {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
				bitmap = null;
			}
		}
	}
	public String getFocusStatus() {
		return focusStatus;
	}

	public void setFocusStatus(String focusStatus) {
		this.focusStatus = focusStatus;
	}

	public String getIscertificate() {
		return iscertificate;
	}

	public void setIscertificate(String iscertificate) {
		this.iscertificate = iscertificate;
	}
	public String getPostreplayscount() {
		return postreplayscount;
	}
	public void setPostreplayscount(String postreplayscount) {
		this.postreplayscount = postreplayscount;
	}
	public String getPostscount() {
		return postscount;
	}
	public void setPostscount(String postscount) {
		this.postscount = postscount;
	}
	public String getTotalnews() {
		return totalnews;
	}
	public void setTotalnews(String totalnews) {
		this.totalnews = totalnews;
	}
	/**
	 * 0 means the parcel holds no special objects such as file descriptors.
	 */
	@Override
	public int describeContents() {
		
		return 0;
	}
	/**
	 * flags is ignored. The order here is the format that CREATOR.createFromParcel must mirror
	 * field for field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(userId);
		dest.writeString(nickName);
		dest.writeString(level);
		dest.writeString(signature);
		dest.writeString(greenBean);
		dest.writeString(goldBean);
		dest.writeString(fansCount);
		dest.writeString(likedCount);
		dest.writeInt(state);
		dest.writeString(url);
		dest.writeString(newmessagecount);
		dest.writeString(newfanscount);
		dest.writeString(iscertificate);
		dest.writeString(qqinfo);
		dest.writeString(sinainfo);
		dest.writeString(taobaoinfo);
		dest.writeString(renreninfo);
		dest.writeString(type);
		dest.writeString(focusStatus);
		dest.writeString(favecount);
		dest.writeString(postscount);
		dest.writeString(postreplayscount);
		dest.writeString(totalnews);
	}
	/**
	 * Prints the bitmap by its object reference, not its pixels.
	 */
	@Override
	public String toString() {
		return "User [userId=" + userId + ", nickName=" + nickName
				+ ", level=" + level + ", signature=" + signature
				+ ", greenBean=" + greenBean + ", goldBean=" + goldBean
				+ ", fansCount=" + fansCount + ", likedCount=" + likedCount
				+ ", state=" + state + ", url=" + url + ", newmessagecount="
				+ newmessagecount + ", newfanscount=" + newfanscount
				+ ", iscertificate=" + iscertificate + ", qqinfo=" + qqinfo
				+ ", sinainfo=" + sinainfo + ", taobaoinfo=" + taobaoinfo
				+ ", renreninfo=" + renreninfo + ", type=" + type
				+ ", focusStatus=" + focusStatus + ", favecount=" + favecount
				+ ", postreplayscount=" + postreplayscount + ", postscount="
				+ postscount + ", totalnews=" + totalnews + ", bitmap="
				+ bitmap + "]";
	}
	
}
