/*
 * Parser callbacks for an album tag: a start creates a CWebAlbum only when there is a parent and
 * returns null otherwise, text directly inside the tag is dropped, and the end passes the node to
 * its parent.
 */
package com.brivarel.engine.parser.node.albums;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;

class CWebAlbumTagHandler extends RestTagHandler {
	
	public CWebElement handleStart( String uri, Attributes attr, CWebElement parent ){
		if( parent == null )
			return null;
		
		return new CWebAlbum( attr );
	}
	
	public void handleText( CWebElement element, String txt ){
	}
	
	public void handleEnd( CWebElement element, CWebElement parent ){
		element.attachParent( parent );
	}
	
}
