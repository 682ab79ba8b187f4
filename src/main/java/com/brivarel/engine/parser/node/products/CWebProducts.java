/*
 * Builds the element for a products tag: it collects the Product of each child element of PRODUCT
 * type into one Vector and keeps the tag's page ID attribute. CWebProductsTagHandler creates it,
 * and a CWebRecommendation that gets it as a child takes over the same Vector through getProducts.
 */
package com.brivarel.engine.parser.node.products;

import com.brivarel.data.products.Product;
import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

import java.util.Vector;

public class CWebProducts extends CWebElement {
    public static RestTagHandler tagHandler = new CWebProductsTagHandler();
    /**
     * Set in the constructor and never reassigned, and getProducts returns this same instance
     * rather than a copy.
     */
    private Vector<Product> mProducts = null;

    private String lastDate = null;
    private String prevuniqueid = null;
    private boolean hasenough = true;

    public CWebProducts(Attributes attr) {
        if (L.DEBUG)
            L.d("CWebProducts", "created");
        setType(PRODUCTS);
        mProducts = new Vector<Product>();
        if (attr != null) {
            // With null attrs, mPageID stays null and getPageID returns null.
            mPageID = attr.getString(Attributes.IDX_PAGEID);
        }
    }

    public Vector<Product> getProducts() {
        return mProducts;
    }

    public String getLastDate() {
        return lastDate;
    }
    public String getPrevuniqueID() {
        return prevuniqueid;
    }
    public boolean getHasenough() {
        return hasenough;
    }

    /**
     * Returns false only for a null child; children of other types, and product elements whose
     * Product is null, are skipped but still return true.
     */
    public boolean addChild(String id, CWebElement e) {
        if (e == null || mProducts == null) {
            return false;
        } else {
            // product element
            if (e.getType() == PRODUCT) {
                // Assumes every element of PRODUCT type is a CWebProduct; any other class with
                // that type would throw ClassCastException here.
                Product product = ((CWebProduct) e).getProduct();
                if (product != null)
                    mProducts.add(product);
            }
        }

        return true;
    }

    @Override
    public RestTagHandler getTagHandler() {
        return tagHandler;
    }

    public String getPageID() {
        return mPageID;
    }

    private String mPageID;
}
