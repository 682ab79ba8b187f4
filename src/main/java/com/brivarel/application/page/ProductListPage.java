/*
 * Shows products in a three-column waterfall inside a scroll view, choosing one listing mode from
 * the launching intent's extras and asking DataManager for successive pages of that listing. Data
 * handlers call loadData, which posts a message; handleMessage then lays a page's products out
 * column by column, records the page's vertical span and asks for thumbnails. As the view scrolls,
 * pages whose span overlaps the visible window move to the front of mShowPagesQueue, and a page
 * pushed off its tail gets default images while a worker thread releases its bitmaps and requests
 * the new page's thumbnails. Switching hot/new order, or a pending refresh of the user's likes on
 * return, tears down the views and requests again from page number 0. onStop releases the queued
 * pages' images and onStart requests them again.
 */
package com.brivarel.application.page;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivarel.application.structures.IndexData;
import com.brivarel.data.DataManager;
import com.brivarel.data.FavorityDataHandler;
import com.brivarel.data.ImageDataHandler;
import com.brivarel.data.ProductListDataHandler;
import com.brivarel.data.SearchDataHandler;
import com.brivarel.data.products.PageInfo;
import com.brivarel.data.products.Product;
import com.brivarel.engine.base.Task;
import com.brivarel.engine.render.panel.control.GLazyScrollView;
import com.brivarel.engine.render.widget.FlowItemView;
import com.brivarel.shopytj2.entry.R;
import com.brivarel.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * 商品列表页面
 * */
public class ProductListPage extends Page implements GLazyScrollView.OnScrollListener{
	
	public static final int UPDATE_WATERFALL = 1;
	
	/**
	 * Message codes posted by loadData and consumed by handleMessage: a page of products, a
	 * finished thumbnail task, and a failed request.
	 */
	private static final int UPDATE_PAGE = 10;
	private static final int UPDATE_IMAGE = 11;
	private static final int UPDATE_FAIL = 12;
	
	public static final String SHOWHOTNEW_STRING = "show_hot_new";
	
	// 七个标签页面的常量
	/**
	 * 随便逛
	 * */
	public static final int CASUALSTROLL = 1;
	public static final String CASUAL_STRING = "casual";
	/**
	 * 分类页面
	 * */
	public static final int CATEPAGE = 2;
	public static final String CATEGORY_STRING = "categoryid";
	/**
	 * 标签页面
	 * */
	public static final int TAGPAGE = 3;
	public static final String TAG_STRING = "tagid";
	/**
	 * 专辑页面
	 * */
	public static final int ALBUMPAGE = 4;
	public static final String ALBUM_STRING = "album";
	/**
	 * 搜索页面
	 * */
	public static final int SEARCHPAGE = 5;
	public static final String KEYWORD_STRING = "keyword";
	/**
	 * 好友喜欢的商品页面
	 * */
	public static final int FRIEND_FAVORITE = 6;
	public static final String FRIEND_LIKE_STRING = "friend_like";
	/**
	 * 我的喜欢
	 * */
	public static final int MYLIKE = 7;
	public static final String MYLIKE_STRING = "mylike";

	public static final String TITLE_SRING = "title";
	
	public static final String TYPE_STRING = "type";
	
	/**
	 * 是否是从说吧页面跳转到的商品列表页
	 * **/
	public static final String FROM_TALK_PAGE = "from_talk_page";
	/**
	 * Set when the FROM_TALK_PAGE extra is non-empty; a tapped product is then handed back to the
	 * caller as the activity result instead of being opened here.
	 */
	private boolean mIsFromTalkPage = false;
	
	
	private Button mBackBtn;
	private GLazyScrollView mWaterfallScroll;
	
	private int mItemWidth;// 根据屏幕宽度判断单个item的宽度
	private int mDeviceHeight;// 屏幕的高度
	
	/**
	 * The topY at which page visibility was last recomputed; onAutoScroll compares against it to
	 * skip small moves.
	 */
	private int mOffsetY;// 滑动时的偏移量
	
	private TextView mTitleTextView;
	
	private LinearLayout mCenterLoadingLayout;// 中间loading动画
	private LinearLayout mBottomLoadingLayout;// 底部loading动画
	
	private LinearLayout mHotNewLayout;
	private Button mHotBtn;
	
	private Button mNewBtn;
	
	private LinearLayout mWaterfallContainer;
	private ArrayList<LinearLayout> mWaterFallItems;
	/**
	 * Running pixel height of each column, indexed like mWaterFallItems; a new item goes into the
	 * column whose index Utility.GetMinValue returns and adds its layout height there. Replaced
	 * with a zeroed array on every reload.
	 */
	private int[] mWaterfallColumnHeight;
	
	/**
	 * 上次滚动的方向（true为向下）
	 * */
	private boolean mTempDirection = false;
	/**
	 * 标签页判断
	 * */
	private int mState;
	
	// 传递过来的各标签页面的值
	private String mCategory;
	private String mTag;
	private String mAlbum;
	private String mSearchWord;
	private String mFriendUid;
	private String mCasual;
	private String mTitle;
	
	/**
	 * DataManager page number already requested from onBottom; empty means nothing requested yet.
	 */
	private String mLastPageNo = "";
	
	/**
	 * Sort order passed to DataManager for the listing modes that take one; only "hot" and "new"
	 * are ever set, and clicking the button for the current order does nothing.
	 */
	private String mOrderSort = "hot";
	
	/**
	 * True only when the show_hot_new extra is exactly "1"; decides whether the hot/new switch is
	 * visible.
	 */
	private boolean isShowHotNew = false;
	
	private FrameLayout mNoResultLayout;
	
	// 处理所有的分页显示以及对应商品的封装View
	private HashMap<String, HashMap<String, FlowItemView>> mAllProductViews;
	/**
	 * Pages of the current listing, shared with DataManager through setWaterProducts; this class
	 * never appends to it itself, so new pages arrive through DataManager. mAllProductViews just
	 * above maps a page number to that page's product-id-to-view map.
	 */
	private Vector<PageInfo> mAllPageInfos;
	
	private static final int WATERFALL_COLUMN_COUNT = 3; // 瀑布流列数
	/**
	 * Every product view gets this same id so onClick can tell item taps from button taps; the
	 * item's position travels in its tag instead.
	 */
	private static final int FLOWITEM_ID = 16777217; // 商品项id
	
	// 底部布局相关
	private LinearLayout mBottomBarLayout;
	private Button mBtnIndex;
	private Button mBtnProductList;
	private Button mBtnMine;
	private Button mBtnActivity;
	private Button mBtnAlbum;
	
	// topbar相关
	/** TopBar layout */
	private FrameLayout mTopBarLayout;
	
	private boolean mHasNextPage = true;
	
	// 顶部、底部栏显示时才响应点击
	private boolean mEnableClicked = true;
	
	/**
	 * Pages with requested thumbnails, most recently visible first. New pages go to index 0 and
	 * the tail is evicted only once the queue already holds more than MAX_PAGE_COUNT entries, so
	 * with MAX_PAGE_COUNT at 3 it levels off at four pages.
	 */
	private Vector<PageInfo> mShowPagesQueue;
	
	public static final int MAX_PAGE_COUNT = 3;
	
	/**
	 * Size of mAllPageInfos right after the last page arrived; onStart lays out only the pages
	 * beyond this index.
	 */
	private int mPageInfoSize = 0;
	
	/**
	 * Running 1-based count of products laid out since the last reload, stored as each view's tag;
	 * onClick subtracts 1 to get the product's position across all pages.
	 */
	private int mHasLoadedCount = 0;
	
	/**
	 * True until the first onStart finishes, so the liked-products refresh check there is skipped
	 * on the very first start.
	 */
	private boolean mIsCreated = true;
	
	/**
	 * If any setup step throws, init returns false and the activity finishes at once.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.productlistpage);
		mPageState = 13;
		if(!init()){
			finish();
		};
	}
	
	/**
	 * Order matters: initData reads the screen size and extras that initLayout and the first
	 * request depend on, such as item width, mode, title and the hot/new flag.
	 */
	private boolean init(){
		boolean result = false;
		try{
			initData();		// 初始化数据
			initLayout();	// 初始化界面
			// 请求数据
			requestProductListData();
			result = true;
		}catch(Exception e){
			
		}
		return result;
	}
	
	/**
	 * Republishes the page vector to DataManager and sets its next page number one past the last
	 * page's number, e.g. last page "2" gives "3"; an unparsable number counts as 0 and gives "1",
	 * and an empty list gives "0". It then requests thumbnails again for the queued pages whose
	 * images onStop released.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		
		DataManager.getInstance().setWaterProducts(mAllPageInfos);
		if(mAllPageInfos != null && mAllPageInfos.size() > 0){
			PageInfo temp = mAllPageInfos.lastElement();
			String pageId = temp.getPageNo();
			int tempId = 0;
			try{
				tempId = Integer.parseInt(pageId);
			}catch(Exception e){
				
			}
			DataManager.getInstance().setPageNo(String.valueOf(tempId + 1));
		}else{
			DataManager.getInstance().setPageNo("0");
		}
		
		if(mAllProductViews == null){
			mAllProductViews = new HashMap<String, HashMap<String,FlowItemView>>();
		}
		
		PageInfo pageInfo;
		
		for(int i = 0;i < mShowPagesQueue.size();i++){
			pageInfo = mShowPagesQueue.elementAt(i);
			reloadBitmap(pageInfo);
		}
		
		/**
		 * 把之后追加但尚未显示的分页加入瀑布流
		 * */
		for(int i = mPageInfoSize;i < mAllPageInfos.size();i++){
			pageInfo = mAllPageInfos.elementAt(i);
			AddItemToContainer(pageInfo, true);
		}
		
		// Runs only for MYLIKE on starts after the first; the refresh flag is cleared after the
		// request so the reset happens once per refresh.
		if(mState == MYLIKE && !mIsCreated){
			if(DataManager.getInstance().isRefreshMyFavorite()){
				// reload from page 0, as the hot/new switch does
				releaseBitmap();
				mAllPageInfos = new Vector<PageInfo>();
				DataManager.getInstance().setWaterProducts(mAllPageInfos);
				clearCurTasks();
				removewWaterfallViews(mWaterFallItems);
				mWaterfallContainer.removeAllViews();
				mWaterFallItems.clear();
				mShowPagesQueue.clear();
				mWaterfallColumnHeight = new int[WATERFALL_COLUMN_COUNT];
				initWaterfall();
				DataManager.getInstance().setPageNo("0");
				mHasLoadedCount = 0;
				mHasNextPage = true;
				mLastPageNo = "";
				requestProductListData();
				DataManager.getInstance().setRefreshMyFavorite(false);
			}
		}
		
		mIsCreated = false;
		
	}
	
	/**
	 * Column width is an integer third of the screen width, e.g. 720 px gives 240 px per column.
	 * Mode detection checks the extras in a fixed order and the last non-empty one wins: with both
	 * categoryid and keyword present the mode is SEARCHPAGE. With no matching extra mState stays
	 * 0, which requestProductListData ignores.
	 */
	private void initData(){
		// 获取屏幕的宽度
		Display display = getWindowManager().getDefaultDisplay(); 
		mItemWidth = display.getWidth() / WATERFALL_COLUMN_COUNT;
		mDeviceHeight = display.getHeight();
		
		Intent intent = getIntent();
		if(intent != null){
			Bundle extras = intent.getExtras();
			if(extras != null){
				// 是否是从说吧页面跳转到的商品列表页
				String isFromTalkPage = extras.getString(FROM_TALK_PAGE);
				if(TextUtils.isEmpty(isFromTalkPage)){
					mIsFromTalkPage = false;
				}else{
					mIsFromTalkPage = true;
				}
				
				// 获取每个标签对应的ID
				mCategory = extras.getString(CATEGORY_STRING);
				if(!TextUtils.isEmpty(mCategory)){
					mState = CATEPAGE;
				}
				
				mTag = extras.getString(TAG_STRING);
				if(!TextUtils.isEmpty(mTag)){
					mState = TAGPAGE;
				}
				
				mAlbum = extras.getString(ALBUM_STRING);
				if(!TextUtils.isEmpty(mAlbum)){
					mState = ALBUMPAGE;
				}
				
				mSearchWord = extras.getString(KEYWORD_STRING);
				if(!TextUtils.isEmpty(mSearchWord)){
					mState = SEARCHPAGE;
				}
				
				mFriendUid = extras.getString(FRIEND_LIKE_STRING);
				if(!TextUtils.isEmpty(mFriendUid)){
					mState = FRIEND_FAVORITE;
				}

				mCasual = extras.getString(CASUAL_STRING);
				if(!TextUtils.isEmpty(mCasual)){
					mState = CASUALSTROLL;
				}
				
				if(!TextUtils.isEmpty(extras.getString(MYLIKE_STRING))){
					mState = MYLIKE;
				}
				mTitle = extras.getString(TITLE_SRING);
				
				String hotNew = extras.getString(SHOWHOTNEW_STRING);
				if(TextUtils.isEmpty(hotNew)){
					isShowHotNew = false;
				}else if(hotNew.equals("1")){
					isShowHotNew = true;
				}else{
					isShowHotNew = false;
				}
				
				// The column heights, page vector and show queue are created only when the intent
				// carries extras, so the screen must be launched with extras.
				mWaterfallColumnHeight = new int[WATERFALL_COLUMN_COUNT];
				
				mAllPageInfos = new Vector<PageInfo>();
				DataManager.getInstance().setWaterProducts(mAllPageInfos);
				DataManager.getInstance().setPageNo("0");
				
				mShowPagesQueue = new Vector<PageInfo>();
			}
		}
	}
	
	/**
	 * Wires every button to this activity's onClick and registers the page as the scroll view's
	 * lazy-scroll listener; the center loading animation stays visible until the first page or a
	 * failure arrives.
	 */
	private void initLayout(){
		// 顶部Bar相关
		mBackBtn = (Button) findViewById(R.id.top_back_btn);
		mTitleTextView = (TextView) findViewById(R.id.productlist_title);
		
		mWaterfallScroll = (GLazyScrollView) findViewById(R.id.productlist_waterfall_scroll);
		mWaterfallContainer = (LinearLayout) findViewById(R.id.productlist_waterfall_container);
		
		// 底部和中间界面加载时的Loading动画
		mBottomLoadingLayout = (LinearLayout) findViewById(R.id.bottom_loading_layout);
		mCenterLoadingLayout = (LinearLayout) findViewById(R.id.center_loading_layout);
		
		// 新品和最热
		mHotNewLayout = (LinearLayout) findViewById(R.id.productlist_layout_hotnew);
		mNewBtn = (Button) findViewById(R.id.productlist_new);
		mHotBtn = (Button) findViewById(R.id.productlist_hot);
		mTopBarLayout = (FrameLayout) findViewById(R.id.productlist_top_bar);
		mBottomBarLayout = (LinearLayout) findViewById(R.id.common_bottom_layout);
		
		//底部条按键相关操作
		mBtnIndex = (Button) findViewById(R.id.category_index_btn);
		mBtnIndex.setOnClickListener(this);
		mBtnProductList = (Button) findViewById(R.id.category_shopping_btn);
		mBtnProductList.setOnClickListener(this);
		mBtnAlbum = (Button) findViewById(R.id.category_album_btn);
		mBtnAlbum.setOnClickListener(this);
		mBtnMine = (Button) findViewById(R.id.category_center_btn);
		mBtnMine.setOnClickListener(this);
		mBtnActivity = (Button) findViewById(R.id.category_baike_btn);
		mBtnActivity.setOnClickListener(this);
		
		
		if(isShowHotNew){
			mHotNewLayout.setVisibility(View.VISIBLE);
		}else{
			mHotNewLayout.setVisibility(View.GONE);
		}
		mCenterLoadingLayout.setVisibility(View.VISIBLE);
		
		mNoResultLayout = (FrameLayout) findViewById(R.id.no_result);
		
		mBackBtn.setOnClickListener(this);
		mNewBtn.setOnClickListener(this);
		mHotBtn.setOnClickListener(this);
		mNewAlbumText = (TextView) findViewById(R.id.album_new_msg);
		mNewActivityText = (TextView) findViewById(R.id.activity_new_msg);
		mNewResultText = (TextView) findViewById(R.id.result_new_msg);
		
		mTitleTextView.setText(mTitle);
		
		mWaterfallScroll.getView();
		mWaterfallScroll.setOnLazyScrollListener(this);
		
		initWaterfall();
		mAllProductViews = new HashMap<String, HashMap<String,FlowItemView>>();
		
		
	}
	
	/**
	 * Builds one vertical LinearLayout per column, each mItemWidth wide, added in order so column
	 * index i in mWaterfallColumnHeight matches mWaterFallItems.get(i). Callers reset the column
	 * heights themselves, since this does not touch them.
	 */
	private void initWaterfall(){
		mWaterFallItems = new ArrayList<LinearLayout>();
		for(int i = 0;i < WATERFALL_COLUMN_COUNT;i++){
			LinearLayout itemLayout = new LinearLayout(this);
			LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(mItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			itemLayout.setOrientation(LinearLayout.VERTICAL);
			itemLayout.setLayoutParams(itemParam);
			mWaterFallItems.add(itemLayout);
			mWaterfallContainer.addView(itemLayout);
		}
	}
	
	/**
	 * Each product goes into the column whose index Utility.GetMinValue returns for the current
	 * heights; the page span runs from that column's height before the first item to the largest
	 * column height after the last. The count rises before the null and id check, so a skipped
	 * product still uses a position and tags keep matching product indexes. isDetail true, as from
	 * onStart, only builds views; false also requests thumbnails and passes the page to
	 * DataManager.
	 */
	private void AddItemToContainer(PageInfo page,boolean isDetail){
		if(page != null){
			Vector<Product> tempProducts = page.getProducts();
			if(tempProducts != null && tempProducts.size() != 0){
					int startY = mWaterfallColumnHeight[Utility.GetMinValue(mWaterfallColumnHeight)];
					HashMap<String, FlowItemView> productViews = new HashMap<String, FlowItemView>();
					FlowItemView view;
					Product product;
					int count = tempProducts.size();
					for(int i = 0;i < count;i++){
						mHasLoadedCount++;
						int locate = Utility.GetMinValue(mWaterfallColumnHeight);
						product = tempProducts.elementAt(i);
						
						if(product == null || TextUtils.isEmpty(product.getProductId())){
							continue;
						}
						
						view = AddDetailItem(product,locate++,mHasLoadedCount);
						if(view != null){
							productViews.put(product.getProductId(), view);
						}
					}
					int endY = mWaterfallColumnHeight[Utility.GetMaxValue(mWaterfallColumnHeight)];
					page.setStartY(startY);
					page.setEndY(endY);
					// mAllProductViews is read by the synchronized reloadBitmap on worker threads,
					// so the write locks the same monitor.
					synchronized(this){
						mAllProductViews.put(page.getPageNo(), productViews);
					}
					
					if(!isDetail){
						reloadBitmap(page);
						DataManager.getInstance().addWaterProducts(page);
					}
				}
		}
	}
	
	/**
	 * Wraps a freshly received product list as a page numbered one below the next-page id, e.g.
	 * next id "3" gives page "2", lays it out and then puts it at the front of the show queue.
	 * pageId must parse as an integer.
	 */
	private void AddItemToContainer(String pageId, Vector<Product> tempProducts){
		if(tempProducts != null && tempProducts.size() != 0
				&& !TextUtils.isEmpty(pageId)){
			PageInfo info = new PageInfo();
			info.setProducts(tempProducts);
			int curId = Integer.parseInt(pageId) - 1;
			info.setPageNo(String.valueOf(curId));
			AddItemToContainer(info, false);
			
			judgePageNo(info);
		}
	}
	
	/**
	 * Sets the product on the view at mItemWidth, tags the view with its 1-based position and
	 * appends it to column groupId; the view's start Y is the column's old height and the column
	 * grows by the view's layout height, so setProduct must leave layout params on the view.
	 */
	private FlowItemView AddDetailItem(Product product,int groupId,int pos){
		FlowItemView flowItemView = null;
		if(product != null && !TextUtils.isEmpty(product.getProductId())){
			flowItemView = new FlowItemView(this);
			flowItemView.setProduct(product, mItemWidth);
			flowItemView.setTag(String.valueOf(pos));
			flowItemView.setId(FLOWITEM_ID);
			flowItemView.setOnClickListener(this);
			int curHeight = mWaterfallColumnHeight[groupId];
			
			int h = flowItemView.getLayoutParams().height;
			flowItemView.setStartY(curHeight);
			
			mWaterfallColumnHeight[groupId] += h;
			
			mWaterFallItems.get(groupId).addView(flowItemView);
		}
		return flowItemView;
	}
	
	/**
	 * Pushes the mode and item width into the shared DataManager, then the mode's id or query; the
	 * sort order is sent only for the four modes that use one. DataManager's stored page number
	 * decides which page comes back, so a fresh listing resets it to "0" before calling this.
	 */
	private void requestProductListData(){
		// 根据标签判断不同的请求接口
		DataManager dataManager = DataManager.getInstance();
		dataManager.setState(mState);
		dataManager.setItemWidth(mItemWidth);
		
		switch(mState){
		case CASUALSTROLL:
			dataManager.setRequestId(mCasual);
			dataManager.setOrderSort(mOrderSort);
			dataManager.requestProducts(this);
			break;
		case CATEPAGE:
			dataManager.setRequestId(mCategory);
			dataManager.setOrderSort(mOrderSort);
			dataManager.requestProducts(this);
			break;
		case TAGPAGE:
			dataManager.setRequestId(mTag);
			dataManager.setOrderSort(mOrderSort);
			dataManager.requestProducts(this);
			break;
		case ALBUMPAGE:
			dataManager.setRequestId(mAlbum);
			dataManager.setOrderSort(mOrderSort);
			dataManager.requestProducts(this);
			break;
		case SEARCHPAGE:
			dataManager.setSearchWord(mSearchWord);
			dataManager.requestProducts(this);
			break;
		case FRIEND_FAVORITE:
			dataManager.setFriendUid(mFriendUid);
			dataManager.requestProducts(this);
			break;
		case MYLIKE:
			dataManager.requestProducts(this);
			break;
		}
	}
	
	/**
	 * While the bars are hidden only product taps are handled. Choosing the already active sort
	 * order returns before super.onClick.
	 */
	@Override
	public void onClick(View v) {
		if(!mEnableClicked && v.getId() != FLOWITEM_ID){
			return;
		}
		switch(v.getId()){
		case FLOWITEM_ID:
			// The tag holds the 1-based position, so the first product laid out opens index 0.
			String pos = (String) v.getTag();
			
			if(!mIsFromTalkPage){
				DataManager.getInstance().setWaterProducts(mAllPageInfos);
				PageManager.getInstance().showProduct(Integer.parseInt(pos) - 1);
			}else{
				DataManager.getInstance().setWaterProducts(mAllPageInfos);
				Intent returnIntent = new Intent();
				returnIntent.putExtra("productPosition", Integer.parseInt(pos) - 1);
				setResult(RESULT_OK, returnIntent);
				finish();
			}
			break;
		case R.id.productlist_new:
			if(mOrderSort.equals("new")){
				return;
			}
			mOrderSort = "new";
			// releaseBitmap walks mAllPageInfos, so it must run before the vector is replaced, or
			// the old pages' images would never be released.
			releaseBitmap();
			mAllPageInfos = new Vector<PageInfo>();
			DataManager.getInstance().setWaterProducts(mAllPageInfos);
			
			clearCurTasks();
			removewWaterfallViews(mWaterFallItems);
			// Emptying each column and then the container drops every old item view; initWaterfall
			// then adds fresh empty columns.
			mWaterfallContainer.removeAllViews();
			
			mWaterFallItems.clear();
			
			initWaterfall();
			
			mShowPagesQueue.clear();
			mWaterfallColumnHeight = new int[WATERFALL_COLUMN_COUNT];
			// Resetting the page number, the loaded count and mLastPageNo starts positions at 1
			// again and lets onBottom request the next page.
			DataManager.getInstance().setPageNo("0");
			mHasLoadedCount = 0;
			mCenterLoadingLayout.setVisibility(View.VISIBLE);
			mHasNextPage = true;
			mLastPageNo = "";
			
			requestProductListData();
			
			mHotBtn.setBackgroundResource(R.drawable.navi_right_def);
			mNewBtn.setBackgroundResource(R.drawable.navi_left_act);
			
			break;
		case R.id.productlist_hot:
			if(mOrderSort.equals("hot")){
				return;
			}
			mOrderSort = "hot";
			releaseBitmap();
			mShowPagesQueue.clear();
			mWaterfallColumnHeight = new int[WATERFALL_COLUMN_COUNT];
			mAllPageInfos = new Vector<PageInfo>();
			DataManager.getInstance().setWaterProducts(mAllPageInfos);
			
			clearCurTasks();
			removewWaterfallViews(mWaterFallItems);
			mWaterfallContainer.removeAllViews();
			
			mWaterFallItems.clear();
			
			initWaterfall();
			
			DataManager.getInstance().setPageNo("0");
			mHasLoadedCount = 0;
			mCenterLoadingLayout.setVisibility(View.VISIBLE);
			mHasNextPage = true;
			mLastPageNo = "";
			
			requestProductListData();
			
			mHotBtn.setBackgroundResource(R.drawable.navi_right_act);
			mNewBtn.setBackgroundResource(R.drawable.navi_left_def);
			
			break;
		}
		super.onClick(v);
	}
	
	/**
	 * Empties each column layout without removing the columns themselves; a null list is ignored.
	 */
	private void removewWaterfallViews(ArrayList<LinearLayout> items){
		if(items != null){
			int size = items.size();
			for(int i = 0;i < size;i++){
				items.get(i).removeAllViews();
			}
		}
	}
	
	/**
	 * Early returns for null or incomplete page data skip super.handleMessage; every other path
	 * calls it at the end.
	 */
	public boolean handleMessage(Message msg) {
		boolean result = false;
		switch(msg.what){
		case UPDATE_PAGE:
			// 处理数据
			IndexData indexData = (IndexData)msg.obj;
			if(indexData == null){
				return result;
			}
			Vector<Product> tempProducts = indexData.getProducts();
			String pageId = indexData.getNextPageID();
			if(tempProducts == null || TextUtils.isEmpty(pageId)){
				return result;
			}
			
			// An empty list with next-page id "1" means the very first page had no products, so a
			// mode-specific empty-state image replaces the list.
			if(tempProducts.size() == 0 && pageId.equals("1")){
				mNoResultLayout.setVisibility(View.VISIBLE);
				mWaterfallScroll.setVisibility(View.GONE);
				// 收藏无结果时显示特殊提示
				if (mState == FRIEND_FAVORITE) {
					mNoResultLayout
							.setBackgroundResource(R.drawable.alert_friendnofav);
				} else if (mState == MYLIKE) {
					mNoResultLayout
							.setBackgroundResource(R.drawable.alert_nofavorite);
				} else {
					mNoResultLayout.setBackgroundResource(R.drawable.msg_noresult);
				}
			}else{
				mNoResultLayout.setVisibility(View.GONE);
			}
			// Any empty page ends paging, and the DataManager page number is advanced only for
			// non-empty pages, so onBottom then sees a number equal to mLastPageNo and does not
			// ask again.
			if(tempProducts.size() == 0){
				mHasNextPage = false;
			}
			mCenterLoadingLayout.setVisibility(View.GONE);
			mBottomLoadingLayout.setVisibility(View.GONE);
			mWaterfallScroll.setVisibility(View.VISIBLE);
			AddItemToContainer(pageId, tempProducts);
			// Taken after layout so onStart knows which later pages still need laying out.
			mPageInfoSize = mAllPageInfos.size();
			
			if(tempProducts.size() != 0){
				DataManager.getInstance().setPageNo(pageId);
			}
			break;
		case ProductListPage.UPDATE_IMAGE:
			FlowItemView view = null;
			Bitmap bmp = null;
			Product product = null;
			try{
				// The task's parameter is the {view, product} array built in reloadBitmap; a
				// malformed task leaves the locals null and the guarded calls below swallow the
				// resulting exceptions.
				Task task = (Task)msg.obj;
				bmp = (Bitmap)task.getData();
				Object[] temp = (Object[]) task.getParameter();
				view = (FlowItemView) temp[0];
				product = (Product) temp[1];
			}catch(Exception e){
				
			}
			// A missing or recycled bitmap shows the default image instead.
			if(bmp != null && (bmp != null && !bmp.isRecycled())){
				try{
					view.setImage(bmp);
					product.setSmallBitmap(bmp);
				}catch(Exception e){
					
				}
			}else{
				try{
					view.setDefaultImage();
				}catch(Exception e){
					
				}
			}
			break;
		case ProductListPage.UPDATE_FAIL:
			mCenterLoadingLayout.setVisibility(View.GONE);
			mBottomLoadingLayout.setVisibility(View.GONE);
			showToast("网络异常，请检查您的网络设置！");
			break;
		}
		result = super.handleMessage(msg);
		return result;
	}
	
	/**
	 * Converts each data handler callback into a message so the view work happens in
	 * handleMessage. Null data from any handler except the image one posts UPDATE_FAIL;
	 * super.loadData runs only when both arguments are present.
	 */
	public void loadData(Object dataHandler, Object data) {
		if(data != null && dataHandler != null){
			if(dataHandler == ProductListDataHandler.getInstance()){
				postMessage(UPDATE_PAGE, data);
			}else if(dataHandler == ImageDataHandler.getInstance()){
				postMessage(UPDATE_IMAGE, data);
			}else if(dataHandler == SearchDataHandler.getInstance()){
				postMessage(UPDATE_PAGE, data);
			}else if(dataHandler == FavorityDataHandler.getInstance()){
				postMessage(UPDATE_PAGE, data);
			}
			super.loadData(dataHandler, data);
		}else{
			if(dataHandler != ImageDataHandler.getInstance()){
				postMessage(UPDATE_FAIL);
			}
		}
	}
	
	/**
	 * Recomputes visible pages only after the top moves more than 30 px from the last check, e.g.
	 * after a check at 0, topY 25 is skipped and 40 checks the window from 40 to 40 plus the
	 * screen height.
	 */
	public void onAutoScroll(int leftX, int topY, int oldX, int oldY) {
		int start = topY;
		int end = topY + mDeviceHeight;
		if(Math.abs(topY - mOffsetY) > 30){
			judgePageNo(start, end);
			mOffsetY = topY;
		}
	}

	public void onBottom() {
		String pageId = DataManager.getInstance().getPageNo();
		// mLastPageNo blocks asking again for the same page while the list stays at the bottom;
		// onStop and each reload from page 0 reset it.
		if(!pageId.equals(mLastPageNo) && mHasNextPage){
			requestProductListData();
			mLastPageNo = pageId;
			mBottomLoadingLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Acts only when the direction flips, so the bars are hidden once on starting to scroll down
	 * and shown once on scrolling back up.
	 */
	public void onScroll() {
		boolean direction = mWaterfallScroll.isDownDirection();
		if(mTempDirection != direction){
			if(direction){
				slideOut();
			}else{
				slideIn();
			}
			mTempDirection = direction;
		}
		
	}

	public void onScrollStopped() {
		
	}

	/**
	 * Reaching the top brings the bars back if the last recorded direction was down;
	 * mTempDirection is left unchanged.
	 */
	public void onTop() {
		if(mTempDirection){
			slideIn();
		}
	}
	
	/**
	 * 滑入TopBar、BottomBar
	 */
	private void slideIn() {
		mEnableClicked = true;
		mTopBarLayout.setVisibility(View.VISIBLE);
		mBottomBarLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 滑出TopBar、BottomBar
	 */
	private void slideOut() {
		mEnableClicked = false;
		mTopBarLayout.setVisibility(View.GONE);
		mBottomBarLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Moves every page overlapping startY..endY to the front of the show queue; a page not yet
	 * queued may evict the tail and starts a MyThread for the release and the thumbnail requests.
	 * Synchronized with reloadBitmap and releaseImg, which that thread runs.
	 */
	private synchronized void judgePageNo(int startY,int endY){

		if(mShowPagesQueue == null){
			mShowPagesQueue = new Vector<PageInfo>();
		}
		
		int size = mAllPageInfos.size();
		
		PageInfo pageInfo;
		int pageStart;
		int pageEnd;
		
		for(int i = 0;i < size;i++){
			pageInfo = mAllPageInfos.get(i);
			if(pageInfo == null){
				continue;
			}
			
			pageStart = pageInfo.getStartY();
			pageEnd = pageInfo.getEndY();
			
			if(isExistInCurrent(pageStart, pageEnd, startY, endY)){
				// 当前页面在队列中，则证明之前已经加载过，所以只需要调整其位置即可
				if(mShowPagesQueue.contains(pageInfo)){
					mShowPagesQueue.remove(pageInfo);
				}else{
					// 当前页面不在，则证明需要加载，如果队列未满，则直接加载即可
					PageInfo releasePage = null;
					// The evicted page's views are set to the default image here, before the
					// worker's releaseImg, so they stop using those bitmaps first.
					if(mShowPagesQueue.size() > MAX_PAGE_COUNT){
						
						releasePage = mShowPagesQueue.lastElement();
						setDefaultBmp(releasePage);
						mShowPagesQueue.remove(releasePage);
					}
					
					MyThread myThread;
					myThread = new MyThread(releasePage, pageInfo);
					myThread.start();
				}
				mShowPagesQueue.insertElementAt(pageInfo, 0);
			}
		}
		
		StringBuffer showBuffer = new StringBuffer();
		for(int i = 0;i < mShowPagesQueue.size();i++){
			showBuffer.append(mShowPagesQueue.elementAt(i).getPageNo() + "   ");
		}
	}
	
	/**
	 * Same queue update as the scroll version, for a page just laid out, but not synchronized. The
	 * worker's reloadBitmap finds the page already flagged as downloading by AddItemToContainer,
	 * so no thumbnail is requested twice.
	 */
	private void judgePageNo(PageInfo pageInfo) {
		// 当前页面在队列中，则证明之前已经加载过，所以只需要调整其位置即可
		if(mShowPagesQueue.contains(pageInfo)){
			mShowPagesQueue.remove(pageInfo);
		}else{
			// 当前页面不在，则证明需要加载，如果队列未满，则直接加载即可
			PageInfo releasePage = null;
			if(mShowPagesQueue.size() > MAX_PAGE_COUNT){
				
				releasePage = mShowPagesQueue.lastElement();
				setDefaultBmp(releasePage);
				mShowPagesQueue.remove(releasePage);
			}
			
			MyThread myThread;
			myThread = new MyThread(releasePage, pageInfo);
			myThread.start();
		}
		mShowPagesQueue.insertElementAt(pageInfo, 0);
	}
	
	/**
	 * This counts a page if it overlaps the window in any way, e.g. page 0..1200 with window
	 * 800..2080 crosses the top edge.
	 */
	private boolean isExistInCurrent(int productStartY,
			int productEndY, int startY, int endY) {
		// The three tests cover a page crossing the top edge, a page starting inside the window,
		// and a page crossing the bottom edge; a page taller than the window passes the first.
		// Spans that only touch an edge, such as page 0..800 with window 800..2080, do not count.
		boolean isExist = false;
		if(productStartY < startY && productEndY > startY){
			isExist = true;
		}
		if(productStartY >= startY && productStartY < endY){
			isExist = true;
		}
		if(productEndY > endY && productStartY < endY){
			isExist = true;
		}
		return isExist;
		
	}
	
	/**
	 * Sets the queued pages back to default images and releases their bitmaps, which also clears
	 * their download flags so onStart's reloadBitmap requests them again; clearing mLastPageNo
	 * lets onBottom repeat the last request after return.
	 */
	protected void onStop() {
		super.onStop();
		
		// 释放图片
		PageInfo temp;
		for(int i = 0;i < mShowPagesQueue.size();i++){
			temp = mShowPagesQueue.elementAt(i);
			setDefaultBmp(temp);
			releaseImg(temp);
		}
		mLastPageNo = "";
		System.gc();
	}
	/**
	 * Covers every page in mAllPageInfos, not only the queued ones; null entries are skipped.
	 */
	public void releaseBitmap(){
		Vector<PageInfo> pageList = mAllPageInfos;
		if(pageList != null){
			int size = pageList.size();
			if(size > 0){
				PageInfo tempPageInfo;
				for(int i = 0;i < size;i++){
					tempPageInfo = pageList.elementAt(i);
					if(tempPageInfo == null){
						continue;
					}else{
						setDefaultBmp(tempPageInfo);
						releaseImg(tempPageInfo);
					}
				}
			}
		}
	}
	
	/**
	 * Requests a thumbnail through ImageDataHandler for each product with an id and no usable
	 * bitmap, passing {view, product} so UPDATE_IMAGE knows where it belongs. The download flag is
	 * set first and turns repeat calls into no-ops until releaseImg clears it; a page with no view
	 * map is left unflagged.
	 */
	private synchronized void reloadBitmap(PageInfo pageInfo){
		if(pageInfo == null || mAllProductViews == null || TextUtils.isEmpty(pageInfo.getPageNo())){
			return;
		}
		
		HashMap<String, FlowItemView> pageListView = mAllProductViews.get(pageInfo.getPageNo());
						
		// 为本页尚无图片的商品请求缩略图
		if(pageListView != null){
			FlowItemView itemView;
			Product tempProduct;
			Vector<Product> productList = pageInfo.getProducts();
			if(productList != null && !pageInfo.isDownloadStatus()){
						
				int size = productList.size();
				pageInfo.setDownloadStatus(true);
				if(size == 0){
					
				}else{
					for(int i = 0;i < size;i++){
						tempProduct = productList.elementAt(i);
						if(tempProduct == null){
							continue;
						}else{
							if(TextUtils.isEmpty(tempProduct.getProductId())){
								continue;	
							}
							itemView = pageListView.get(tempProduct.getProductId());
							Bitmap bmp = tempProduct.getBitmap();
							if(bmp == null || (bmp != null && bmp.isRecycled())){
								String requestId = tempProduct.getProductThumbnail();
								ImageDataHandler.getInstance().publishTask(this, requestId, new Object[]{itemView,tempProduct});
							}
						}
					}
				}
			}
		}
		
	}
	
	/**
	 * Looks up the page's view map and resets each product view to the default image; products
	 * without an id or without a view are skipped.
	 */
	private void setDefaultBmp(PageInfo pageInfo){
		if(pageInfo == null || mAllProductViews == null || TextUtils.isEmpty(pageInfo.getPageNo())){
			return;
		}
		
		HashMap<String, FlowItemView> pageListView = mAllProductViews.get(pageInfo.getPageNo());
						
		// 将本页商品恢复为默认图片
		if(pageListView != null){
			FlowItemView itemView;
			Product tempProduct;
			Vector<Product> productList = pageInfo.getProducts();
			if(productList != null){
						
				int size = productList.size();
				if(size == 0){
					
				}else{
					for(int i = 0;i < size;i++){
						tempProduct = productList.elementAt(i);
						if(tempProduct == null){
							continue;
						}else{
							if(TextUtils.isEmpty(tempProduct.getProductId())){
								continue;	
							}
							itemView = pageListView.get(tempProduct.getProductId());
							if(itemView != null){
								itemView.setDefaultImage();	
							}
						}
					}
				}
			}
		}
		
	}
	
	/**
	 * Clears the page's download flag, so a later reloadBitmap requests it again, and calls
	 * releaseSmallImage on each product. A page with no product list keeps its flag.
	 */
	synchronized public void releaseImg(PageInfo pageInfo){
		if(pageInfo != null){
			Product tempProduct;
			Vector<Product> productList = pageInfo.getProducts();
			if(productList != null){
				pageInfo.setDownloadStatus(false);
				int size = productList.size();
				if(size == 0){
					
				}else{
					for(int i = 0;i < size;i++){
						tempProduct = productList.elementAt(i);
						tempProduct.releaseSmallImage();
					}
				}
			}
		}
	}
	
	/**
	 * Worker for one queue change: releases the evicted page, if any, and then requests the newly
	 * visible page's thumbnails. Both calls are synchronized on the page, so they never overlap
	 * with each other or with the scroll-driven judgePageNo.
	 */
	class MyThread extends Thread{
		private PageInfo releasePage;
		private PageInfo reloadPage;
		
		public MyThread(PageInfo releasePage,PageInfo reloadPage){
			this.releasePage = releasePage;
			this.reloadPage = reloadPage;
		}
		
		/**
		 * The release runs before the reload, so the evicted page's images are let go before new
		 * ones are requested.
		 */
		public void run(){
			if(releasePage != null){
				releaseImg(releasePage);
			}
			if(reloadPage != null){
				reloadBitmap(reloadPage);
			}
		}
	}
	
}
