/*
 * Stacks the horizontally paged emoji grid above a row of three dots that mark which page is
 * showing. The caller's click listener is passed straight through to the grid's icons. The panel
 * registers itself as the grid's page listener, so each snap to a page calls updateSliderBar,
 * which stores the index and recolours the dots. The constructor must run init before update,
 * because update dereferences the dot views that init creates.
 */
package com.brivarel.engine.render.panel;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.brivarel.platform.Settings;
import com.brivarel.shopytj2.entry.R;

/**
 * 表情面板
 */
public class ExpressionPanel extends LinearLayout implements ExpressionScrollPanel.onSpringScrollListener{
	private static final int FILL_PARENT = LayoutParams.FILL_PARENT;
	private static final int WRAP_CONTENT = LayoutParams.WRAP_CONTENT;
	private OnClickListener mOnClickListener = null;
	private Context mContext = null;
	private ExpressionScrollPanel mScroll = null;
	private LinearLayout sliderContainer = null;
	private LinearLayout circle1 = null;		//左边的灰白小圆点
	private LinearLayout circle2 = null;		//中间的灰白小圆点
	private LinearLayout circle3 = null;		//右边的灰白小圆点
	/**
	 * Page index last reported by the grid; it starts at 0 so the left dot is lit on creation.
	 */
	private int mCurIndex = 0;
	
	public ExpressionPanel(Context context,OnClickListener onClickListener){
		super(context);
		mContext = context;
		mOnClickListener = onClickListener;
		init();
		update();
	}
	
	/**
	 * 更新圆白点
	 */
	private void update(){
		if(mCurIndex==0){
			circle1.setBackgroundResource(R.drawable.slider_circle_white);
			circle2.setBackgroundResource(R.drawable.slider_circle_grey);
			circle3.setBackgroundResource(R.drawable.slider_circle_grey);
		} else if(mCurIndex==1){
			circle1.setBackgroundResource(R.drawable.slider_circle_grey);
			circle2.setBackgroundResource(R.drawable.slider_circle_white);
			circle3.setBackgroundResource(R.drawable.slider_circle_grey);
		}else{
			circle1.setBackgroundResource(R.drawable.slider_circle_grey);
			circle2.setBackgroundResource(R.drawable.slider_circle_grey);
			circle3.setBackgroundResource(R.drawable.slider_circle_white);
		}
	}
	
	private void init(){
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(0xFF7C8491);
		LayoutParams params = new LayoutParams(FILL_PARENT, WRAP_CONTENT);
		mScroll = new ExpressionScrollPanel(mContext,mOnClickListener,this);
		mScroll.setLayoutParams(params);
		addView(mScroll);
		addSliderContainer();
	}
	
	private void addSliderContainer(){
		LayoutParams params = new LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
		// Centres the dot row horizontally under the grid in this vertical layout.
		params.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
		sliderContainer = new LinearLayout(mContext);
		sliderContainer.setLayoutParams(params);
		
		// One params object is reused for all three dots: each is 8 by 8, with 4 on each side, 7
		// above and 18 below, all passed through Settings.getSize.
		params = new LayoutParams(Settings.getSize(8), Settings.getSize(8));
		int margin = Settings.getSize(4);
		params.setMargins(margin, Settings.getSize(7), margin, Settings.getSize(18));
		circle1 = new LinearLayout(mContext);
		circle1.setLayoutParams(params);
		sliderContainer.addView(circle1);
		circle2= new LinearLayout(mContext);
		circle2.setLayoutParams(params);
		sliderContainer.addView(circle2);
		circle3 = new LinearLayout(mContext);
		circle3.setLayoutParams(params);
		sliderContainer.addView(circle3);
		addView(sliderContainer);
	}

	@Override
	public void updateSliderBar(int index) {
		mCurIndex = index;
		//更新圆白点
		update();
	}
}
