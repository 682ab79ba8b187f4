/*
 * Builds a single Tag from the id and name elements nested inside a tag element. The handler
 * creates the node, and its children's content is copied into the Tag as they attach. The
 * enclosing tags node then reads the finished Tag through getTag.
 */
package com.brivarel.engine.parser.node.categories;

import com.brivarel.data.categories.Tag;
import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.engine.parser.node.products.CWebId;
import com.brivarel.engine.parser.node.products.CWebName;
import com.brivarel.util.L;

public class CWebCategoryTag extends CWebElement
{
    public static RestTagHandler tagHandler = new CWebCategoryTagTagHandler();
    private Tag mTag;
    
    public CWebCategoryTag(Attributes attr)
    {
        if (L.DEBUG)
            L.d("CWebCategoryTag", "created");
        this.setType(TAG);
        
        mTag = new Tag();
    }

    public Tag getTag()
    {
        return mTag;
    }

    /**
     * Children other than ID and NAME are accepted and ignored; true is returned for every
     * non-null child.
     */
    public boolean addChild(String ID, CWebElement child)
    {
        boolean result = false;
        if (null != child && null != mTag)
        {
            if (child.getType() == CWebElement.ID)
            {
                mTag.setID(((CWebId)child).getContent());
            }
            else if (child.getType() == NAME)
            {
                mTag.setName(((CWebName)child).getContent());
            }
            result = true;
        }
        return result;
    }
 
    public RestTagHandler getTagHandler()
    {
        return tagHandler;
    }

}
