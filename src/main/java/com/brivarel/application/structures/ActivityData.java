package com.brivarel.application.structures;

/**
 * Holds version and count exactly as the strings received, unparsed.
 */
public class ActivityData {
	private String mVersion;
	private String mNums;

	public String getVersion() {
		return mVersion;
	}

	public void setVersion(String version) {
		mVersion = version;
	}

	public String getNums() {
		return mNums;
	}

	public void setNums(String nums) {
		this.mNums = nums;
	}
}
