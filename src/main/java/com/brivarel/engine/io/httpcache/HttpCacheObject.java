package com.brivarel.engine.io.httpcache;

import com.brivarel.engine.io.NetConnection;
import com.brivarel.platform.Settings;
import com.brivarel.util.File;
import com.brivarel.util.L;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Holds the metadata of one cached HTTP response and the name of the file that holds its body. The
 * metadata is written by generateSaveInfo and read back by load in one fixed field order.
 */
public class HttpCacheObject {

	private  static final String mTag = "HttpCacheObject";
	
	private int mContentLength=0;			// File's content length
	private String mURL;					// File's URL
	private String mFileName;				// File's path in the cache
	private String mContentType;			// File's Content Type
	private byte[] mData;					// File's data stream
	private String mETAG;
	private String mLastModified;
	private long mExpireTime;
	private boolean mEncoded;
	private int mCompressType;

	private byte[] mSaveInfo;				// save data information

	/**
	 * Shared by every instance. They record only the most recent generated name, so only
	 * back-to-back repeats get a suffix.
	 */
	private static String mLastFileName = "";
	private static int mFileNameOffset = 0;
	private static String mDirName = Settings.getCacheRootDir();

	public HttpCacheObject() {

	}

	public HttpCacheObject(String url) {
		mURL = url;
		mFileName = generateCacheFileName(mURL);
	}

	/**
	 * function: generate cache file name
	 */
	private String  generateCacheFileName(String url)
	{
		// An int hash plus the current time; the mask keeps the low 40 bits, so the name is at
		// most 10 hex digits and never negative. For example, 0x123456789ABC becomes "3456789abc".
		long ln = url.hashCode() + System.currentTimeMillis();
		String fname = Long.toHexString((ln & 0xffffffffffL));
		// The first repeat gets "0" appended, as in "3456789abc0", and the next gets "1".
		// mLastFileName keeps the unsuffixed name, so repeats keep counting up.
		if(fname.equals(mLastFileName)) {
			fname += mFileNameOffset;
			mFileNameOffset ++;
		}
		else {
			mLastFileName = fname;
			mFileNameOffset = 0;
		}
		// No separator is inserted, so the directory string is used as a prefix exactly as it is.
		fname = mDirName+fname+".dat";
		return fname;
	}

	/**
	 * function: If Cache Object has been downloaded, reuse it
	 */
	public void setRequestProperties(Object httpConn) throws IOException {
		// Both validators are needed; if either is missing, neither conditional header is sent.
		if(mLastModified!=null && mETAG!=null && !" ".equals(mLastModified) && !" ".equals(mETAG)){
			NetConnection nc = NetConnection.getInstance();
			nc.setRequestProperty(httpConn, "If-Modified-Since",mLastModified);
			nc.setRequestProperty(httpConn, "If-None-Match", mETAG);
		}
	}

	/**
	 * function:		Get Last-Modified and ETag HTTP header information from the URL connection.
	 * @param httpConn	the connection to read headers from
	 *
	 */
	public void parseHttpHeaders(Object httpConn)throws IOException{
		NetConnection nc = NetConnection.getInstance();

		//get last modified
		mLastModified = nc.getHeaderField(httpConn, "Last-Modified");
		// get ETAG
		mETAG = nc.getHeaderField(httpConn, "Etag");
	}

	public boolean isExpired() {
		// The time gap is added to the current time. A time equal to the expire time already
		// counts as expired.
		long length = System.currentTimeMillis() + Settings.getTimeGap();
		if(length >=  mExpireTime) {
			return true;
		}
		return false;
	}

	public void setExpireTime(long value) {
		mExpireTime = value;
	}

	/** 
	 * function: load data from dis
	 * @param dis	stream to read the saved information from
	 * 
	 */ 
	public boolean load(DataInputStream dis) {
		// The reads must follow the write order in generateSaveInfo. If a read fails partway,
		// false is returned and the fields read so far keep their new values.
		try{
			mURL = dis.readUTF();
			mETAG = dis.readUTF();
			mLastModified = dis.readUTF();
			mExpireTime = dis.readLong();
			mFileName = dis.readUTF();
			mContentType = dis.readUTF();
			mContentLength = dis.readInt();
			mEncoded = dis.readBoolean();
			mCompressType = dis.readInt();

			// Rebuilds mSaveInfo so that a loaded entry can be saved again unchanged.
			generateSaveInfo();
		}catch (Exception e) {	
			if(L.WARN) {
				L.w(mTag, "failed to load HttpCacheObject"+e.toString());
			}
			return false;
		}
		return true;
	}

	/**
	 * function: save information to dos
	 * @param  dos	stream to write the saved information to
	 *
	 */
	public boolean save(DataOutputStream dos) {
		// If mSaveInfo was never built, or building it failed, nothing is written and true is
		// still returned.
		if(mSaveInfo!=null) {
			try{ 
				dos.write(mSaveInfo, 0, mSaveInfo.length);
			}catch (Exception e) {
				if(L.ERROR) {
					L.e(mTag, "failed to save data", e);
				}
				return false;
			}
			
		}
		return true;
	}

	/**
	 * function: generate information, null strings are replaced by a blank:
	 *  (String)mURL
	 *  (String)mETAG
	 *  (String)mLastModified
	 *  (long)mExpireTime
	 *  (String)mFileName
	 *  (String)mContentType
	 *  (int)mContentLength
	 *  (boolean)mEncoded
	 *  (int)mCompressType
	 */
	public void generateSaveInfo(){
		// Null strings are replaced in the fields themselves, so afterwards the getters return " "
		// rather than null. A string longer than 65535 encoded bytes makes writeUTF throw, which
		// leaves mSaveInfo null.
		ByteArrayOutputStream baos = null;
		DataOutputStream dos = null;
		try {
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);
			String blank = " ";
			if(mURL==null){
				mURL = blank;
			}
			dos.writeUTF(mURL);

			if(mETAG==null){
				mETAG = blank;
			}
			dos.writeUTF(mETAG);

			if(mLastModified==null){
				mLastModified = blank;
			}
			dos.writeUTF(mLastModified);

			dos.writeLong(mExpireTime);

			if(mFileName==null){
				mFileName = blank;
			}
			dos.writeUTF(mFileName);

			if(mContentType==null){
				mContentType = blank;
			}
			dos.writeUTF(mContentType);

			dos.writeInt(mContentLength);
			dos.writeBoolean(mEncoded);
		    dos.writeInt(mCompressType);
			// This is a snapshot; later setter calls are not saved until this method runs again.
			mSaveInfo = baos.toByteArray();
		} catch(Exception e) {
			if(L.ERROR) {
				L.e(mTag, "failed to generate SAVE INFO", e);
			}
			mSaveInfo = null;
		} finally {
			if (dos != null) {
				try {
					dos.close();
				} catch (Exception e) {}
			}
			if (baos != null) {
				try {
					baos.close();
				} catch (Exception e) {}
			}
		}
	}

	/**
	 * function: load file:
	 * 1. Get file descriptor
	 * 2. Read data from file
	 * 3. check data length
	 */
	public byte[] loadFile(){
		byte[] data = null;
		Object fd = File.openFile(mFileName);
		if (fd == null) {
			return null;
		}
		
		InputStream is = null;
		try {
			is = File.openInputStream(fd);
			data = File.readFile(is);
			is.close();
			// A file whose length differs from the recorded content length is treated as missing.
			if (data == null || data.length != mContentLength) {
				data = null;
			}

		} catch (Exception e) {
			data = null;
		} finally {
			if (is != null) {
				try { is.close(); } catch (Exception e) {}
			}
			
			if (fd != null) {
				try { File.closeFile(fd); } catch (Exception e) {}
			}
		}
		
		return data;
	}

	/**
	 * function: save file:
	 * 1. Get file descriptor
	 * 2. Write data to file
	 * 3. Release file descriptor
 	 * 
	 */
	public boolean saveFile() {
		boolean result = false;
		
		Object fd = File.openFile(mFileName);
		if (fd == null) {
			return result;
		}
		
		OutputStream os = null;
		try {
			os = File.openOutputStream(fd);
			File.writeFile(os, mData);
			result = true;
		} catch (Exception e) {
			if(L.ERROR) {
				L.e(mTag, "exception in saving FILE", e);
			}
		} finally {
			// The data is dropped whether or not the write succeeded, so a retry needs setData
			// first.
			mData = null;
			if (os != null) {
				try { os.close(); } catch (Exception e) {}
			}
			
			if (fd != null) {
				try { File.closeFile(fd); } catch (Exception e) {}
			}
		}
		
		return result;
	}

	/** 
	 * function: delete file from file system, should call when need to delete file.
	 */ 
	public boolean deleteFile() {
		// Only -1 means failure; any other return value counts as deleted.
		int length = File.deleteFile(mFileName);
		return length != -1 ? true : false;
	}

	public String getUrl() {
		return mURL;
	}

	public void setUrl(String url) {
		this.mURL = url;
	}

	/**
	 * Keeps the content length equal to the data length, which loadFile later checks against the
	 * file.
	 */
	public void setData(byte[] data){
		mData = data;
		if(mData==null){
			mContentLength = 0;
		}else{
			mContentLength =  mData.length;
		}
	}

 	public byte[] getData(){
		return mData;
	}

	public String getFileName() {
		return mFileName;
	}

	public void setFileName(String filename) {
		mFileName  = filename;
	}

	public String getContentType(){
		return mContentType;
	}
	
	public void setContentType(String type) {
		this.mContentType = type;
	}

	public int getContentLength() {
		return mContentLength;
	}
 
	public void setContentLength(int length){
		mContentLength = length;
	}

	public boolean isEncoded() {
		return mEncoded;
	}

	public void setEncoded(boolean isEncoded){
		mEncoded = isEncoded;
	}

	public int getCompressType() {
		return mCompressType;
	}

	public void setCompressType(int type){
		mCompressType = type;
	}

	/**
	 * function: Covert HttpCacheObject information to String, print them.
	 */
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("HttpCacheObject: ");
		sb.append("ContentType = ");
		sb.append(mContentType);
		sb.append(", URL = ");
		sb.append(mURL);
		sb.append(", ContentLength = ");
		sb.append(mContentLength);
		sb.append(", Encoded = ");
		sb.append(mEncoded);
		sb.append(", CompressType = ");
		sb.append(mCompressType);
		sb.append(", FileName = ");
		sb.append(mFileName);
		sb.append(", ETAG = ");
		sb.append(mETAG);
		sb.append(", LastModified = ");
		sb.append(mLastModified);
		sb.append(", ExpireTime = ");
		sb.append(mExpireTime);
		return sb.toString();
	}

	/**
	 * function: close, release all CacheObject, prepare to destroy.
	 */
	public void close(){
		// Only drops in-memory references; the cache file on disk stays.
		if(mData!=null){
			mData = null;
		}
		if(mSaveInfo!=null){
			mSaveInfo = null;
		}
	}
}
