/*
 * Parse-tree element that collects images: addChild appends the content of each IMG child, in
 * arrival order, to a list that getImgs returns itself rather than as a copy.
 */
package com.brivarel.engine.parser.node.products;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

import java.util.Vector;

public class CWebImgs extends CWebElement{
	public static RestTagHandler tagHandler = new CWebImgsTagHandler();
	
	private Vector<String> mImgs = null;

	public CWebImgs(Attributes attr) {
		if (L.DEBUG) {
			L.d("CWebImgs","created");
		}
		
		setType(IMGS);
		
		mImgs = new Vector<String>();
	}
	
	public Vector<String> getImgs() {
		return mImgs;
	}
	
	@Override
	public boolean addChild(String id, CWebElement e) {
		if (e == null || mImgs == null) {
			return false;
		}
		
		// Other child types add nothing but still return true; for example IMG children with
		// contents a then b leave the list as [a, b], and duplicates are kept.
		int type = e.getType();
		if (type == IMG) {
			mImgs.add(e.getContent());
		}
		
		return true;
	}

	@Override
	public RestTagHandler getTagHandler() {
		return tagHandler;
	}
}
