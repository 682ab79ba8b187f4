/*
 * Creates a CWebThumbnailHeight for each height start tag that has a parent, parses the tag text
 * into its height, and on the end tag passes it and its parent to attachParent.
 */
package com.brivarel.engine.parser.node.products;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;

class CWebThumbnailHeightHandler extends RestTagHandler {

    public CWebElement handleStart(String tag, Attributes attrs, CWebElement parent) {
        if (parent == null) {
            return null;
        }

        return new CWebThumbnailHeight(attrs);
    }

    public void handleText(CWebElement current, String text) {
    	// Null text leaves the height unchanged; any parse failure stores 0, so "120" gives 120
    	// but "12px" or " 120" give 0. The cast relies on current having come from handleStart.
    	if (text != null) {
	    	int height = 0;
	    	try {
	    		height = Integer.parseInt(text);
			} catch (Exception e) {
				height = 0;
			}
	    	((CWebThumbnailHeight)current).setHeight(height);
    	}
    }

    public void handleEnd(CWebElement current, CWebElement parent) {
        current.attachParent(parent);
    }
}
