/*
 * A row of up to five sub-category labels inflated from a layout, for a CatePage. setSubCateText
 * fills the first n labels from a Vector of categories. Each filled label shows its category's
 * name and carries the Category as its tag. Every label gets the same id and the CatePage as its
 * click listener, so the page has to read the tag to tell which category was clicked.
 */
package com.brivarel.engine.render.panel.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivarel.application.page.CatePage;
import com.brivarel.data.categories.Category;
import com.brivarel.shopytj2.entry.R;
import com.brivarel.util.C;

import java.util.Vector;

public class GCateSub extends LinearLayout {

	/**
	 * The owning page; it also serves as the OnClickListener for every label, so CatePage must
	 * implement View.OnClickListener.
	 */
	private CatePage mCtx;
	private TextView sub1;
	private TextView sub2;
	private TextView sub3;
	private TextView sub4;
	private TextView sub5;

	public GCateSub(CatePage context) {
		super(context);
		// init only inflates and finds views; it does not use mCtx, so assigning mCtx afterwards
		// is fine.
		this.init(context);
		this.mCtx = context;
	}

	public GCateSub(CatePage context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
		this.mCtx = context;
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.category_item_sub, this,
				true);
		sub1 = (TextView) this.findViewById(R.id.sub1);
		sub2 = (TextView) this.findViewById(R.id.sub2);
		sub3 = (TextView) this.findViewById(R.id.sub3);
		sub4 = (TextView) this.findViewById(R.id.sub4);
		sub5 = (TextView) this.findViewById(R.id.sub5);
	}

	/**
	 * The res argument is not read by this method.
	 */
	public void setSubCateText(Vector<Category> subcate, int res) {

		int nodenum = subcate.size();
		// every sub-category label shares one id
		sub1.setId(C.CATE_WORD);
		sub2.setId(C.CATE_WORD);
		sub3.setId(C.CATE_WORD);
		sub4.setId(C.CATE_WORD);
		sub5.setId(C.CATE_WORD);
		// Listeners are attached to all five labels, including any that stay hidden or unfilled.
		sub1.setOnClickListener(mCtx);
		sub2.setOnClickListener(mCtx);
		sub3.setOnClickListener(mCtx);
		sub4.setOnClickListener(mCtx);
		sub5.setOnClickListener(mCtx);
		// Only sizes 1 to 5 fill labels. For example, size 3 makes sub1 to sub3 visible with items
		// 0 to 2. Size 0, or more than 5, falls to default and changes no text, tag or visibility.
		// This method only ever sets VISIBLE and never hides a label.
		switch (nodenum) {
		case 1:
			sub1.setVisibility(View.VISIBLE);
			sub1.setText(subcate.get(0).getName());
			sub1.setTag(subcate.get(0));
			break;
		case 2:
			sub1.setVisibility(View.VISIBLE);
			sub2.setVisibility(View.VISIBLE);
			sub1.setText(subcate.get(0).getName());
			sub2.setText(subcate.get(1).getName());
			sub1.setTag(subcate.get(0));
			sub2.setTag(subcate.get(1));
			break;
		case 3:
			sub1.setVisibility(View.VISIBLE);
			sub2.setVisibility(View.VISIBLE);
			sub3.setVisibility(View.VISIBLE);
			sub1.setText(subcate.get(0).getName());
			sub2.setText(subcate.get(1).getName());
			sub3.setText(subcate.get(2).getName());
			sub1.setTag(subcate.get(0));
			sub2.setTag(subcate.get(1));
			sub3.setTag(subcate.get(2));
			break;
		case 4:
			sub1.setVisibility(View.VISIBLE);
			sub2.setVisibility(View.VISIBLE);
			sub3.setVisibility(View.VISIBLE);
			sub4.setVisibility(View.VISIBLE);
			sub1.setText(subcate.get(0).getName());
			sub2.setText(subcate.get(1).getName());
			sub3.setText(subcate.get(2).getName());
			sub4.setText(subcate.get(3).getName());
			sub1.setTag(subcate.get(0));
			sub2.setTag(subcate.get(1));
			sub3.setTag(subcate.get(2));
			sub4.setTag(subcate.get(3));
			break;
		case 5:
			sub1.setVisibility(View.VISIBLE);
			sub2.setVisibility(View.VISIBLE);
			sub3.setVisibility(View.VISIBLE);
			sub4.setVisibility(View.VISIBLE);
			sub5.setVisibility(View.VISIBLE);
			sub1.setText(subcate.get(0).getName());
			sub2.setText(subcate.get(1).getName());
			sub3.setText(subcate.get(2).getName());
			sub4.setText(subcate.get(3).getName());
			sub5.setText(subcate.get(4).getName());
			sub1.setTag(subcate.get(0));
			sub2.setTag(subcate.get(1));
			sub3.setTag(subcate.get(2));
			sub4.setTag(subcate.get(3));
			sub5.setTag(subcate.get(4));
			break;
		default:
			break;
		}
	}
}
