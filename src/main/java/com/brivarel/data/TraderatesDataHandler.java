/*
 * Fetches one page of product comments, eight at a time, and hands back a TraderateData.
 * initRequest must be called before publishTask, because publishTask sends whatever URL
 * initRequest last stored in the shared instance's requestUrl field.
 */
package com.brivarel.data;

import com.brivarel.application.structures.TraderateData;
import com.brivarel.data.products.Traderate;
import com.brivarel.engine.base.Task;

import java.util.Vector;

public class TraderatesDataHandler extends DataHandler {
	/**
	 * Holds the URL built by the most recent initRequest; it is null until initRequest is first
	 * called.
	 */
	private String requestUrl;
	private static final String TRADERATEURL = "/Client/Product/comments";
	private static final String PRODUCTID = "/productid/";
	private static final String OFFSET = "/offset/";
	private static final String NUMBER = "/number/8";

	// 设计模式，保证只有一个实例
	private static TraderatesDataHandler mSingleton = null;

	private TraderatesDataHandler() {
	}

	public static synchronized boolean init() {
		if (mSingleton != null) {
			return true;
		}

		try {
			mSingleton = new TraderatesDataHandler();
		} catch (Exception e) {
			mSingleton = null;
			return false;
		}

		return true;
	}

	public static final synchronized TraderatesDataHandler getInstance() {
		if (mSingleton == null) {
			if (!init()) {
			}
		}

		return mSingleton;
	}

	public void initRequest(String mProductId, int mOffset) {
		requestUrl = "http://www.storefront.example" + TRADERATEURL;
		requestUrl += PRODUCTID + mProductId;
		// For product "15" and offset 16, the path ends in productid/15/offset/16/number/8, which
		// is the third page of eight.
		requestUrl += OFFSET + mOffset;
		requestUrl += NUMBER;
	}

	public void publishTask(Object sender, Object product) {
		super.publishTask(sender, requestUrl, null, product);
	}

	@Override
	public void saveData(Task task, Vector<Object> vector) {

		do {
			if (vector == null || task.isCanceled() || task.isFailed()) {
				break;
			}
			TraderateData mData = new TraderateData();
			// Index 0 is stored as the comment count and index 1 as the comment list.
			String next = (String) vector.elementAt(0);
			mData.setTraderateCounts(next);
			Vector<Traderate> pdata = (Vector<Traderate>) vector.elementAt(1);
			if (pdata != null) {
				mData.setTraderates(pdata);
			}
			doCallBack(task, mData);
			return;
		} while (false);
		doCallBack(task, null);
	}
}
