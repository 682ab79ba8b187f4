package com.brivarel.application.structures;

/**
 * Base for parsed results, whose printLog and addData do nothing unless overridden.
 */
public class Data {
	public void printLog() {
	}

	public void addData(Data data) {

	}

}
