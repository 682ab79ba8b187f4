/*
 * Gathers the Tag objects of the tag elements nested in a tags element into one list. Each
 * finished TAG child hands its Tag to addChild, which appends it in arrival order. The parent
 * category then takes the whole list through getTags.
 */
package com.brivarel.engine.parser.node.categories;

import com.brivarel.data.categories.Tag;
import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

import java.util.Vector;

public class CWebCategoryTags extends CWebElement {

	public static RestTagHandler tagHandler = new CWebCategoryTagsTagHandler();
	
	public Vector<Tag> mTags = new Vector<Tag>();
	public CWebCategoryTags(Attributes attr) {
        if (L.DEBUG)
            L.d("CWebCategoryTags", "created");
        this.setType(TAGS);
        
        mTags = new Vector<Tag>();
	}

	public Vector<Tag> getTags()
	{
		return mTags;
	}
	@Override
	public boolean addChild(String ID, CWebElement child) {
		boolean result = false;
		if (null != child && null != mTags)
        {
            if (child.getType() == TAG)
            {
                Tag tag = ((CWebCategoryTag)child).getTag();
                if (null != tag)
                {
                    mTags.add(tag);
                }
            }
            result = true;
        }
        return result;
	}

	@Override
	public RestTagHandler getTagHandler() {
		return tagHandler;
	}

}
