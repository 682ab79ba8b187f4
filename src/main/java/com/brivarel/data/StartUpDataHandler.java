/*
 * Reads the startup reply, saves the user's bind state and shows an update dialog when the server
 * reports a newer version. The shared instance keeps mRequested, which handleTask sets once a
 * type-1 task completes. Until then, checkRequested keeps sending the startup request. The
 * one-argument saveData runs the same parsing with no task, and no callback is made in that case.
 */
package com.brivarel.data;

import com.brivarel.application.page.PageManager;
import com.brivarel.data.user.UserInfo;
import com.brivarel.engine.base.Task;
import com.brivarel.platform.Settings;

import java.util.Vector;

/**
 * Startup data handler
 * 
 * Reads the user's bind state and the update information
 */
public class StartUpDataHandler extends DataHandler {

	private final static String STARTUPURL = "/Client/Index/startup";

	// 设计模式，保证只有一个实例
	private static StartUpDataHandler mSingleton = null;

	/**
	 * This stays false until a startup task completes; resetRequested clears it so that another
	 * request can be sent.
	 */
	private boolean mRequested = false;

	private StartUpDataHandler() {
		mRequested = false;
	}

	public static synchronized boolean init() {
		if (mSingleton != null) {
			return true;
		}

		try {
			mSingleton = new StartUpDataHandler();
		} catch (Exception e) {
			mSingleton = null;
			return false;
		}

		return true;
	}

	public static final synchronized StartUpDataHandler getInstance() {
		if (mSingleton == null) {
			if (!init()) {
			}
		}

		return mSingleton;
	}

	public void publishTask(Object sender) {
		/**
		 * 获得用户绑定信息和检查升级信息
		 */
		String requestUrl = STARTUPURL;

		super.publishTask(sender, requestUrl, null, null);
	}

	@Override
	public void saveData(Task task, Vector<Object> vector) {
		if (vector == null) {
			return;
		}
		do {
			if (vector == null) {
				break;
			}

			Object o = vector.elementAt(0);
			// A reply that does not start with "START" is dropped without any callback.
			if (!("START".equals(o))) {
				return;
			}

			// Each removal shifts the vector, so the fields must be read in this exact order: bind
			// flag, version, one skipped field, update text, update URL.
			vector.remove(o);

			/*
			 * 保存是否绑定信息
			 */
			o = vector.remove(0);
			UserInfo.getInstance().setBind((Boolean) o);

			// 升级版本号
			o = vector.remove(0);
			String shopVerStr = (String) o;
			// 跳过未使用的字段
			vector.remove(0);
			// 升级内容字符串
			o = vector.remove(0);
			String contentStr = (String) o;
			// apk 更新地址
			o = vector.remove(0);
			String updateUrlStr = (String) o;

			// 显示升级提示，引导升级
			if (Settings.needUpdate(shopVerStr)) {
				PageManager.getInstance().popUpdateDialog(contentStr,
						updateUrlStr);
			}
		} while (false);
		if (task == null) {

		} else {
			doCallBack(task, "startup success");
		}
	}

	public void processData(Task task, Vector<Object> vector) {
		if (vector == null) {
			return;
		}
		do {
			if (vector == null) {
				break;
			}

			Object o = vector.elementAt(0);
			// Reads only the bind flag and discards the element after it, leaving the rest of the
			// vector in place.
			if (!("START".equals(o))) {
				return;
			}

			vector.remove(o);

			/*
			 * 保存是否绑定信息
			 */
			o = vector.remove(0);
			UserInfo.getInstance().setBind((Boolean) o);
			vector.remove(0);
		} while (false);
		if (task == null) {
		} else {
			doCallBack(task, "startup success");
		}

	}

	/** Handle data from none-Task */
	public void saveData(Vector<Object> vector) {
		saveData(null, vector);
	}

	public void checkRequested() {
		if (mRequested == false) {

			publishTask(null);
		}
	}

	public void resetRequested() {
		mRequested = false;
	}

	/** Handle events */
	@Override
	public void handleTask(int msgType, Task task, int arg) {
		switch (msgType) {
		case 1:
			// mRequested is set only when isComplete is true, so any other outcome leaves
			// checkRequested free to send again.
			if (task.isComplete()) {
				// 请求一次以后不再请求
				mRequested = true;
			}
			break;
		}

		super.handleTask(msgType, task, arg);
	}

}
