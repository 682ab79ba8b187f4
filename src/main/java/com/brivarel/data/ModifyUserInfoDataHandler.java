/*
 * Sends user profile changes to one update endpoint as hand-built multipart/form-data POST bodies.
 * One publishTask writes optional nickname and signature text parts, then an optional avatar
 * compressed to JPEG, then the closing delimiter; the other writes an MD5-hashed password part and
 * a token part. Both derive a boundary from the current time, keep the finished body in postData
 * and send it with a matching Content-Type header. saveData turns the first two reply elements
 * into a ResultData message and code.
 */
package com.brivarel.data;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.brivarel.application.structures.ResultData;
import com.brivarel.engine.base.Task;
import com.brivarel.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class ModifyUserInfoDataHandler extends DataHandler {

	private static final String MODIFYURL = "http://www.mall.example/Client/client_user/update";

	private static ModifyUserInfoDataHandler mSingleton = null;
	/**
	 * Holds the body built by the most recent publishTask call; the instance is shared, so each
	 * call replaces it.
	 */
	private byte[] postData = null;

	private ModifyUserInfoDataHandler() {

	}

	// 分隔参数
	public static final String BOUNDARY_PREFIX = "-----------------------------";
	public static final String ENTER_MARK = "\r\n";
	/**
	 * Part header for the avatar; the file name and image type are fixed, and the bitmap is always
	 * sent as JPEG.
	 */
	public static final String FILE_HEADER = "Content-Disposition: form-data; name=\"upfile\"; filename=\"a.jpg\"\r\nContent-Type: image/jpg\r\n";
	public static final String TEXT_HEADER_NICKNAME = "Content-Disposition: form-data; name=\"nickname\"\r\n";
	public static final String TEXT_HEADER_TOKEN = "Content-Disposition: form-data; name=\"token\"\r\n";
	public static final String TEXT_HEADER_PASSWORD = "Content-Disposition: form-data; name=\"password\"\r\n";
	public static final String TEXT_HEADER_SIGNATURE = "Content-Disposition: form-data; name=\"signature\"\r\n";

	/**
	 * 初始化
	 * 
	 * @return
	 */
	public static synchronized boolean init() {
		boolean ret = true;
		if (mSingleton != null) {
			return ret;
		}
		try {
			mSingleton = new ModifyUserInfoDataHandler();
		} catch (Exception e) {
			ret = false;
		}
		return ret;
	}

	/**
	 * Get the singleton instance
	 * 
	 * @return the only one singleton instance
	 */
	public final static synchronized ModifyUserInfoDataHandler getInstance() {
		if (mSingleton == null && !init()) {
			return null;
		}
		return mSingleton;
	}

	/**
	 * more info,用户修改信息：头像、昵称、签名
	 * 
	 * @param owner
	 * @param mobitmap
	 * @param nickName
	 * @param mSignature
	 */
	public void publishTask(Object owner, Bitmap mobitmap, String nickName, String mSignature) {
		String url = MODIFYURL;
		// Pads the millisecond timestamp with trailing zeros to at least 15 characters, so a
		// 13-digit value gains two zeros. Each delimiter in the body is BOUNDARY_PREFIX plus this
		// value, and the same value follows the dashes in the Content-Type header.
		String boundary = String.valueOf(System.currentTimeMillis());
		if (boundary.length() < 15) {
			int count = 15 - boundary.length();
			for (int i = 0; i < count; i++) {
				boundary = boundary + "0";
			}
		}
		// Header block for the image part, written only when a bitmap is given; the JPEG bytes
		// follow right after it.
		String strt = "";
		strt = strt + BOUNDARY_PREFIX;
		strt = strt + boundary;
		strt = strt + ENTER_MARK;
		strt = strt + FILE_HEADER;
		strt = strt + ENTER_MARK;
		String NickName = "";
		String Signature = "";

		// An empty or null nickname or signature leaves its part out entirely, so only the given
		// fields are sent.
		if (!TextUtils.isEmpty(nickName)) {
			NickName = NickName + ENTER_MARK;
			NickName = NickName + ENTER_MARK;
			NickName = NickName + BOUNDARY_PREFIX;
			NickName = NickName + boundary;
			NickName = NickName + ENTER_MARK;
			NickName = NickName + TEXT_HEADER_NICKNAME;
			NickName = NickName + ENTER_MARK;
			NickName = NickName + ENTER_MARK;
			NickName = NickName + ENTER_MARK;
			NickName = NickName + nickName;
			NickName = NickName + ENTER_MARK;
		}

		if (!TextUtils.isEmpty(mSignature)) {
			Signature = Signature + ENTER_MARK;
			Signature = Signature + ENTER_MARK;
			Signature = Signature + BOUNDARY_PREFIX;
			Signature = Signature + boundary;
			Signature = Signature + ENTER_MARK;
			Signature = Signature + TEXT_HEADER_SIGNATURE;
			Signature = Signature + ENTER_MARK;
			Signature = Signature + ENTER_MARK;
			Signature = Signature + mSignature;
			Signature = Signature + ENTER_MARK;
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// getBytes uses the platform default charset, so non-ASCII nicknames and signatures
			// are encoded with it.
			byte[] textContext = (NickName + Signature).getBytes();
			out.write(textContext);
		} catch (Exception e) {
		}
		// The image part follows the text parts. It is compressed at JPEG quality 100 into its own
		// buffer before being copied in, and exceptions are printed rather than rethrown.
		if (mobitmap != null) {
			try {
				byte[] tmpByte = strt.getBytes();
				out.write(tmpByte);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				mobitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				baos.flush();
				out.write(baos.toByteArray());
				tmpByte = ENTER_MARK.getBytes();
				out.write(tmpByte);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		try {
			// The closing delimiter ends with two dashes and is always appended, even when no part
			// was written.
			String end = "";
			end = end + BOUNDARY_PREFIX;
			end = end + boundary;
			end = end + "--";
			byte[] tmpByte = (end + ENTER_MARK).getBytes();
			out.write(tmpByte);
		} catch (Exception e) {
		}
		postData = out.toByteArray();
		Hashtable<String, String> headers = new Hashtable<String, String>();
		String type = "multipart/form-data; ";
		type = type + "boundary=---------------------------";
		type = type + boundary;
		headers.put("Content-Type", type);
		super.publishTask(owner, url, "POST", null, postData, headers);
	}

	/**
	 * 修改密码
	 * 
	 * @param owner
	 * @param mPassword
	 * @param token
	 */
	public void publishTask(Object owner, String mPassword, String token) {
		String url = MODIFYURL;
		String boundary = String.valueOf(System.currentTimeMillis());
		if (boundary.length() < 15) {
			int count = 15 - boundary.length();
			for (int i = 0; i < count; i++) {
				boundary = boundary + "0";
			}
		}
		String strpassword = "";
		String strtoken = "";
		// The password is sent as its MD5 hash from StringUtil, never as plain text.
		if (!TextUtils.isEmpty(mPassword)) {
			strpassword = strpassword + ENTER_MARK;
			strpassword = strpassword + ENTER_MARK;
			strpassword = strpassword + BOUNDARY_PREFIX;
			strpassword = strpassword + boundary;
			strpassword = strpassword + ENTER_MARK;
			strpassword = strpassword + TEXT_HEADER_PASSWORD;
			strpassword = strpassword + ENTER_MARK;
			strpassword = strpassword + ENTER_MARK;
			strpassword = strpassword + ENTER_MARK;
			strpassword = strpassword + StringUtil.MD5(mPassword);
			strpassword = strpassword + ENTER_MARK;
		}
		if (!TextUtils.isEmpty(token)) {
			strtoken = strtoken + ENTER_MARK;
			strtoken = strtoken + ENTER_MARK;
			strtoken = strtoken + BOUNDARY_PREFIX;
			strtoken = strtoken + boundary;
			strtoken = strtoken + ENTER_MARK;
			strtoken = strtoken + TEXT_HEADER_TOKEN;
			strtoken = strtoken + ENTER_MARK;
			strtoken = strtoken + ENTER_MARK;
			strtoken = strtoken + token;
			strtoken = strtoken + ENTER_MARK;
			// Here the closing delimiter is part of the token block.
			strtoken = strtoken + BOUNDARY_PREFIX;
			strtoken = strtoken + boundary;
			strtoken = strtoken + "--";
			strtoken = strtoken + ENTER_MARK;
		}
		byte[] textContext = (strpassword + strtoken).getBytes();
		postData = textContext;
		Hashtable<String, String> headers = new Hashtable<String, String>();
		String type = "multipart/form-data; ";
		type = type + "boundary=---------------------------";
		type = type + boundary;
		headers.put("Content-Type", type);
		super.publishTask(owner, url, "POST", null, postData, headers);
	}

	@Override
	public void saveData(Task task, Vector<Object> dataVector) {
		if (dataVector != null && !task.isCanceled() && !task.isFailed()) {
			ResultData resultData = new ResultData();
			// The first two elements are cast to String without checks, so a shorter vector or a
			// non-string element throws instead of producing a result.
			String msg = (String) dataVector.elementAt(0);
			resultData.setMessage(msg);
			String codeinfo = (String) dataVector.elementAt(1);
			resultData.setCode(codeinfo);
			doCallBack(task, resultData);
		} else {
			doCallBack(task, null);
		}
	}

	/**
	 * Compresses the bitmap to JPEG at quality 100 and returns the bytes; a null bitmap throws
	 * NullPointerException.
	 */
	public byte[] getBitmapByte(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		try {
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out.toByteArray();
	}
}
