/*
 * Collects the Category objects built by nested category elements into one list while parsed tags
 * are turned into a tree of CWebElement nodes. The shared handler creates this node when a start
 * tag arrives under a parent. Each finished CATEGORY child is then passed to addChild, which
 * appends its Category in arrival order.
 */
package com.brivarel.engine.parser.node.categories;

import com.brivarel.data.categories.Category;
import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

import java.util.Vector;

public class CWebCategories extends CWebElement
{
    /**
     * One handler instance is shared by every CWebCategories node.
     */
    public static RestTagHandler tagHandler = new CWebCategoriesTagHandler();
    private Vector<Category> mCategorys = null;
    private String mVersion;

    public CWebCategories(Attributes attr)
    {
        if (L.DEBUG) L.d("CWebCategories", "created");
        this.setType(CATEGORIES);
        mCategorys = new Vector<Category>();
        if (attr != null)
        {
            // The version is read only when attributes are present; otherwise it stays null.
            mVersion = attr.getString(Attributes.IDX_VERSION);
        }
    }

    public Vector<Category> getCategorys()
    {
        return mCategorys;
    }

    /**
     * Returns true for any non-null child, so other child types are accepted but ignored; only
     * CATEGORY children with a non-null Category are stored, and duplicates are kept.
     */
    public boolean addChild(String ID, CWebElement child)
    {
        boolean result = false;
        if (null != child && null != mCategorys)
        {
            if (child.getType() == CATEGORY)
            {
            	Category category = ((CWebCategory) child).getCategory();
            	if (null != category)
            	{
            		mCategorys.add(category);
            	}
            }
            result = true;
        }
        return result;
    }

    public RestTagHandler getTagHandler()
    {
        return tagHandler;
    }

    public String getVersion()
    {
        return mVersion;
    }

}
