package com.brivarel.util;

import android.content.Context;

import com.brivarel.application.page.PageManager;

import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Stores each record in its own private app file named RMSNAME plus the index, e.g. index 2 is
 * "brivarel32".
 */
public class RMS {

	private static final String mTag = "RMS";
	private static String RMSNAME = "brivarel3";

	public static boolean writeStore(int uiRmsIndex, byte[] dataArrayBytes) {
		return ((uiRmsIndex >= 0) && (dataArrayBytes != null)) ? writeStore(uiRmsIndex,
				dataArrayBytes, 0, dataArrayBytes.length) : false;
	}

	/**
	 * Fails when the offset is not below the length, so an empty array is never written.
	 * MODE_PRIVATE replaces any earlier contents of the file.
	 */
	public static synchronized boolean writeStore(int uiRmsIndex,
			byte[] dataArrayBytes, int iOffset, int iLength) {
		if ((uiRmsIndex < 0) || (dataArrayBytes == null)
				|| (iOffset >= iLength)) {
			return false;
		}

		boolean isSuccess = false;

		if (L.DEBUG) {
			L.d(mTag, "RECORD [" + uiRmsIndex + "]: save data "
					+ dataArrayBytes.length + " bytes");
		}
		FileOutputStream outStream = null;
		try {
			// Any failure, including a missing app context, is caught and reported as false.
			Context mContext = PageManager.getInstance().getAppContext();
			outStream = mContext.openFileOutput(RMSNAME + uiRmsIndex,
					Context.MODE_PRIVATE);
			outStream.write(dataArrayBytes, iOffset, iLength);
			outStream.flush();
			isSuccess = true;
		} catch (Exception e) {
			if (L.ERROR) {
				L.e(mTag, "RECORD [" + uiRmsIndex + "]: exception in writing "
						+ "data", e);
			}
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (Exception e) {
				}
			}
		}

		return isSuccess;
	}

	/**
	 * Returns null for a negative index, a missing file or any read error.
	 */
	public static synchronized byte[] readRecord(int uiRmsIndex) {
		if (uiRmsIndex < 0) {
			return null;
		}

		byte[] readDataArrayBytes = null;

		FileInputStream inputStream = null;
		try {
			Context mContext = PageManager.getInstance().getAppContext();
			inputStream = mContext.openFileInput(RMSNAME + uiRmsIndex);
			// The buffer is sized from available() and filled by one read call.
			int availlen = inputStream.available();
			readDataArrayBytes = new byte[availlen];
			inputStream.read(readDataArrayBytes);

			if (L.DEBUG) {
				L.d(mTag, "RECORD [" + uiRmsIndex + "]: read data "
						+ readDataArrayBytes.length + " bytes");
			}
		} catch (Exception e) {
			readDataArrayBytes = null;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
				}
			}
		}

		return readDataArrayBytes;
	}

	/**
	 * Copies the whole stored record into the array at the offset. A missing record or too little
	 * room throws inside the try, so the array is left unchanged.
	 */
	public static void readRecord(int uiRmsIndex, byte[] dataArrayBytes,
			int iOffset) {
		if ((uiRmsIndex >= 0) && (dataArrayBytes != null)
				&& (iOffset < dataArrayBytes.length)) {
			byte[] mDataArrayBytes = readRecord(uiRmsIndex);
			try {
				System.arraycopy(mDataArrayBytes, 0, dataArrayBytes, iOffset,
						mDataArrayBytes.length);
			} catch (Exception e) {
			}
		}
	}

	public static synchronized boolean appendStore(int uiRmsIndex,
			byte[] dataArrayBytes) {
		return (((uiRmsIndex < 0) || (dataArrayBytes == null)) ? false
				: appendStore(uiRmsIndex, dataArrayBytes, 0,
						dataArrayBytes.length));
	}

	/**
	 * Same as writeStore, but MODE_APPEND adds the bytes after what the file already holds.
	 */
	public static synchronized boolean appendStore(int uiRmsIndex,
			byte[] dataArrayBytes, int iOffset, int iLength) {
		if ((uiRmsIndex < 0) || (dataArrayBytes == null)
				|| (iOffset >= iLength)) {
			return false;
		}

		boolean isSuccess = false;

		if (L.DEBUG) {
			L.d(mTag, "RECORD [" + uiRmsIndex + "]: append data " + iLength
					+ " bytes");
		}
		FileOutputStream outStream = null;
		try {
			Context mContext = PageManager.getInstance().getAppContext();
			outStream = mContext.openFileOutput(RMSNAME + uiRmsIndex,
					Context.MODE_APPEND);
			outStream.write(dataArrayBytes, iOffset, iLength);
			outStream.flush();
			isSuccess = true;
		} catch (Exception e) {
			if (L.ERROR) {
				L.e(mTag, "RECORD [" + uiRmsIndex + "]: exception in appending "
						+ "data", e);
			}
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (Exception e) {
				}
			}
		}

		return isSuccess;
	}

	public void deleteInternalStoragePrivate(String filename) {
		if (filename != null) {
			Context mContext = PageManager.getInstance().getAppContext();
			if (mContext != null) {
				mContext.deleteFile(filename);
			}
		}
	}

}
