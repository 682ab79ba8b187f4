package com.brivarel.application.structures;

import com.brivarel.data.ads.ADS;

import java.util.Vector;

public class AdsData extends Data{

	/**
	 * Stays null until setAds or the first addAds.
	 */
	private Vector<ADS> mAds = null;
	private String mVersion;
	
	
	public Vector<ADS> getAds() {
		return mAds;
	}

	public void setAds(Vector<ADS> ads) {
		this.mAds = ads;
	}

	public String getVersion() {
		return mVersion;
	}

	public void setVersion(String mVersion) {
		this.mVersion = mVersion;
	}

	/**
	 * Creates the list on first use, so adding never needs setAds first.
	 */
	public void addAds(ADS ads){
		if(mAds==null){
			mAds = new Vector<ADS>();
		}
		mAds.addElement(ads);
	}
	
	@Override
    public void printLog() {
        // Each ad logs itself; nothing is logged when there are none.
        if(mAds!=null){
            for (int i = 0; i < mAds.size(); i++) {
                ADS tmp = mAds.elementAt(i);
                tmp.printLog();
            }
        }
    }
	
	
}
