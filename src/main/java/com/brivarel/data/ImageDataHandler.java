/*
 * Downloads images through the DataHandler task machinery and decodes the resulting stream into a
 * Bitmap. publishTask queues the image URL with the caller's parameters. When the engine calls
 * handleTask with control 1 for a live task, saveData decodes and closes the stream, stores the
 * bitmap in the task and calls back with the task itself.
 */
package com.brivarel.data;

import android.graphics.Bitmap;

import com.brivarel.engine.base.Task;
import com.brivarel.util.ImageUtil;
import com.brivarel.util.L;

import java.io.InputStream;

public class ImageDataHandler extends DataHandler {
	private static final String TAG = "ImageDataHandler";
	private static ImageDataHandler mSingleton = null;

	private ImageDataHandler() {

	}

	/**
	 * 初始化ImageDataHandler实例
	 * 
	 * @return
	 */
	public static synchronized boolean init() {
		boolean ret = true;
		if (mSingleton != null) {
			return ret;
		}
		try {
			mSingleton = new ImageDataHandler();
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
	public final static synchronized ImageDataHandler getInstance() {
		if (mSingleton == null && !init()) {
			return null;
		}
		return mSingleton;
	}

	/**
	 * 任务调用
	 * 
	 * @param owner
	 * @param imageUrl
	 * @param params
	 */
	public void publishTask(Object owner, String imageUrl, Object[] params) {
		L.d(TAG, " imageUrl ==========> " + imageUrl);
		super.publishTask(owner, imageUrl, null, params);
	}

	/**
	 * 返回bitmap的对象
	 * 
	 * @param task
	 */
	public void saveData(Task task) {
		// A null, canceled or failed task gets a null callback; otherwise the owner reads the
		// bitmap through getData.
		if (task != null && !task.isCanceled() && !task.isFailed()) {
			Object data = task.getData();
			Bitmap bitmap = null;
			if (data != null && data instanceof InputStream) {
				InputStream is = null;
				try {
					is = (InputStream) data;
					bitmap = ImageUtil.decode(is, -1);
				} catch (OutOfMemoryError e) {
					// The stream has already been consumed and cannot be decoded again
					L.d(TAG, " decode out of memory ==========> " + e);
					bitmap = null;
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (Exception e) {
						}
					}
					// Runs after an OutOfMemoryError too, leaving null instead of the spent
					// stream; data that is not a stream stays unchanged.
					task.setData(bitmap);
				}
			}
			doCallBack(task, task);
		} else {
			doCallBack(task, null);
		}
	}

	@Override
	public void handleTask(int control, Task task, int engineIdx) {
		if (task != null && !task.isCanceled()) {
			// Canceled tasks and other control values get no callback here.
			if (control == 1) {
				saveData(task);
			}
		}
	}
}
