/*
 * Feeds a bundled raw XML resource to the WebParser as a task owned by this object, which then
 * receives the outcome through handleTask. run only calls test_Task, and the Main app passed in
 * supplies the resources.
 */
package com.brivarel.test;

import com.brivarel.data.DataManager;
import com.brivarel.engine.base.IEventHandler;
import com.brivarel.engine.base.Task;
import com.brivarel.engine.parser.WebParser;
import com.brivarel.entry.Main;
import com.brivarel.shopytj2.entry.R;
import com.brivarel.util.L;

import java.io.InputStream;

public class TestWebParser implements IEventHandler {
	private Main mainApp;
	private DataManager dataManager;
	
	public TestWebParser(Main app) {
		mainApp = app;
		dataManager = DataManager.getInstance();
	}
	
	public void run() {
		test_Task();
	}

	private void test_PageLoad() {
	}

	private void test_Task() {
		Task task = new Task();
		task.setType("application/xml");
		task.setOwner(this);
		// The task data is an open InputStream on the raw resource, handed to the parser without
		// being closed here.
		task.setData(readFile(R.raw.products));
		WebParser parser = WebParser.getInstance();
		parser.addTask(task);
	}

	private InputStream readFile(int fileID) {
		InputStream in = mainApp.getResources().openRawResource(fileID);
		if (in == null) {
			if (L.WARN) L.w("TestWebParser", "Cannot find file: " + fileID);
			return null;
		}
		return in;
	}

	@Override
	public void handleTask(int initiator, Task task, int result) {
		if (task == null) {
			System.out.println("任务不存在");
			return;
		} else if (task.isCanceled()) {
			System.out.println("任务被取消了");
			return;
		}

		// With only a default branch, every initiator value reaches the same no-op.
		switch (initiator) {
		default:
			break;
		}
	}

}
