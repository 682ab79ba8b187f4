/*
 * Parser callbacks for an ads tag: a start creates a CWebAds only when there is a parent and
 * returns null otherwise, text directly inside the tag is dropped, and the end passes the node to
 * its parent.
 */
package com.brivarel.engine.parser.node.ads;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;

class CWebAdsTagHandler extends RestTagHandler {
	
	public CWebElement handleStart( String uri, Attributes attr, CWebElement parent ){
		if( parent == null )
			return null;
		
		return new CWebAds( attr );
	}
	
	public void handleText( CWebElement element, String txt ){
	}
	
	public void handleEnd( CWebElement element, CWebElement parent ){
		element.attachParent( parent );
	}
	
}
