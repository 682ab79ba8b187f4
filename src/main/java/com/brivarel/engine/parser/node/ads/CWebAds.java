/*
 * Builds the list of ads for an ads tag: the version attribute is read once at construction, and
 * each ad child given to addChild has its ADS appended in arrival order. Callers read the list and
 * the version afterwards.
 */
package com.brivarel.engine.parser.node.ads;

import com.brivarel.data.ads.ADS;
import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

import java.util.Vector;

public class CWebAds extends CWebElement {
	public static RestTagHandler tagHandler = new CWebAdsTagHandler();
	
	private Vector<ADS> mAds;
	private String mVersion;
	
	public CWebAds( Attributes attr ){
		if( L.DEBUG )
			L.d("CWebAds", "created");
		// ads list node
		setType(ADS);
		mAds = new Vector<ADS>();
		// With no attributes the version stays null.
		if(attr != null){
			mVersion = attr.getString(Attributes.IDX_VERSION);
		}
	}

	public Vector<ADS> getAds(){
		return mAds;
	}
	
	public String getVersion(){
		return mVersion;
	}
	
	@Override
	public RestTagHandler getTagHandler() {
		return tagHandler;
	}

	@Override
	public boolean addChild(String ID, CWebElement e) {
		if( e == null )
			return false;
		
		if( mAds == null )
			mAds = new Vector<ADS>();
		
		// only ad children are collected
		if( e.getType() == AD ){
			// The cast holds because, among the nodes here, only CWebAD sets the AD type; children
			// of other types are skipped but still return true.
			CWebAD cWebAd = (CWebAD) e;
			ADS ads = cWebAd.getAds();
			if( ads != null )
				mAds.addElement(ads);
		}
		
		return true;
	}

}
