/*
 * Builds the element for a recommendation tag, whose product list is taken whole from a child
 * element of PRODUCTS type instead of being filled one product at a time.
 */
package com.brivarel.engine.parser.node.products;

import com.brivarel.data.products.Product;
import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

import java.util.Vector;

public class CWebRecommendation extends CWebElement {
	public static RestTagHandler tagHandler = new CWebRecommendationTagHandler();
	private Vector<Product> recommendationProducts = null;

	public CWebRecommendation(Attributes attr) {
		if (L.DEBUG) {
			L.d("CWebRecommendation", "created");
		}
		setType(RECOMMENDATION);
		// Placeholder, so getRecommendationProducts returns an empty Vector rather than null when
		// no products child arrives.
		recommendationProducts = new Vector<Product>();
	}

	public Vector<Product> getRecommendationProducts() {
		return recommendationProducts;
	}

	public boolean addChild(String id, CWebElement e) {
		if (e == null || recommendationProducts == null) {
			return false;
		} else {
			// products element
			if (e.getType() == PRODUCTS) {
				// Takes the child's own Vector, so both elements share one list; with several
				// products children, the last one attached wins.
				recommendationProducts = ((CWebProducts) e).getProducts();
			}
		}

		return true;
	}

	@Override
	public RestTagHandler getTagHandler() {
		return tagHandler;
	}
}
