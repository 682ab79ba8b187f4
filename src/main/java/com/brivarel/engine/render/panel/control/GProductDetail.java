package com.brivarel.engine.render.panel.control;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivarel.application.page.ProductPage;
import com.brivarel.data.categories.Tag;
import com.brivarel.data.products.Product;
import com.brivarel.data.products.Traderate;
import com.brivarel.engine.render.widget.ProductImage;
import com.brivarel.entry.BrivarelApplication;
import com.brivarel.platform.Settings;
import com.brivarel.shopytj2.entry.R;
import com.brivarel.util.C;

import java.util.Vector;

/**
 * One page of the product pager: picture, title, prices, tags, buy button and comments. Tag and
 * buy clicks go to the ProductPage, which must be the context.
 */
public class GProductDetail extends FrameLayout {

	private Context mCtx;
	private Product mProduct;
	private ProductImage mImage;
	private TextView mTitle;
	private TextView mPrice;
	private TextView mDiscountPrice;
	private ImageView mDiscountType;
	private LinearLayout mTagLayout;
	private TextView mCommentCount;
	private GBorderLinearLayout mCommentContainer;
	private View mHasLeft;
	private View mHasRight;

	public GProductDetail(Context context) {
		super(context);
		this.mCtx = context;
		LayoutInflater.from(context).inflate(R.layout.product_item, this, true);
		this.mImage = (ProductImage) this.findViewById(R.id.product_detail_image);
		this.mTitle = (TextView) this.findViewById(R.id.product_title);
		this.mPrice = (TextView) this.findViewById(R.id.product_price);
		this.mDiscountPrice = (TextView) this.findViewById(R.id.product_discount_price);
		this.mDiscountType = (ImageView) this.findViewById(R.id.product_discount_type);
		this.mTagLayout = (LinearLayout) this.findViewById(R.id.product_tag);
		this.mCommentCount = (TextView) this.findViewById(R.id.product_comment_count);
		this.mCommentContainer = (GBorderLinearLayout) this
				.findViewById(R.id.product_comment_detail_container);
		this.mHasLeft = this.findViewById(R.id.img_has_left);
		this.mHasRight = this.findViewById(R.id.img_has_right);
		this.findViewById(R.id.product_detail_buy_cur).setOnClickListener(
				(ProductPage) context);
	}

	/**
	 * The arrows tell whether there are products to the left or right of this one.
	 */
	public void setFirst(boolean first) {
		mHasLeft.setVisibility(first ? View.INVISIBLE : View.VISIBLE);
	}

	public void setLast(boolean last) {
		mHasRight.setVisibility(last ? View.INVISIBLE : View.VISIBLE);
	}

	/**
	 * The product is kept in the tag, where ProductAdapter.getItemPosition looks for it.
	 */
	public void setData(Product product) {
		mProduct = product;
		setTag(product);
		ProductPage page = (ProductPage) mCtx;

		// The first gallery image, or the list thumbnail when the product has none.
		String url = product.getProductThumbnail();
		Vector<String> imgs = product.getProductImg();
		if (imgs != null && imgs.size() > 0) {
			url = imgs.elementAt(0);
		}
		mImage.updateViewData(new Object[] { product }, url);
		mImage.downloadRealBitmap();

		mTitle.setText(product.getProductName());
		mPrice.setText("￥" + product.getProductPrice());
		if (TextUtils.isEmpty(product.getDiscountPrice())) {
			mDiscountPrice.setVisibility(View.GONE);
		} else {
			mDiscountPrice.setText("￥" + product.getDiscountPrice());
			mDiscountPrice.setVisibility(View.VISIBLE);
		}
		int iconRes = product.getPromotionIconResInProductPage();
		if (iconRes == 0) {
			mDiscountType.setVisibility(View.GONE);
		} else {
			mDiscountType.setImageResource(iconRes);
			mDiscountType.setVisibility(View.VISIBLE);
		}

		mTagLayout.removeAllViews();
		Vector<Tag> tags = product.getTags();
		if (tags != null) {
			for (int i = 0; i < tags.size(); i++) {
				TextView textView = new TextView(mCtx);
				LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				textParams.leftMargin = Settings.getSize(6);
				textView.setLayoutParams(textParams);
				textView.setPadding(Settings.getSize(5), Settings.getSize(5),
						Settings.getSize(5), Settings.getSize(5));
				textView.setText(tags.elementAt(i).getName());
				textView.setBackgroundResource(C.CATEGORY_TAG_SHAPES[i % 10]);
				textView.setTextColor(C.COLOR_CATEGORY_TEXT);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				// ProductPage.onClick opens the tag's product list for this id.
				textView.setId(C.PRODUCT_TAG);
				textView.setTag(tags.elementAt(i));
				textView.setOnClickListener(page);
				mTagLayout.addView(textView);
			}
		}

		String count = product.getTreaderateCounts();
		mCommentCount.setText("评论(" + (TextUtils.isEmpty(count) ? "0" : count) + ")");
		mCommentContainer.removeAllViews();
		Vector<Traderate> traderates = product.getTraderates();
		if (traderates != null) {
			for (int i = 0; i < traderates.size(); i++) {
				GCommentItem item = new GCommentItem(mCtx);
				item.setData(traderates.elementAt(i));
				mCommentContainer.addView(item);
			}
		}
		// The first "more comments" footer, or the no-comment notice, for this product; built as
		// ProductPage.changeMoreComments builds the later ones (that one reads the page's current
		// product, which is another one while the pager builds a neighbour).
		GCommentLoadMore more = new GCommentLoadMore(mCtx);
		more.setId(C.DETAIL_MORE_COMMENT);
		more.setTag(mCommentContainer);
		mCommentContainer.setTag(more);
		if (TextUtils.isEmpty(count) || "0".equals(count.trim())) {
			more.setText("暂无评价");
		} else {
			more.setText("更多评论...");
			more.setOnClickListener(page);
		}
		mCommentContainer.addView(more);
	}

	/**
	 * Shows the default picture and recycles the product's big image.
	 */
	public void releaseBitmap() {
		if (mProduct != null) {
			mImage.setImageBitmap(BrivarelApplication.getDefaultBitmap());
			mProduct.releaseBigImage();
		}
	}

	/**
	 * Shows the product's image again, fetching it if it was released.
	 */
	public void refreshImage() {
		mImage.downloadRealBitmap();
	}
}
