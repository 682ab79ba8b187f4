package com.brivarel.engine.io;

import android.content.Context;
import android.content.res.Resources;

import com.brivarel.application.page.PageManager;
import com.brivarel.engine.io.core.IOProtocol;
import com.brivarel.engine.io.core.IOResponse;
import com.brivarel.util.ImageUtil;

import java.io.InputStream;

public class ResourceProtocol extends IOProtocol {

	@Override
	public boolean init() {
		setType(1);
		return true;
	}

	@Override
	public boolean validateRequest(IOTask task) {
		Object data = task.getData();
		if (data != null && (data instanceof String)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public IOResponse handleRequest(IOTask task) {
		IOResponse response = null;
		
		// Get the resource id
		String uri = (String) task.getData();
		uri = uri.substring("res://".length());

		InputStream in = null;
		
		if (uri.endsWith(".png"))
			in = ImageUtil.getBitmapInputStream(uri);
		else {
			// A name that is neither ".png" nor an integer makes parseInt throw.
			int fileID = Integer.parseInt(uri);
			
			PageManager pgmr = PageManager.getInstance();
			Context context = pgmr.getAppContext();
			if (context == null)
				return response;
			
			Resources res = context.getResources();
			if (res == null)
				return response;
			
			in = res.openRawResource(fileID);
		}
		
		if (in != null) {
			task.setData(in);
			task.setType("application/xml");
			response = new IOResponse();
			response.setTask(task);
		}
		return response;
	}

}
