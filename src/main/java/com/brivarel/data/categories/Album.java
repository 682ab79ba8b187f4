/*
 * Holds one album: id, image URL, title, create date, link URL, description, font colour, product
 * count, and a runtime bitmap with a downloading flag. saveAlbum writes six strings and then two
 * ints in a fixed order, and loadAlbum reads them back in that same order. The bitmap and the
 * downloading flag are not persisted, and releaseImage recycles the bitmap.
 */
package com.brivarel.data.categories;

import android.graphics.Bitmap;

import com.brivarel.util.L;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class Album { 
	private static final String TAG = "Album";
	
	private Bitmap mBitmap;
	private String mImageURL = null;
	private String mTitle = null;
	private int mProductCount = 0;
	private String mCreateDate = null;
	private String mURL = null;
	private String mID = null;
	/**
	 * Only stored and returned here; releaseImage clears it when it frees the bitmap.
	 */
	private boolean mIsDownloading = false;
	private String mDescription = null;
	private int mFontColor = 0;
	
	public  void setID( String ID){
		mID = ID;
	}
	
	public String getID(){
		return mID;
	}
	
	public  void setImageURL( String url){
		mImageURL = url; 
	}
	
	public String getImageURL(){
		return mImageURL;
	}
	
	public  void setTitle( String title){
		mTitle = title;
	}
	
	public  String getTitle(){
		return mTitle;
	}
	
	public  void setProductCount(int count){
		mProductCount = count;
	}
	
	public  int getProductCount(){
		return mProductCount;
	}
	
	public  void setCreateDate(String date){
		mCreateDate = date;
	}
	
	public String getCreaateDate(){
		return mCreateDate;
	}
	
	public  void setURL(String url){
		mURL = url; 
	}
	
	public String getURL(){
		return mURL;
	}

	public boolean isDownloading() {
		return mIsDownloading;
	}

	public void setDownloading(boolean isDownloading) {
		this.mIsDownloading = isDownloading;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.mBitmap = bitmap;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String description) {
		this.mDescription = description;
	}

	public int getFontColor() {
		return mFontColor;
	}

	public void setFontColor(int fontColor) {
		this.mFontColor = fontColor;
	}

	public void printLog(){
		if (L.DEBUG) {
			L.d(TAG, "Album ID = " + mID);
			L.d(TAG, "Album ImageURL  = " + mImageURL);
			L.d(TAG, "Album Title = " + mTitle);
			L.d(TAG, "Album date = " + mCreateDate);
			L.d(TAG, "Album count = " + mProductCount);
			L.d(TAG, "Album URL = " + mURL);
			L.d(TAG, "Album isDownloading = " + mIsDownloading);
			L.d(TAG, "Album description = " + mDescription);
			L.d(TAG, "Album fontColor = " + mFontColor);
		}
	}
	
	/**
	 * Returns true only when all eight values were written. On a null stream or any write
	 * exception it returns false, and the stream may then hold a partial record.
	 */
	public boolean saveAlbum(DataOutputStream dos){
    	boolean success = false;
    	if(dos != null){
    		try {
    			// Null strings are stored as this marker because writeUTF cannot take null;
    			// loadAlbum maps the marker back to null.
    			String tmp = "NULL";
    			dos.writeUTF((mID == null ? tmp:mID));
    			dos.writeUTF((mImageURL == null ? tmp:mImageURL));
    			dos.writeUTF((mTitle == null?tmp:mTitle));
    			dos.writeUTF((mCreateDate == null?tmp:mCreateDate));
    			dos.writeUTF((mURL == null?tmp:mURL));
    			dos.writeUTF((mDescription == null?tmp:mDescription));
    			// The two ints come after the six strings, font colour before product count, and
    			// loadAlbum must read them in exactly that order.
    			dos.writeInt(mFontColor);
    			dos.writeInt(mProductCount);

    			success = true;
    		} catch (Exception e) {

    		}
    	}
    	return success;
	}
	
	/**
	 * Mirrors saveAlbum field by field. An exception is swallowed, so a truncated stream leaves
	 * the earlier fields loaded and the rest at their previous values, with no signal to the
	 * caller.
	 */
	public void loadAlbum(DataInputStream dis){
    	if(dis != null ){
            try {
    			mID = dis.readUTF();
    			// A stored title or URL that really is the text "NULL" is also restored as null.
    			if(mID != null && mID.equals("NULL")){
    				mID = null;
    			}
    			mImageURL = dis.readUTF();
    			if(mImageURL != null && mImageURL.equals("NULL")){
    				mImageURL = null;
    			}
    			mTitle = dis.readUTF();
    			if(mTitle != null && mTitle.equals("NULL")){
    				mTitle = null;
    			}
    			mCreateDate = dis.readUTF();
    			if(mCreateDate != null && mCreateDate.equals("NULL")){
    				mCreateDate = null;
    			}
    			mURL = dis.readUTF();
    			if(mURL != null && mURL.equals("NULL")){
    				mURL = null;
    			}
    			mDescription = dis.readUTF();
    			if(mDescription != null && mDescription.equals("NULL")){
    				mDescription = null;
    			}
    			
    			// Read after the strings, matching the write order of font colour, then product
    			// count.
    			mFontColor = dis.readInt();
    			mProductCount = dis.readInt();

    		}catch(Exception e){
    			
    		}
    	}
	}

	/**
	 * Frees only this album's bitmap, and only if it is not already recycled; the downloading flag
	 * is reset at the same time.
	 */
	public void releaseImage() {
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mIsDownloading = false;
			mBitmap.recycle();
			mBitmap = null;
		}
	}

}
