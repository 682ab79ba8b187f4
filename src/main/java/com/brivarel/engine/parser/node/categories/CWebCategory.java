/*
 * Builds one Category from the child elements parsed inside a category tag. Each finished child
 * reaches addChild, which switches on the child's type. ID, name, image and type content become
 * fields of the Category, while nested category and tags children are added to it through its own
 * addChild, so categories nest as deep as the input does.
 */
package com.brivarel.engine.parser.node.categories;

import com.brivarel.data.categories.Category;
import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.engine.parser.node.products.CWebId;
import com.brivarel.engine.parser.node.products.CWebImg;
import com.brivarel.engine.parser.node.products.CWebName;
import com.brivarel.util.L;

public class CWebCategory extends CWebElement
{
    public static RestTagHandler tagHandler = new CWebCategoryTagHandler();
    private Category category = null;
    
    public CWebCategory(Attributes attr)
    {
        if (L.DEBUG)
            L.d("CWebCategory", "created");
        this.setType(CATEGORY);
        
        category = new Category();
    }

    public Category getCategory()
    {
        return category;
    }

    /**
     * A non-null child always yields true, even when its type matches no branch. Each cast assumes
     * the type code belongs to the matching node class; a mismatch throws ClassCastException.
     */
    public boolean addChild(String ID, CWebElement child)
    {
        boolean result = false;
        if (null != child && null != category)
        {
            if (null != category)
            {
                if (child.getType() == CWebElement.ID)
                {
                    category.setID(((CWebId)child).getContent());
                }
                else if (child.getType() == NAME)
                {
                    category.setName(((CWebName)child).getContent());
                }
                else if (child.getType() == IMG)
                {
                	category.setImageURL(((CWebImg)child).getContent());
                }
                else if (child.getType() == TYPE)
                {
                    // The type child's content is the text its handler stored from the element.
                    category.setType(child.getContent());
                }
                else if (child.getType() == CATEGORY)
                {
                	if (null != category)
                	{
                		// The nested Category is added as built so far; children that attach to
                		// the nested node after this call still reach the same object.
                		category.addChild(((CWebCategory)child).getCategory());
                	}
                }
                else if (child.getType() == TAGS)
                {
                	if (null != category)
                		category.addChild(((CWebCategoryTags)child).getTags());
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

}
