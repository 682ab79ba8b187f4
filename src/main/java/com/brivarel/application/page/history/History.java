package com.brivarel.application.page.history;

import com.brivarel.data.HistoryDataHandler;
import com.brivarel.engine.base.IDataHandler;

/**
 * Batches visited URLs as "url|millis|" records and uploads them through HistoryDataHandler. On
 * success, only the part that was sent is removed, so records added while an upload is pending are
 * kept.
 */
public class History implements IDataHandler {

	private static History mInstance;

	private StringBuffer mBuffer;
	private String validSuccess = null;
	private int trackNumber = 0;
	private int lastTrackCount = 0;
	private boolean waitingForResponse = false;
	private int mErrorCount = 0;
	private int mIndex;
	private final static int CAPACITY = 2048;
	private final static int MAX_TRACKNUMBER = 3;

	/**
	 * A cleared instance, whose validSuccess is null, is replaced as if none existed.
	 */
	public static History getInstance() {
		if (mInstance == null || notValid()) {
			mInstance = new History();
			mInstance.init();
		}
		return mInstance;
	}

	private static boolean notValid() {
		return mInstance.validSuccess == null;
	}

	private void init() {

		mBuffer = new StringBuffer();
		validSuccess = "success";
	}

	public synchronized void track(String url) {
		if (url == null) {
			return;
		}
		if (mBuffer != null) {
			mBuffer.append(url + "|");
			mBuffer.append(System.currentTimeMillis() + "|");
			trackNumber++;
			final int len = mBuffer.length();
			// Uploads when the text passes 2048 chars, even with a reply pending, or at 3+ records
			// with none pending. Example: a third short record uploads with lastTrackCount 3.
			if (len > CAPACITY || (trackNumber >= MAX_TRACKNUMBER && !waitingForResponse)) {
				lastTrackCount = trackNumber;
				// Marks how much text the pending upload covers, so a success deletes only that
				// prefix.
				mIndex = len;
				upload();
			}
		}
	}

	private void upload() {
		String content = mBuffer.toString();
		HistoryDataHandler handler = HistoryDataHandler.getInstance();
		try {
			// After 3 failed replies in a row, uploads stop until a success resets the count.
			if (mErrorCount < 3) {
				handler.publishTask(content.getBytes("utf-8"), this);
				// Set only if publishTask returned; an exception leaves no reply pending.
				waitingForResponse = true;
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void loadData(Object dataHandler, Object data) {
		waitingForResponse = false;
		if (data != null) {
			String tag = (String) data;
			if ("true".equals(tag)) {
				if (mBuffer != null) {
					mBuffer.delete(0, mIndex);
				}
				mIndex = 0;
				mErrorCount = 0;
				// A record tracked after the upload survives. Example: 4 tracked, 3 sent, so 1
				// remains.
				trackNumber -= lastTrackCount;
				lastTrackCount = 0;
			} else {
				mErrorCount++;
			}
		}

	}

	public static synchronized void exit() {
		if (mInstance != null) {
			if (mInstance.mBuffer != null) {
				mInstance.mBuffer.delete(0, mInstance.mBuffer.length());
			}
			mInstance.mBuffer = null;
			mInstance.validSuccess = null;
			mInstance.mErrorCount = mInstance.lastTrackCount = mInstance.trackNumber = mInstance.mIndex = 0;
			mInstance.waitingForResponse = false;
			mInstance = null;
		}
	}
}
