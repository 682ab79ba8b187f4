/*
 * Sends a sign request by GET, with or without a uid query parameter, and passes the first parsed
 * reply element to the callback. The shared instance is created on the first call to getInstance.
 * saveData receives the parsed reply from the base class.
 */
package com.brivarel.data;

import com.brivarel.data.user.User;
import com.brivarel.engine.base.Task;
import com.brivarel.util.L;

import java.util.Vector;

public class SignDataHandler extends DataHandler {

	private static final String TAG = "SignDataHandler";

	private final static String SIGNURL = "/Client/client_user/sign?";

	private static SignDataHandler mSingleton = null;

	// 设计模式，保证只有一个实例
	public static synchronized boolean init() {
		if (mSingleton != null) {
			return true;
		}

		try {
			mSingleton = new SignDataHandler();
		} catch (Exception e) {
			mSingleton = null;
			return false;
		}

		return true;
	}

	public static final synchronized SignDataHandler getInstance() {
		if (mSingleton == null) {
			if (!init()) {
			}
		}

		return mSingleton;
	}

	private SignDataHandler() {
	}

	public void publishTask(Object sender, String uid) {
		// For uid "42", the URL ends in sign?uid=42.
		String userInfo = "uid=" + uid;
		String requestUrl = "http://www.storefront.example" + SIGNURL + userInfo;
		L.d(TAG, " url = " + requestUrl);
		super.publishTask(sender, requestUrl, "GET", null);
	}

	public void publishTask(Object sender) {
		// This is the same request with nothing after the '?'.
		String requestUrl = "http://www.storefront.example" + SIGNURL;
		L.d(TAG, " url = " + requestUrl);
		super.publishTask(sender, requestUrl, "GET", null);
	}

	@Override
	public void saveData(Task task, Vector<Object> vector) {
		do {
			if (vector == null || task.isCanceled() || task.isFailed()) {
				break;
			}

			// A User, or any other object, is passed on unchanged. Only a null result or a
			// cancelled or failed task yields a null callback.
			Object o = vector.elementAt(0);

			if (o instanceof User) {
				User user = (User) o;

				doCallBack(task, user);
				return;
			}

			if (o instanceof String) {

			}

			doCallBack(task, o);

			return;
		} while (false);

		doCallBack(task, null);
	}
}
