/*
 * Logs a user in by POSTing the nickname and password, URL-encoded into the query string, to the
 * login endpoint. It then returns the parsed User, or whatever else the first reply element holds.
 */
package com.brivarel.data;

import com.brivarel.data.user.User;
import com.brivarel.engine.base.Task;
import com.brivarel.util.L;

import java.net.URLEncoder;
import java.util.Vector;

public class LoginDataHandler extends DataHandler {
	private static final String TAG = "LoginDataHandler";
	private static final String LOGINURL = "/Client/client_user/login?";

	private static LoginDataHandler mSingleton = null;

	private LoginDataHandler() {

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
			mSingleton = new LoginDataHandler();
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
	public final static synchronized LoginDataHandler getInstance() {
		if (mSingleton == null && !init()) {
			return null;
		}
		return mSingleton;
	}

	/**
	 * 
	 * @param owner
	 * @param userName
	 * @param password
	 */

	public void publishTask(Object owner, String userName, String password) {
		// Encoding keeps characters such as & or = in a password from splitting the query. The
		// one-argument URLEncoder.encode uses the platform default charset.
		String loginInfo = "nickname=" + URLEncoder.encode(userName) + "&password=" + URLEncoder.encode(password);
		String baseUrl = "http://www.mall.example" + LOGINURL;
		String url = baseUrl + loginInfo;
		// Only the base URL is logged, so the credentials in loginInfo stay out of the log.
		L.d(TAG, " url = " + baseUrl);
		super.publishTask(owner, url, "POST", null);
	}

	/**
	 * 登录接口返回网络信息
	 * 
	 * @param task
	 */
	@Override
	public void saveData(Task task, Vector<Object> DataVector) {
		if (DataVector != null && !task.isCanceled() && !task.isFailed()) {
			// An empty but non-null vector throws ArrayIndexOutOfBoundsException here. A User goes
			// back as it is; any other first element, including an error string, is passed through
			// unchanged.
			Object dataObject = DataVector.elementAt(0);
			if (dataObject instanceof User) {
				User user = (User) dataObject;
				doCallBack(task, user);
				return;
			} else if (dataObject instanceof String) {

			}
			doCallBack(task, dataObject);
		} else {
			// 网络开小差……
			doCallBack(task, null);
		}
	}
}
