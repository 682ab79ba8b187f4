/*
 * Builds a horizontally scrolling emoji picker of three pages, each a 5 by 6 grid, covering all 90
 * icons, and snaps the scroll to whole pages after a drag or fling. Touch events go first to a
 * GestureDetector: a fling posts an absolute scroll target, while a plain release falls back to
 * springScroll, which posts a relative distance. Both go through the Handler, so handleMessage
 * performs the scroll and reports the page index to the listener. Static helpers map the text tag
 * each icon carries back to its index and to its drawable.
 */
package com.brivarel.engine.render.panel;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivarel.engine.render.panel.control.GHorizontalScroll;
import com.brivarel.platform.Settings;
import com.brivarel.shopytj2.entry.R;
import com.brivarel.util.C;

/**
 * 表情面板  水平滚动效果
 */
public class ExpressionScrollPanel extends GHorizontalScroll implements Handler.Callback,GestureDetector.OnGestureListener{
	public static final String EXPRESSION_PREFIX 	= "/e";		//表情文本前缀
	private static final int FILL_PARENT 			= LinearLayout.LayoutParams.FILL_PARENT;
	private static final int WRAP_CONTENT 			= LinearLayout.LayoutParams.WRAP_CONTENT;
	private static final int SPRING_SCROLL 			= 1;		//滚轴弹回效果
	private static final int SPRING_SCROLLTO 		= 2;		//滚轴弹回效果
	//表情资源图片
	public static final int[] EXPRESSION_ICONS 		= new int[]{R.drawable.ea01,R.drawable.ea02,R.drawable.ea03,R.drawable.ea04,
																R.drawable.ea05,R.drawable.ea06,R.drawable.ea07,R.drawable.ea08,
																R.drawable.ea09,R.drawable.ea10,R.drawable.ea11,R.drawable.ea12,
																R.drawable.ea13,R.drawable.ea14,R.drawable.ea15,R.drawable.ea16,
																R.drawable.ea17,R.drawable.ea18,R.drawable.ea19,R.drawable.ea20,
																R.drawable.ea21,R.drawable.ea22,R.drawable.ea23,R.drawable.ea24,
																R.drawable.ea25,R.drawable.ea26,R.drawable.ea27,R.drawable.ea28,
																R.drawable.ea29,R.drawable.ea30,R.drawable.ea31,R.drawable.ea32,
																R.drawable.eb01,R.drawable.eb02,R.drawable.eb03,R.drawable.eb04,
																R.drawable.eb05,R.drawable.eb06,R.drawable.eb07,R.drawable.eb08,
																R.drawable.eb09,R.drawable.eb10,R.drawable.eb11,R.drawable.eb12,
																R.drawable.eb13,R.drawable.eb14,R.drawable.eb15,R.drawable.eb16,
																R.drawable.eb17,R.drawable.eb18,R.drawable.eb19,R.drawable.eb20,
																R.drawable.eb21,R.drawable.eb22,R.drawable.eb23,R.drawable.eb24,
																R.drawable.eb25,R.drawable.eb26,R.drawable.eb27,R.drawable.eb28,
																R.drawable.eb29,R.drawable.eb30,R.drawable.eb31,R.drawable.eb32,
																R.drawable.eb33,R.drawable.ec01,R.drawable.ec02,R.drawable.ec03,
																R.drawable.ed01,R.drawable.ed02,R.drawable.ed03,R.drawable.ed04,
																R.drawable.ed05,R.drawable.ed06,R.drawable.ed07,R.drawable.ed08,
																R.drawable.ed09,R.drawable.ed10,R.drawable.ed11,R.drawable.ed12,
																R.drawable.ed13,R.drawable.ed14,R.drawable.ed15,R.drawable.ed16,
																R.drawable.ee01,R.drawable.ee02,R.drawable.ee03,R.drawable.ee05,
																R.drawable.ee06,R.drawable.ee07};
	private OnClickListener mOnClickListener = null;
	private Context mContext = null;
	private int iconWidth,iconPaddingH,iconHeight,iconPaddingV,childWidth = 0;
	private LinearLayout mContainer;		//表盘容器
	private Handler mHandler = null;
	private GestureDetector mGestureDetector = null;
	
	private onSpringScrollListener mOnSpringScrollListener = null;
	
	/**
	 * 返回表情索引，不是表情时返回-1
	 * @param content		替换文本
	 */
	public static int isExpression(String content){
		// content must be non-null. For "/e12" the text after the prefix is "12" and 12 is
		// returned; "/eab" fails to parse, leaves index at -1 and returns -1.
		if(content.startsWith(EXPRESSION_PREFIX)){
			String expressionUnicode = content.substring(EXPRESSION_PREFIX.length());
			if(expressionUnicode != null){
				int index = -1;
				try{
					index = Integer.parseInt(expressionUnicode);
				}catch(Exception ex){
				}
				// The bound of 90 equals the length of EXPRESSION_ICONS (32 ea, 33 eb, 3 ec, 16 ed
				// and 6 ee entries), so any index returned here is valid for getExIconRes.
				if(index >= 0 && index < 90){
					return index;
				}
			}
		}
		return -1;

	}
	
	public static int getExIconRes(int resId){
		// resId is an index into EXPRESSION_ICONS, such as a value from isExpression, not a
		// resource id; values outside 0 to 89 throw ArrayIndexOutOfBoundsException.
		return EXPRESSION_ICONS[resId];
	}
	
	public ExpressionScrollPanel(Context context,OnClickListener l,onSpringScrollListener sl) {
		super(context);
		mContext = context;
		mOnClickListener = l;
		mOnSpringScrollListener = sl;
		init();
	}

	private void init(){
		mHandler = new Handler(this);
		mGestureDetector = new GestureDetector(this);
		// 159/3 and 30/3 are integer divisions giving 53 and 10 before getSize; six 53-wide icons
		// make 318, inside the 320 page width, and three pages fill the 960-wide container.
		iconWidth = Settings.getSize(159/3);
		iconPaddingH = Settings.getSize(30/3);
		iconHeight = Settings.getSize(41);
		iconPaddingV = Settings.getSize(6);
		childWidth = Settings.getSize(320);
		//隐藏滚动条
		this.setHorizontalScrollBarEnabled(false);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Settings.getSize(960), WRAP_CONTENT);
		mContainer = new LinearLayout(mContext);
		mContainer.setLayoutParams(params);
		// Pages are added left to right, so page n holds icons 30n to 30n+29.
		addPage(0);
		addPage(1);
		addPage(2);
		addView(mContainer);		//实例化表情图片容器
	}
	
	private void addPage(int index){
		int pageIndex = index * 30;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(childWidth,WRAP_CONTENT);
		LinearLayout expage = new LinearLayout(mContext);
		expage.setOrientation(LinearLayout.VERTICAL);
		expage.setLayoutParams(params);
		int indexSingle = 0;
		LinearLayout row = null;
		ImageView childView = null;
		for(int k = 0;k<5;k++){
			// Each page holds 30 icons in 5 rows of 6; for page 1, row 2, column 3 the index is 30
			// + 12 + 3 = 45.
			indexSingle = pageIndex + 6 * k;	//当前循环到哪个表情图片(每个表情页中的表情图片总数)
			row = getRow();
			for (int i = 0; i < 6; i++) {
				childView  = getIcon(indexSingle+i);
				row.addView(childView);
				
			}
			expage.addView(row);
		}
		
		mContainer.addView(expage);
	}
	
	private LinearLayout getRow(){
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FILL_PARENT, WRAP_CONTENT);
		LinearLayout row = new LinearLayout(mContext);
		row.setLayoutParams(params);
		return row;
	}
	
	private ImageView getIcon(int resId){
		LinearLayout.LayoutParams params	= new LinearLayout.LayoutParams(iconWidth,iconHeight);
		ImageView childView = new ImageView(mContext);		//添加表情图片(每个图片之间的空隙)
		childView.setPadding(iconPaddingH, iconPaddingV, iconPaddingH, iconPaddingV);
		childView.setLayoutParams(params);
		childView.setImageResource(EXPRESSION_ICONS[resId]);
		// Every icon shares this id and the caller's listener, so a click handler tells icons
		// apart only by the tag, e.g. "/e45", which isExpression turns back into 45.
		childView.setId(C.TALK_EXPRESSION_ICON);
		childView.setOnClickListener(mOnClickListener);
		
		childView.setTag(EXPRESSION_PREFIX + resId );		//设置当前表情的tag属性(索引)
		
		return childView;
	}
	
	private void updateSliderBar(int index){
		if(mOnSpringScrollListener != null){		//如果实现了弹性滚动效果
			mOnSpringScrollListener.updateSliderBar(index);		//更新灰白小圆点
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
        // Among the gesture callbacks here only onFling returns true, so a release that ends in a
        // fling is consumed at this step and skips the spring below.
        boolean consume = mGestureDetector.onTouchEvent(event);
        if(consume){
        }else{
        	switch(event.getAction()){
        		// A release that was not a fling snaps to a page boundary; moves and other events
        		// fall through to the superclass, so ordinary dragging still scrolls.
        		case MotionEvent.ACTION_UP:
        			//弹回机制
        			springScroll();
        			consume = true;
        			break;
        	}
        }
        if(!consume){
        	consume = super.onTouchEvent(event);
        }
        return consume;
    }
	
    private void springScroll(){
    	int offsetX = getScrollX();			//已经滚动的位置 (在X轴向上)
    	int width = getWidth();
    	int screenWidth = Settings.getScreenWidth();
    	// The threshold is half the screen width, not half of width. With both at 320: offsetX 500
    	// gives jump 1 and subW 180, which is at least 160, so jump becomes 2 and forward is 640 -
    	// 500 = 140; offsetX 400 gives subW 80, jump stays 1 and forward is -80, scrolling back.
    	int subW = offsetX%width;			//已经滚动的宽度
    	int jump = offsetX/width;			//根据监控的滚动宽度值，计算出一共滚动了几个页面的宽度
    	// An offset already on a page boundary posts nothing, so the slider is not updated then.
    	if(subW!=0){
    		if(subW>=(screenWidth>>1)){
    			jump +=1;
    		} 
    		int forward = jump*width-offsetX;
    		if(forward!=0){
    			Message msg = Message.obtain(mHandler);
				msg.arg1 = forward;
				msg.arg2 = jump;
				msg.what = SPRING_SCROLL;
				mHandler.sendMessage(msg);
    		}
    	}
    }
    
    @Override
    public boolean onDown(MotionEvent e) {
    	return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    	int offsetX = getScrollX();
    	int width = getWidth();
    	// velocityX greater than 0 keeps the page the left edge is on, otherwise the next page is
    	// the target; e.g. offsetX 500, width 320 and a leftward fling give jump 2 and an absolute
    	// target of 640.
    	int jump = offsetX/width;
    	if(velocityX>(float)0.0){    		
    	}else{
    		jump += 1;
    	}
    	int forward = jump * width;
    	Message msg = Message.obtain(mHandler);
		msg.arg1 = forward;
		msg.arg2 = jump;
		msg.what = SPRING_SCROLLTO;
		mHandler.sendMessage(msg);
    	return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    	//NO OP
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {
    	return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    	//NO OP
    }	

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
    	return false;
    }

	@Override
	public boolean handleMessage(Message msg) {
		boolean needRedraw = true;
		// SPRING_SCROLL carries a relative distance in arg1 and SPRING_SCROLLTO an absolute X;
		// arg2 is the page index in both.
		if(msg.what==SPRING_SCROLL){
			smoothScrollBy(msg.arg1, 0);
			updateSliderBar(msg.arg2);
		}else{
			if(msg.what==SPRING_SCROLLTO){
				smoothScrollTo(msg.arg1, 0);
				updateSliderBar(msg.arg2);
			}
			// The returned value tells Handler whether the message was handled; it is true only
			// for SPRING_SCROLL.
			needRedraw = false;
		}
		return needRedraw;
	}
	
	/**
	 * 表情队列监听
	 */
	public static interface onSpringScrollListener{
		/**
		 * 更新位置
		 */
		public void updateSliderBar(int index);
	}
 }
