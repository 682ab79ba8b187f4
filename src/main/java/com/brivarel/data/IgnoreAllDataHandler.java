/*
 * Sends one parameterless request to the ignore-all-notices endpoint through a lazily created
 * singleton. The owner gets a null callback when the reply is empty, canceled or failed, and no
 * callback after a successful reply.
 */
package com.brivarel.data;

import com.brivarel.engine.base.Task;

import java.util.Vector;

/**
 * 忽略全部消息
 */
public class IgnoreAllDataHandler extends DataHandler {
	private static String IGNOREURL = "http://www.mall.example/Client/client_user/ignore_all_notice";

	private static IgnoreAllDataHandler mSingleton = null;

	private IgnoreAllDataHandler() {

	}

	/**
	 * A constructor exception leaves the instance null and returns false, so getInstance then
	 * returns null.
	 */
	public static synchronized boolean init() {
		boolean ret = true;
		if (mSingleton != null) {
			return ret;
		}
		try {
			mSingleton = new IgnoreAllDataHandler();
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
	public final static synchronized IgnoreAllDataHandler getInstance() {
		if (mSingleton == null && !init()) {
			return null;
		}
		return mSingleton;
	}

	public void publishTask(Object owner) {
		super.publishTask(owner, IGNOREURL, null, null);
	}

	// Only failures are reported back to the owner
	@Override
	public void saveData(Task task, Vector<Object> dataVector) {
		if (dataVector == null || task.isCanceled() || task.isFailed()) {
			doCallBack(task, null);
		}
	}
}
