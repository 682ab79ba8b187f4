/*
 * Parse-tree node that gathers the products found inside a favorites element into a vector. Its
 * shared handler creates it when the tag opens. addChild unwraps each PRODUCT child through
 * CWebProduct and appends its Product in arrival order. getFavorites returns that same vector.
 */
package com.brivarel.engine.parser.node.favorite;

import com.brivarel.data.products.Product;
import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.engine.parser.node.products.CWebProduct;
import com.brivarel.util.L;

import java.util.Vector;

public class CWebFavorites extends CWebElement {

    /**
     * One handler instance with no fields, shared by every CWebFavorites node and returned from
     * getTagHandler.
     */
    public static RestTagHandler tagHandler = new CWebFavoritesTagHandler();

    private Vector<Product> mFavorites;

    public CWebFavorites(Attributes attr) {
        if(L.DEBUG) {
            L.d("CWebFavorites", "created, not added to tree");
        }
        setType(FAVORITES);
        mFavorites = new Vector<Product>();
    }

    @Override
    public boolean addChild(String tagName, CWebElement child) {
        boolean result = false;

        // Any non-null child is accepted, and true is returned even when the child is not a
        // product; only PRODUCT children are stored. The cast relies on PRODUCT children being
        // CWebProduct instances.
        if (child != null && mFavorites != null) {
            // product element
            if(child.getType() == PRODUCT){
                Product product = ((CWebProduct)child).getProduct();
                if(mFavorites != null)
                    mFavorites.addElement(product);
            }
            result = true;
        }
        return result;
    }

    @Override
    public RestTagHandler getTagHandler() {
        return tagHandler;
    }

    /**
     * Returns the backing vector itself, so callers see, and can change, the collected list.
     */
    public Vector<Product> getFavorites() {
        return mFavorites;
    }

}
