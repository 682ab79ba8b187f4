/*
 * Gathers one ad's fields into an ADS object from the child nodes of an ad tag. The tag handler
 * creates the node, addChild fills the ADS from each child it is given, and getAds then returns
 * that ADS; the tag's attributes are not read.
 */
package com.brivarel.engine.parser.node.ads;

import com.brivarel.data.ads.ADS;
import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

public class CWebAD extends CWebElement {
	public static RestTagHandler tagHandler = new CWebAdTagHandler();
	
	private ADS mAd;
	
	public CWebAD( Attributes attr ) {
		if( L.DEBUG )
			L.d("CWebAlbum", "created");
		// ad node
		setType(AD);
		mAd = new ADS();
	}
	
	public ADS getAds(){
		return mAd;
	}
	

	@Override
	public RestTagHandler getTagHandler() {
		return tagHandler;
	}

	@Override
	public boolean addChild(String ID, CWebElement e) {
		if( e == null )
			return false;
		
		// Child text goes to the ADS field matching the child's type; other types are ignored, and
		// a repeated type overwrites the earlier value.
		int type = e.getType();
		switch ( type ) {
		case CWebElement.ID: // id
			mAd.setId( e.getContent() );
			break;
		case IMG: // image url
			mAd.setImgUrl( e.getContent() );
			break;
		case URL: // url
			mAd.setUrl( e.getContent() );
			break;
		case TITLE: // title
			mAd.setTitle( e.getContent() );
			break;
		default:
			break;
		}
		
		return true;
	}
	
}
