/*
 * Binds the user's stored phone number by sending it with a verification code as path segments.
 * The server's message and code come back as a ResultData, or as null on failure, cancellation or
 * an empty reply.
 */
package com.brivarel.data;

import com.brivarel.application.structures.ResultData;
import com.brivarel.data.user.UserInfo;
import com.brivarel.engine.base.Task;
import com.brivarel.util.L;

import java.util.Vector;

public class MobileBindDataHandler extends DataHandler {

	private static final String TAG = "MobileBindDataHandler";
	private static final String MOBILE = "/mobile/";
	private static final String SECODE = "/secode/";
	private static MobileBindDataHandler mSingleton = null;

	private MobileBindDataHandler() {

	}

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
			mSingleton = new MobileBindDataHandler();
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
	public final static synchronized MobileBindDataHandler getInstance() {
		if (mSingleton == null && !init()) {
			return null;
		}
		return mSingleton;
	}

	/**
	 * 用户手机绑定
	 * 
	 * @param owner
	 * @param mSecode
	 */
	public void publishTask(Object owner, String mSecode) {
		// The number comes from UserInfo rather than from the caller, so it must be set there
		// first; a null value would put the text null into the path.
		String mobile = UserInfo.getInstance().getTelePhone();
		String baseUrl = "http://www.mall.example/Client/User/login" + MOBILE + mobile;
		// For mobile 123 and code 456 the path ends in /mobile/123/secode/456. The log line shows
		// only baseUrl, which leaves out the code.
		String url = baseUrl + SECODE + mSecode;
		L.d(TAG, "url =============>登录 " + baseUrl);
		super.publishTask(owner, url, null, null);
	}

	/**
	 * 用户手机绑定
	 * 
	 * @param task
	 * @param dataVector
	 */
	@Override
	public void saveData(Task task, Vector<Object> dataVector) {
		if (dataVector != null && !task.isCanceled() && !task.isFailed()) {
			ResultData resultData = new ResultData();
			// Index 0 supplies the message and index 1 the code; other types are skipped and later
			// entries are ignored.
			for (int i = 0; dataVector != null && i < dataVector.size(); i++) {
				Object data = dataVector.elementAt(i);
				if (data != null) {
					if (data instanceof String) {
						if (i == 0) {
							resultData.setMessage((String) data);
						} else if (i == 1) {
							resultData.setCode((String) data);
						} else {
							break;
						}
					}
				}
			}
			doCallBack(task, resultData);
		} else {
			doCallBack(task, null);
		}
	}
}
