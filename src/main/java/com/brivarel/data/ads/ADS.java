/*
 * Holds one ad entry: image URL, link URL, title, id, a decoded bitmap and a downloading flag.
 * saveAd and loadAd persist only the four strings, in the fixed order imgUrl, mUrl, mTitle, mId,
 * so a stream written by one can be read back by the other. The bitmap is runtime-only and is
 * freed by releaseImage, which also clears the downloading flag.
 */
package com.brivarel.data.ads;

import android.graphics.Bitmap;

import com.brivarel.util.L;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class ADS {
    /**
     * ADS的一些基本信息
     * 其中包括，title,activity_id,img_url,link_url
     */
    private static final String TAG = "ADS";
    private String imgUrl = null;
    private String mUrl = null;
    private Bitmap mBitmap = null;
    private String mTitle;
    private String mId;

    /**
     * Set and read by callers through setDownloading/isDownloading; releaseImage resets it to
     * false only when it actually recycles a bitmap.
     */
    private boolean isDownloading = false;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String mshopId) {
        this.imgUrl = mshopId;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String Url) {
        this.mUrl = Url;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public void setDownloading(boolean isDownloading) {
        this.isDownloading = isDownloading;
    }

    public void printLog() {
        if (imgUrl != null) {
            if (L.DEBUG) L.d(TAG, "imgurl = " + imgUrl);
        }
        if (mUrl != null) {
            if (L.DEBUG) L.d(TAG, "url = " + mUrl);
        }
    }
    
    /**
     * Writes the four strings in the order loadAd expects. A null stream writes nothing, and a
     * write failure is only printed, so the stream may be left partly written.
     */
    public void saveAd(DataOutputStream dos){
    	if(dos != null){
        	try {
        		// Null fields are written as this marker because writeUTF cannot take null; loadAd
        		// turns the marker back into null.
        		String tmp = "NULL";
            	dos.writeUTF((imgUrl == null?tmp:imgUrl));
            	dos.writeUTF((mUrl == null?tmp:mUrl));
            	dos.writeUTF((mTitle == null?tmp:mTitle));
				dos.writeUTF((mId == null?tmp:mId));

			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    }
    
    /**
     * Reads the four strings in the same order saveAd wrote them. A read failure is silently
     * ignored, leaving any fields read so far replaced and the rest unchanged.
     */
    public void loadAd(DataInputStream dis){
    	if(dis != null ){
            try {
                imgUrl = dis.readUTF();
                // A field whose real value was the text "NULL" also comes back as null.
                if(imgUrl != null && imgUrl.equals("NULL")){
                    imgUrl = null;
                }
                mUrl = dis.readUTF();
                if(mUrl != null && mUrl.equals("NULL")){
                    mUrl = null;
                }
                mTitle = dis.readUTF();
                if (mTitle != null && mTitle.equals("NULL")) {
                    mTitle = null;
                }
                mId = dis.readUTF();
                if (mId != null && mId.equals("NULL")) {
                    mId = null;
                }
            }catch(Exception e){

            }
        }
    }

    /**
     * Recycles the bitmap and drops the reference. It does nothing if there is no bitmap or it is
     * already recycled.
     */
    public void releaseImage() {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            isDownloading = false;
            mBitmap.recycle();
            mBitmap = null;
        }
    }
}
