package com.brivarel.engine.io;

import android.content.Context;
import android.content.Intent;

import com.brivarel.application.page.PageManager;
import com.brivarel.engine.io.core.IOProtocol;
import com.brivarel.engine.io.core.IOResponse;
import com.brivarel.util.L;

public class SmsProtocol extends IOProtocol {

	private final static String mName = "SMSProtocol";

	@Override
	public boolean init() {
		setType(3);

		return true;
	}

	@Override
	public boolean validateRequest(IOTask task) {
		String data = (String) task.getData();
		String destAddr = data.substring("sms://".length());
		task.setData(destAddr);
		return true;
	}

	@Override
	public IOResponse handleRequest(IOTask task) {
		IOResponse response = null;
		try {
			response = new IOResponse();
			response.setTask(task);
			String destAddr = (String) task.getData();
			String messageText = (String) task.getParameter();

			Intent sendIntent = new Intent(Intent.ACTION_VIEW);
			sendIntent.putExtra("address", destAddr);
			sendIntent.putExtra("sms_body", messageText);
			sendIntent.setType("vnd.android-dir/mms-sms");
			// Starting an activity from the application context rather than an Activity needs this
			// flag.
			sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			Context app = PageManager.getInstance().getAppContext();
			if (app != null)
				app.startActivity(sendIntent);

		} catch (IllegalArgumentException e) {
			if (L.ERROR) {
				L.e(mName, "Illegal Argument in handling request");
			}
			if (response != null) {
				response.setCode(10001, "SMS: " + e.getMessage());
			}
		} catch (OutOfMemoryError e) {
			if (L.ERROR) {
				L.e(mName, "OOM in handling request");
			}
			if (response != null) {
				response.setCode(10002, "SMS: " + e.getMessage());
			}
		} catch (Exception e) {
			if (L.ERROR) {
				L.e(mName, "Unknown Exception in handling request");
			}
			if (response != null) {
				// Unknown exceptions share code 10001 with illegal arguments, and only
				// OutOfMemoryError gets 10002.
				response.setCode(10001, "SMS: " + e.getMessage());
			}
		}
		return response;
	}

	@Override
	public int handleResponse(IOResponse response) {
		return (response == null || response.getCode() != 0) ? -1
				: 0;
	}
}
