/*
 * Sends a registration request carrying a URL-encoded nickname and password, and hands the parsed
 * reply to a callback. getInstance lazily builds one shared instance. publishTask builds the POST
 * URL and passes it to the base class, which later calls saveData with the parsed result.
 */
package com.brivarel.data;

import com.brivarel.data.user.User;
import com.brivarel.engine.base.Task;
import com.brivarel.util.L;

import java.net.URLEncoder;
import java.util.Vector;

public class RegDataHandler extends DataHandler {

	private static final String TAG = "RegDataHandler";

	private static RegDataHandler mSingleton = null;

	// 设计模式，保证只有一个实例
	public static synchronized boolean init() {
		if (mSingleton != null) {
			return true;
		}

		try {
			mSingleton = new RegDataHandler();
		} catch (Exception e) {
			mSingleton = null;
			return false;
		}

		return true;
	}

	public static final synchronized RegDataHandler getInstance() {
		if (mSingleton == null) {
			if (!init()) {
			}
		}

		return mSingleton;
	}

	private RegDataHandler() {
	}

	private final static String REGURL = "/Client/client_user/register?";

	public void publishTask(Object sender, String nickName, String password) {
		// Both values are URL-encoded so that spaces or '&' in them cannot split the query string,
		// which is appended after the '?' that ends REGURL.
		String userInfo = "nickname=" + URLEncoder.encode(nickName) + "&password=" + URLEncoder.encode(password);
		String baseUrl = "http://www.storefront.example" + REGURL;
		String requestUrl = baseUrl + userInfo;

		L.d(TAG, " url = " + baseUrl);

		super.publishTask(sender, requestUrl, "POST", null);
	}

	@Override
	public void saveData(Task task, Vector<Object> vector) {
		do {
			// A null result, a cancelled task or a failed task all fall through to a null
			// callback.
			if (vector == null || task.isCanceled() || task.isFailed()) {
				break;
			}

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
