/*
 * Logs the current user out by POSTing to a relative logout path. The reply reaches the owner as a
 * ResultData, or as null when the request fails, is canceled or returns nothing.
 */
package com.brivarel.data;

import com.brivarel.application.structures.ResultData;
import com.brivarel.engine.base.Task;

import java.util.Vector;

public class LogoutDataHandler extends DataHandler {

	private static final String LOGOUTURL = "/Client/client_user/logout";

	private static LogoutDataHandler mSingleton = null;

	private LogoutDataHandler() {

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
			mSingleton = new LogoutDataHandler();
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
	public final static synchronized LogoutDataHandler getInstance() {
		if (mSingleton == null && !init()) {
			return null;
		}
		return mSingleton;
	}

	/**
	 * 注销用户
	 * 
	 * @param owner
	 */
	public void publishTask(Object owner) {
		super.publishTask(owner, LOGOUTURL, "POST", null);
	}

	/**
	 * 返回注销后的信息
	 */
	@Override
	public void saveData(Task task, Vector<Object> dataVector) {
		if (dataVector != null && !task.isCanceled() && !task.isFailed()) {

			ResultData resultData = new ResultData();
			// Index 0 is read as the message and index 1 as the code. Null or non-string entries
			// are skipped, and the loop stops on reaching index 2, so extra elements are ignored.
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
