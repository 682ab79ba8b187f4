/*
 * Builds one IO task for a fixed XML URL with a null method and queues it on the shared IOManager.
 * The task names this object as the event handler that the manager reports back to through
 * handleTask.
 */
package com.brivarel.test;

import android.os.Handler;

import com.brivarel.engine.base.IEventHandler;
import com.brivarel.engine.base.Task;
import com.brivarel.engine.io.IOManager;

public class TestIO implements IEventHandler{
	private IOManager ioManager;
	
	public TestIO(Handler handler) {
		ioManager = IOManager.getInstance();
	}
	
	public void run() {
		test_Task();
	}

	private void test_Task() {
		String path = "http://192.168.0.88/shops.xml";
		String method = null;
		Task task = new Task(null, path, method, null, this);
		ioManager.addTask(task);
	}

	@Override
	public void handleTask(int initiator, Task task, int result) {
		// Null and canceled tasks are reported and ignored before the initiator is examined.
		if (task == null) {
			System.out.println("任务不存在");
			return;
		} else if (task.isCanceled()) {
			System.out.println("任务被取消了");
			return;
		}

		switch (initiator) {
		case 1:
			// 来自IO模块的任务
			System.out.println("来自IO模块的任务");
			break;
		default:
			break;
		}
	}

}
