/*
 * A category tile built from an inflated layout, with an image and a caption over it. The
 * caption's background starts fully transparent and turns half-opaque once a non-empty category
 * name is shown. Only the AttributeSet constructor inflates the layout and finds the two child
 * views, so setData and setImage depend on it.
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

public class GCateImageText extends FrameLayout {

	private ImageView mItemImage;
	private TextView mItemText;

	public GCateImageText(Context context) {
		super(context);
	}

	public GCateImageText(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.category_image_text, this,
				true);
		this.mItemImage = (ImageView) this
				.findViewById(R.id.category_item_image);
		this.mItemText = (TextView) this.findViewById(R.id.category_item_text);
		// mutate() gives this view its own drawable state, so the alpha change does not reach
		// other views that share the same background resource.
		this.mItemText.getBackground().mutate().setAlpha(0);
	}

	public void setData(Category cate) {
		String catename = cate.getName();
		// An empty or null name leaves the earlier text and the transparent background as they
		// are.
		if (!TextUtils.isEmpty(catename)) {
			// 128 out of 255 is about 50% opacity behind the caption text.
			this.mItemText.getBackground().setAlpha(128);
			this.mItemText.setText(catename);
		}
	}

	public void setImage(Bitmap bmp) {
		this.mItemImage.setImageBitmap(bmp);
	}
}
