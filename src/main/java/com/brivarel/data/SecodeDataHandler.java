/*
 * Sends the register request with a mobile number in the path and reports the reply as a
 * ResultData. publishTask first stores the number in the shared UserInfo, then sends the request.
 * saveData maps the reply by position: index 0 becomes the message and index 1 becomes the code.
 */
package com.brivarel.data;

import com.brivarel.application.structures.ResultData;
import com.brivarel.data.user.UserInfo;
import com.brivarel.engine.base.Task;
import com.brivarel.util.L;

import java.util.Vector;

public class SecodeDataHandler extends DataHandler {

	private static final String TAG = "SecodeDataHandler";
	private final static String MOBILE = "/mobile/";
	private static SecodeDataHandler mSingleton = null;

	// 设计模式，保证只有一个实例
	public static synchronized boolean init() {
		if (mSingleton != null) {
			return true;
		}

		try {
			mSingleton = new SecodeDataHandler();
		} catch (Exception e) {
			mSingleton = null;
			return false;
		}

		return true;
	}

	public static final synchronized SecodeDataHandler getInstance() {
		if (mSingleton == null) {
			if (!init()) {
			}
		}

		return mSingleton;
	}

	private SecodeDataHandler() {
	}

	public void publishTask(Object sender, String mMobile) {

		// The number is stored before sending, so UserInfo holds it even when the request fails.
		UserInfo.getInstance().setTelePhone(mMobile);

		String url = "http://www.storefront.example" + "/Client/User/register" + MOBILE
				+ mMobile;

		L.d(TAG, " url ===============>获取验证码  " + url);

		super.publishTask(sender, url, null, null);

	}

	@Override
	public void saveData(Task task, Vector<Object> vector) {
		do {
			if (vector == null || task.isCanceled() || task.isFailed()) {
				break;
			}

			int i = 0;
			ResultData mResultData = new ResultData();
			while (vector != null && i < vector.size()) {
				Object o = vector.elementAt(i);

				// Entries that are not strings are skipped, and entries past index 1 are ignored.
				// A reply that holds only a message therefore leaves the code unset.
				if (o != null && o instanceof String) {
					String code = (String) o;
					switch (i) {
					case 0:
						mResultData.setMessage(code);
						break;
					case 1:
						mResultData.setCode(code);
						break;

					default:
						break;
					}
				}
				i++;
			}
			doCallBack(task, mResultData);
			return;

		} while (false);

		doCallBack(task, null);
	}
}
