/*
 * A category tile for the index page, inflated from its own layout, with an image and a caption.
 * The caption background stays transparent until a non-empty name is shown, and then becomes
 * half-opaque. Only the AttributeSet constructor inflates and binds the children that setData and
 * setImage use.
 */
package com.brivarel.engine.render.panel.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivarel.data.categories.Category;
import com.brivarel.shopytj2.entry.R;

public class GIndexItem extends FrameLayout {

	private ImageView mItemImage;
	private TextView mItemText;

	public GIndexItem(Context context) {
		super(context);
	}

	public GIndexItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.index_category_item,
				this, true);
		this.mItemImage = (ImageView) this.findViewById(R.id.index_item_image);
		this.mItemText = (TextView) this.findViewById(R.id.index_item_text);
		// mutate() keeps this alpha change from spreading to other views that use the same
		// background drawable.
		this.mItemText.getBackground().mutate().setAlpha(0);
	}

	public void setData(Category cate) {
		String catename = cate.getName();
		// A null or empty name leaves the caption and its background unchanged.
		if (!TextUtils.isEmpty(catename)) {
			this.mItemText.getBackground().setAlpha(128);
			this.mItemText.setText(catename);
		}
	}

	public void setImage(Bitmap bmp) {
		this.mItemImage.setImageBitmap(bmp);
	}

}
