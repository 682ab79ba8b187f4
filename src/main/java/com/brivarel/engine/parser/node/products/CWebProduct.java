/*
 * Parse-tree element that fills one Product from its children: the constructor creates the Product
 * and copies the IDX_ISFAV attribute into its favourite flag, each addChild call routes a child by
 * its type to the matching Product setter, and getProduct returns the result.
 */
package com.brivarel.engine.parser.node.products;

import com.brivarel.data.products.Product;
import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.engine.parser.node.categories.CWebCategoryTags;
import com.brivarel.util.L;

public class CWebProduct extends CWebElement{
	public static RestTagHandler tagHandler = new CWebProductTagHandler();
	
	private Product product = null;
	
	/**
	 * Set once an explicit SHAREURL child has been seen, so that a later WAPURL no longer replaces
	 * the share url.
	 */
	private boolean hasShareUrl = false;
	
	public CWebProduct(Attributes attr) {
		if (L.DEBUG) {
			L.d("CWebProduct","created");
		}
		
		setType(PRODUCT);
		
		product = new Product();
		
		if (attr != null) {
			String isFav = attr.getString(Attributes.IDX_ISFAV);
			product.setFav(isFav);
			L.d("CWebProduct", " isFav = " + isFav);
		}
		
	}
	
	public Product getProduct() {
		return product;
	}
	
	@Override
	public boolean addChild(String id, CWebElement e) {
		if (e == null || product == null) {
			return false;
		}
		
		int type = e.getType();
		String content = e.getContent();
		
		// DISCOUNT, IMGS, PRODUCT_THUMBHEIGHT, TRADERATES and TAGS children are cast to their
		// element classes, so a child of those types must be that class or a ClassCastException
		// follows; unknown types are ignored but still return true, and repeated types overwrite
		// earlier values.
		switch(type) {
		case UNIQUEID:
			product.setUniqueID(content);
			break;
		case ID:
			product.setId(content);
			break;
		case PRODUCTID:
			product.setProductId(content);
			break;
		case TITLE:
			product.setProductName(content);
			break;
		case DESCRIP:
			product.setProductDescrip(content);
			break;
		case FAVORITY:
			product.setFavorityNums(content);
			break;
		case DISCOUNT:
			product.setDiscountType(((CWebDiscount) e).getDiscountType());
			product.setDiscountPrice(((CWebDiscount) e).getDiscountPrice());
			break;
		case PRICE:
			product.setProductPrice(content);
			break;
		case THUMBNAIL:
			product.setProductThumbnail(content);
			break;
		case IMGS:
			product.setProductImg(((CWebImgs) e).getImgs());
			break;
		// Order example: WAPURL w then SHAREURL s leaves share url s; SHAREURL s then WAPURL w
		// also leaves s, because hasShareUrl stops the fall-through; WAPURL alone gives share url
		// w.
		case WAPURL:
			product.setWap_detail_url(content);
			if (hasShareUrl) {
				break;
			}
			// falls through: the wap detail url is also used as share url when no share url was given
		case SHAREURL:
			if (type == SHAREURL) {
				hasShareUrl = true;
			}
			product.setShareUrl(content);
			break;
		case PRODUCT_THUMBHEIGHT:
			product.setHeight(((CWebThumbnailHeight) e).getHeight());
			break;
		case SMALLTHUMBNAIL:
			product.setSmallthumbnail(content);
			break;
		case TRADERATES:
			product.setTraderates(((CWebTraderates) e).getTraderates());
			product.setTraderateCount(((CWebTraderates) e).getTraderateCounts());
			break;
		case TAGS:
			product.setTags(((CWebCategoryTags) e).getTags());
			break;
		}
		
		return true;
	}

	@Override
	public RestTagHandler getTagHandler() {
		return tagHandler;
	}
}
