/*
 * Test harness whose private helpers each publish one request to a data handler singleton, passing
 * this object as the IDataHandler that later receives the result in loadData. The constructor and
 * run are empty, so no helper runs unless run is changed to call it.
 */
package com.brivarel.test;

import android.os.Handler;

import com.brivarel.application.structures.Data;
import com.brivarel.data.ImageDataHandler;
import com.brivarel.data.ProductDataHandler;
import com.brivarel.data.SearchDataHandler;
import com.brivarel.data.TraderatesDataHandler;
import com.brivarel.data.products.Product;
import com.brivarel.engine.base.IDataHandler;
import com.brivarel.util.L;

public class TestInterface implements IDataHandler {

	public TestInterface(Handler handler) {
	}

	public void run() {
	}
	
	private void testImage() {
		Product p = new Product();
		// The image handler receives the URL plus this two-element parameter array holding a
		// string and an empty Product.
		Object[] param = new Object[]{"0",p};
		ImageDataHandler.getInstance().publishTask(this, "http://img02.taobaocdn.com/bao/uploaded/i2/T1G44TXjdyXXc8Yfg._b.jpg", param);
	}

	private void testProduct() {
		ProductDataHandler productDataHandler = ProductDataHandler.getInstance();
		productDataHandler.publishTask(this,"10669305676");
	}
	
	private void testUpDrag() {
		
	}
	
	private void testShop() {
		
	}
	
	private void testTraderate() {
		Product product = new Product();
		TraderatesDataHandler traderateHandler = TraderatesDataHandler.getInstance();
		// initRequest is called on the shared handler before publishTask, so the published request
		// uses this id and 0.
		traderateHandler.initRequest("10669305676", 0);
		traderateHandler.publishTask(this, product);
	}

	private void testSearch() {
		SearchDataHandler.getInstance();
	}

	private void testRefresh() {
	}
	
	@Override
	public void loadData(Object dataHandler, Object data) {

		L.i("TestInterface", "=========TestInterface=========");
		Data curData = null;
		String result = null;
		// Only Data and String results are printed; null or any other type leaves both locals
		// null, so only the banner is logged.
		if (data != null) {
			if (data instanceof Data) {
				curData = (Data) data;
			} else if (data instanceof String) {
				result = (String) data;
			}
		}
		
		if(curData != null) curData.printLog();
		else if(result != null) System.out.println("result---" + result);
	}
}
