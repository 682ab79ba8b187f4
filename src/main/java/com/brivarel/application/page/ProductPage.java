/*
 * Shows a swipeable pager of product details, either built from the product list pages cached in
 * DataManager, starting at a position taken from the intent, or holding one product fetched by its
 * id. Data handlers report results through loadData, which turns each result into a message;
 * handleMessage then applies it on the page by replacing a product, appending the next list page,
 * updating a favourite or appending comments. The main layout can scroll sideways to reveal a
 * contact panel, and while it is scrolled most product buttons are ignored and the back key
 * scrolls it back. mProductPosition, mProduct and mTraderates must always describe the same page,
 * so the page-change and product-update paths refresh all three together.
 */
package com.brivarel.application.page;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brivarel.application.adapter.ProductAdapter;
import com.brivarel.application.page.history.History;
import com.brivarel.application.structures.IndexData;
import com.brivarel.application.structures.TraderateData;
import com.brivarel.data.AddFavorityDataHandler;
import com.brivarel.data.DataManager;
import com.brivarel.data.FavorityDataHandler;
import com.brivarel.data.ImageDataHandler;
import com.brivarel.data.ProductDataHandler;
import com.brivarel.data.ProductListDataHandler;
import com.brivarel.data.RemoveFavorityDataHandler;
import com.brivarel.data.TraderatesDataHandler;
import com.brivarel.data.categories.Tag;
import com.brivarel.data.products.PageInfo;
import com.brivarel.data.products.Product;
import com.brivarel.data.products.Traderate;
import com.brivarel.data.user.User;
import com.brivarel.data.user.UserInfo;
import com.brivarel.engine.base.Task;
import com.brivarel.engine.render.dialog.MToastDialog;
import com.brivarel.engine.render.panel.FriendTopicPanel;
import com.brivarel.engine.render.panel.control.GBorderLinearLayout;
import com.brivarel.engine.render.panel.control.GCommentItem;
import com.brivarel.engine.render.panel.control.GCommentLoadMore;
import com.brivarel.engine.render.panel.control.GProductDetail;
import com.brivarel.engine.render.panel.control.GScrollLinearLayout;
import com.brivarel.platform.Settings;
import com.brivarel.shopytj2.entry.R;
import com.brivarel.util.C;

import java.util.Hashtable;
import java.util.Vector;

public class ProductPage extends Page
{
	/**
	 * SHARE_TYPE is a dialog id for showDialog, while the values from 10 to 14 are message codes
	 * posted by loadData and consumed by handleMessage.
	 */
	private static final int SHARE_TYPE = 15;
	private static final int UPDATE_FAV = 14;
	private static final int UPDATE_MORE_PRODUCT = 13;
	private static final int UPDATE_IMAGE = 12;
	private static final int INVALIDATE_PRODUCT = 11;
	private static final int ADDCOMMENTS = 10;
	/**
	 * These are deferred actions kept in mResumeAction and run by onResume after returning from
	 * the login page.
	 */
	private static final int GOONFOCUS = 1;
	private static final int GOONINTERACT = 2;
	private static final int GOONCLOSECONTACT = 3;

	private static final String TAOBAO_TITLE = "手机淘宝网";

	/**
	 * Set only when the page is opened for a single product id; when it is empty, the page works
	 * from the cached list pages.
	 */
	private String mProductId;
	/**
	 * Backs the pager, so an index into this vector is the same as the adapter page index.
	 */
	private Vector<Product> mProducts;
	private Vector<Traderate> mTraderates;
	private Product mProduct;
	private ProductAdapter mAdapter;
	private ViewPager mViewPager;
	private GScrollLinearLayout mMainScrollLinear;
	private LinearLayout mContactLinear;
	private GCommentLoadMore mCommentLoadMore;
	private GBorderLinearLayout mCurCommentsView;
	private Button mBuyBtn;
	private Button mChatBtn;
	private Button mShareBtn;
	private Button mLikeBtn;
	private Button mBackBtn;
	private FriendTopicPanel friendTopicPanel;
	private ProductDataHandler productDataHandler;

	private int mResumeAction = 0;
	private int mProductPosition = 0;
	/**
	 * Index of the last comment already on screen before the latest batch arrived, or -1 when
	 * there were none.
	 */
	private int mLastComment;
	private int commentsCounts = 0;
	/**
	 * Page number for which a list request was last sent, so the same page is never requested
	 * twice.
	 */
	private String mLastPageNo = "";
	/**
	 * Cleared when a list response comes back empty, which stops any further list requests.
	 */
	private boolean mHasNextPage = true;
	/**
	 * Next page id, shared with DataManager so other pages continue from the same point.
	 */
	private String mPageNo = "0";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mPageState = 1;
		// If init fails (missing extras, a bad position or any exception), the page closes at
		// once.
		if (!init())
		{
			finish();
		}
	}

	@SuppressLint({"ParserError", "ParserError"})
	@Override
	protected void onStart() 
	{
		super.onStart();
		if(mAdapter != null)
		{
			// Reloads the images that onStop released.
			Vector<GProductDetail> mShowViews = mAdapter.getShowViews();
			if(mShowViews == null||mShowViews.size() == 0)
			{
				return;
			}
			for (int i = 0; i < mShowViews.size(); i++) 
			{
				mShowViews.elementAt(i).refreshImage();
			}
			DataManager.getInstance().setPageNo(mPageNo);
			// The flag is cleared after use so the contact panel opens only once per request.
			if (DataManager.getInstance().shouldOpenContactList()) 
			{
				openContact();
				DataManager.getInstance().setShouldOpenContact(false);
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if(friendTopicPanel != null)
		{
			friendTopicPanel.update();
		}
		// Deferred actions run only once the user is bound; GOONFOCUS is simply cleared, and
		// GOONINTERACT toggles the contact panel.
		if(UserInfo.getInstance().bindSuccess()){
			if (mResumeAction == GOONFOCUS)
			{
				mResumeAction = 0;
			}
			else if (mResumeAction == GOONINTERACT)
			{
				mResumeAction = 0;
				onInteractClicked();
			}
		}
		// Runs whether or not login succeeded, so the panel scroll is undone after leaving for the
		// chat login.
		if (mResumeAction == GOONCLOSECONTACT)
		{
			mResumeAction = 0;
			resetScrollLinear();
		}
	}

	private boolean init()
	{
		try
		{
		
			Intent mIntent = getIntent();
			if(null == mIntent)
			{
				return false;
			}
			Bundle mBundle = mIntent.getExtras();
			if(null == mBundle)
			{
				return false;
			}
			// An id selects single-product mode; otherwise "productPosition" picks an entry from
			// the cached list.
			mProductId = mBundle.getString("productid");
			mPageNo = DataManager.getInstance().getPageNo();
			if(TextUtils.isEmpty(mProductId))
			{
				String position = mBundle.getString("productPosition");
				// parseInt throws on a missing or non-numeric value; the catch below turns that
				// into a false return.
				mProductPosition = Integer.parseInt(position);
				mProducts = new Vector<Product>();
				// Flattens every cached page into one list so the position counts across pages;
				// with two pages of 20, position 25 is the sixth product of the second page.
				Vector<PageInfo> infos = DataManager.getInstance().getWaterProducts();
				int size = infos.size();
				for(int i = 0; i < size; i++)
				{
					Vector<Product> products = infos.elementAt(i).getProducts();
					mProducts.addAll(products);
				}
				mProduct = mProducts.elementAt(mProductPosition);
				// Prefetches when fewer than three products remain from the position; with 40
				// products and position 38, 40 - 38 = 2 < 3, so the next page is requested.
				if (mProducts.size() - mProductPosition < 3)
				{
					requestProductListData();
				}
				mResumeAction = 0;
				// initLayout comes last because it reads mProduct and mProductPosition.
				requestProductData();
				initLayout();
			}
			else
			{
				// A placeholder that holds only the id; handleMessage's null-parameter branch
				// later swaps element 0 for the fetched product.
				mProducts = new Vector<Product>();
				mProduct = new Product();
				mProduct.setProductId(mProductId);
				mProducts.add(mProduct);
				productDataHandler = ProductDataHandler.getInstance();
				productDataHandler.publishTask(this, mProductId);
				initLayout();
			}
			return true;
		}
		catch(Exception e)
		{
			return false;
		}
	}

	public void initLayout() 
	{
		setContentView(R.layout.productpage);
		mMainScrollLinear = (GScrollLinearLayout) findViewById(R.id.product_main_scroll);
		mContactLinear = (LinearLayout) findViewById(R.id.product_contact_layout);
		mBuyBtn = (Button) findViewById(R.id.product_buy_btn);
		mBuyBtn.setOnClickListener(this);
		mChatBtn = (Button) findViewById(R.id.product_chat_btn);
		mChatBtn.setOnClickListener(this);
		mShareBtn = (Button) findViewById(R.id.product_share_btn);
		mShareBtn.setOnClickListener(this);
		mLikeBtn = (Button) findViewById(R.id.product_like_btn);
		mLikeBtn.setOnClickListener(this);
		// Must follow the mLikeBtn lookup, because setLikeBtnStatus sets that button's background.
		setLikeBtnStatus(mProduct.isFav());
		mBackBtn = (Button) findViewById(R.id.top_back_btn);
		mBackBtn.setOnClickListener(this);
		// make viewpage
		mViewPager = (ViewPager) findViewById(R.id.product_pager);
		mAdapter = new ProductAdapter(this);
		mAdapter.setData(mProducts);
		mViewPager.setAdapter(mAdapter);
		// Whenever the adapter reports a change, it is handed mProducts again, so appended or
		// replaced products reach the pager.
		mAdapter.setDataSetObserver(new DataSetObserver() {
			public void onChanged() {

				mAdapter.setData(mProducts);
			}

		});
		// Called after the adapter is set, so the starting position exists in the pager.
		mViewPager.setCurrentItem(mProductPosition);
		mTraderates = mProduct.getTraderates();

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			// Keeps the current product state and the like button in step with the page shown.
			public void onPageSelected(int position) 
			{
				mProductPosition = position;
				mProduct = mProducts.get(position);
				setLikeBtnStatus(mProduct.isFav());
				mTraderates = mProduct.getTraderates();
				// Requests more when the user is on one of the last two pages; with 40 products,
				// selecting position 38 triggers it.
				if (position >= mProducts.size() - 2) 
				{
					requestProductListData();
				}
			}

			
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			
			public void onPageScrollStateChanged(int state) {
			}

		});
	}

	/**
	 * Fetches full details only when the current product reports needUpdate; the parameter array
	 * travels with the task and comes back in handleMessage.
	 */
	private void requestProductData() 
	{
		productDataHandler = ProductDataHandler.getInstance();
		Object[] curParams = { String.valueOf(mProductPosition), mProducts };
		Product curProduct = mProducts.get(mProductPosition);
		if (curProduct.needUpdate()) {
			productDataHandler.publishTask(this, curProduct.getProductId(),
					curParams);
		}
	}

	private void requestProductListData() 
	{
		// mLastPageNo is updated at once, so repeated calls for the same mPageNo are skipped until
		// UPDATE_MORE_PRODUCT moves mPageNo forward.
		if (!mPageNo.equals(mLastPageNo) && mHasNextPage) 
		{
			DataManager.getInstance().requestProducts(this);
			mLastPageNo = mPageNo;
		}
	}

	private void onInteractClicked() {
		// Toggles the panel: closes it if the layout is scrolled, otherwise opens it.
		if (!resetScrollLinear()) {
			openContact();
		}
	}

	private void openContact() {
		initContact();
		// Scrolls the main layout sideways by a screen-scaled distance to uncover the contact
		// panel.
		mMainScrollLinear.startScroll(Settings.getSize(247), 0);
	}

	private void initContact() {
		// The panel is created and attached once; later calls only refresh it, and its product
		// changes afterwards only through handleMessage.
		if (friendTopicPanel == null) {
			friendTopicPanel = new FriendTopicPanel(this);
			friendTopicPanel.setListener(this);
			friendTopicPanel.setProduct(mProduct);
			friendTopicPanel.update();
			mContactLinear.addView(friendTopicPanel);
		} else {
			friendTopicPanel.update();
		}
		mContactLinear.invalidate();
	}

	private void onContactClose() {
		resetScrollLinear();
	}

	public void onClick(View v) 
	{
		int id = v.getId();
		// The panel's back button always works; the listed product buttons are ignored while the
		// layout is scrolled (scrollX not 0), and any other id is always handled.
		if (id == R.id.friend_contact_back) 
		{
			onContactClose();
		} else if (!(id == R.id.product_like_btn | id == R.id.product_buy_btn
				| id == R.id.product_chat_btn | id == R.id.product_share_btn
				| id == C.PRODUCT_TAG | id == R.id.product_detail_buy_cur)
				|| mMainScrollLinear.getScrollX() == 0) 
		{
			User mUser = UserInfo.getInstance().getUser();
			switch (id)
			{
			case R.id.product_buy_btn:
				if (null != mProduct && !mProduct.needUpdate()) 
				{
					// Records a history entry of the form "moredetailsid|<id>|<url>" before
					// opening the product's wap page.
					String mHistoryTAG = "moredetailsid" + "|"
							+ mProduct.getProductId() + "|"
							+ mProduct.getWap_detail_url();
					History.getInstance().track(mHistoryTAG);
					PageManager.getInstance().showWebView(
							mProduct.getWap_detail_url(), TAOBAO_TITLE);
				}
				break;
			case R.id.product_like_btn:
				// A bound user toggles the favourite based on the current isFav state; the
				// handler's result comes back as UPDATE_FAV.
				if(UserInfo.getInstance().bindSuccess() && mUser != null){
					if (!mProduct.isFav()) {
						AddFavorityDataHandler addFavorityDataHandler = AddFavorityDataHandler
								.getInstance();
						addFavorityDataHandler.publishTask(this, mProduct);
					} else {
						RemoveFavorityDataHandler removeFavorityDataHandler = RemoveFavorityDataHandler
								.getInstance();
						removeFavorityDataHandler.publishTask(this, mProduct);
					}
				}else{
					// Without a bound user, the product is handed to PageManager and the login
					// page opens with the "addfav" action.
					mResumeAction = GOONFOCUS;
					MToastDialog.showMsg(this, "登陆可以收藏商品哦~");
					PageManager.getInstance().setFavProduct(mProduct, this);
					PageManager.getInstance().showLoginPage("addfav");
				}
				break;
			case R.id.product_chat_btn:
				if (null != mProduct && !mProduct.needUpdate()) 
				{
					// Set before the login check, so after the login page returns, onResume
					// scrolls the layout back.
					mResumeAction = GOONCLOSECONTACT;
					if(UserInfo.getInstance().bindSuccess() && mUser != null){
						initContact();
						mMainScrollLinear.startScroll(Settings.getSize(247), 0);
					}else{
						MToastDialog.showMsg(this, "登录就可以和好友边逛边聊哦");
						PageManager.getInstance().showLoginPage("chat");
					}
				}
				break;
			case R.id.product_share_btn:
				if (null != mProduct && !mProduct.needUpdate()) 
				{
					// The share text, id and url are handed to PageManager before the dialog
					// opens; the dialog's buttons come back to this onClick.
					PageManager.getInstance().setProductDescript(mProduct.getProductName());
					PageManager.getInstance().setShareProductID(mProduct.getProductId());
					PageManager.getInstance().setProductShareUrl(mProduct.getShareUrl());
					showDialog(SHARE_TYPE);
				}
				break;
			case C.PRODUCT_TAG:
				// Tag views carry their Tag object as the view tag, and its name and id select the
				// product list to open.
				Tag tag = (Tag) v.getTag();
				Hashtable<String, String> params = new Hashtable<String, String>();
				params.put("title", tag.getName());
				params.put("show_hot_new", "0");
				params.put("tagid", tag.getID());
				PageManager.getInstance().showProductList(params);
				break;
			case R.id.product_detail_buy_cur:
				if(! mProduct.needUpdate())
				{
					String mHistoryTag = "moredetailsid" + "|"
							+ mProduct.getProductId() + "|"
							+ mProduct.getWap_detail_url();
					History.getInstance().track(mHistoryTag);
					PageManager.getInstance().showWebView(
							mProduct.getWap_detail_url(), TAOBAO_TITLE);
				}
				break;
			
			// Opens the share page when the user's linked flag for this service is "1", otherwise
			// a web login page with a return action.
			case R.id.sina_share:
				dismissDialog(SHARE_TYPE);
				if (mUser != null && (mUser == null || "1".equals(mUser.getSinainfo()))) {
					PageManager.getInstance().showSharePage("sina");
				} else {
					PageManager.getInstance().showWebView(
							"http://www.shop.example/Wap/oauth/sina", "新浪登录", "gosharesina");
				}
				break;

			case R.id.tencent_share:
				dismissDialog(SHARE_TYPE);
				if (mUser != null && (mUser == null || "1".equals(mUser.getQQinfo()))) {
					PageManager.getInstance().showSharePage("qq");
				} else {
					PageManager.getInstance().showWebView(
							"http://www.shop.example/Wap/oauth/qq", "QQ登录", "goshareqq");
				}
				break;

			case R.id.renren_share:
				dismissDialog(SHARE_TYPE);
				if (mUser != null && (mUser == null || "1".equals(mUser.getRenreninfo()))) {
					PageManager.getInstance().showSharePage("renren");
				} else {
					PageManager.getInstance().showWebView(
							"http://www.shop.example/Wap/oauth/renren", "人人登录", "gosharerenren");
				}
				break;
			case R.id.cancel_btn:
				dismissDialog(SHARE_TYPE);
				break;
			case C.DETAIL_MORE_COMMENT:
				try 
				{
					// The load-more view's tag is its comments container, and the container's tag
					// is the load-more view, both set in changeMoreComments; a failed cast is
					// ignored.
					mCurCommentsView = (GBorderLinearLayout) v.getTag();
					mCommentLoadMore = (GCommentLoadMore) mCurCommentsView.getTag();
					requestMoreComment();
				} catch (Exception e) 
				{
				}

				break;
			}
			// The parent handler runs for every id that got past the scroll guard.
			super.onClick(v);
		}
	}

	private void requestMoreComment() 
	{
		if (mCommentLoadMore != null) 
		{
			// The loading flag stops duplicate requests while one is pending; addComments clears
			// it.
			if (mCommentLoadMore.isLoading())
			{
				return;
			}
			mCommentLoadMore.showProgress();
			mCommentLoadMore.setIsLoading(true);
		}
		TraderatesDataHandler traderateHandler = TraderatesDataHandler.getInstance();
		// The request offset is the number of comments already held, so with 10 loaded the next
		// batch starts at 10.
		if (mTraderates == null) 
		{	
			traderateHandler.initRequest(mProduct.getProductId(), 0);
		} else {
			traderateHandler.initRequest(mProduct.getProductId(),
					mTraderates.size());
		}
		traderateHandler.publishTask(this, mProduct);
	}

	/**
	 * Returns true and starts scrolling back by the negative offset when the layout is scrolled,
	 * or false when it is already at the origin.
	 */
	private boolean resetScrollLinear() 
	{
		int x = mMainScrollLinear.getScrollX();
		int y = mMainScrollLinear.getScrollY();
		boolean res;
		if (x == 0 && y == 0) 
		{
			res = false;
		} 
		else
		{
			mMainScrollLinear.startScroll(-x, -y);
			res = true;
		}
		return res;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
		// Back closes an open contact panel first and consumes the key; otherwise normal back
		// handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && resetScrollLinear()) 
		{
			onContactClose();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	public boolean handleMessage(Message msg) 
	{
		// Codes not listed here, UPDATE_IMAGE among them, fall to default and go to
		// super.handleMessage; an early return of false leaves without calling it.
		boolean result = true;
		switch (msg.what) 
		{
		case INVALIDATE_PRODUCT:
			try 
			{
				Task task = (Task) msg.obj;
				Object[] datas = (Object[]) task.getParameter();
				if(null != datas)
				{
					// With a parameter array, the product at the given position is replaced and
					// the current-product state is rebuilt from mProductPosition; any exception is
					// ignored.
					GProductDetail gp = (GProductDetail) datas[0];
					String pos = (String) datas[1];
					Product tempProduct = (Product) task.getData();
					mProducts.remove(Integer.parseInt(pos));
					mProducts.insertElementAt(tempProduct, Integer.parseInt(pos));
					mProduct = mProducts.get(mProductPosition);
					setLikeBtnStatus(mProduct.isFav());
					mTraderates = mProduct.getTraderates();
					if (friendTopicPanel != null) 
					{
						friendTopicPanel.setProduct(mProducts
								.get(mProductPosition));
					}

					gp.setData(tempProduct);//在控件中显示图片
					gp.invalidate();
				}
				else
				{
					// Without a parameter array this is single-product mode, so the only element
					// is replaced and the adapter refreshed.
					mProduct = (Product) task.getData();
					mProducts.remove(0);
					mProducts.add(mProduct);
					mAdapter.notifyDataSetChanged();
				}
			} 
			catch (Exception e)
			{
			}
			break;
		case UPDATE_MORE_PRODUCT:
			IndexData indexData = (IndexData) msg.obj;
			if (indexData == null) 
			{
				return false;
			}
			Vector<Product> tempProducts = indexData.getProducts();
			if (tempProducts == null) 
			{
				return false;
			}
			// An empty page marks the end of the list so no more list requests go out.
			if (tempProducts.size() == 0)
			{
				mHasNextPage = false;
			}
			String nextPageId = indexData.getNextPageID();
			// A batch without a next page id is dropped and not appended.
			if (TextUtils.isEmpty(nextPageId))
			{
				return false;
			}
			mProducts.addAll(tempProducts);
			PageInfo info = new PageInfo();
			info.setProducts(tempProducts);
			// The batch is stored as one page before the next id; a next id of "4" stores it as
			// page "3".
			int curNo = Integer.parseInt(nextPageId) - 1;
			info.setPageNo(String.valueOf(curNo));
			DataManager.getInstance().addWaterProducts(info);
			// Moving mPageNo forward lets requestProductListData send the next request.
			mPageNo = nextPageId;
			DataManager.getInstance().setPageNo(mPageNo);
			if (mAdapter != null) 
			{
				mAdapter.notifyDataSetChanged();
			}
			break;
		case ADDCOMMENTS:
			// loadTraderate must run first, so that mLastComment marks where the new comments
			// begin.
			loadTraderate((TraderateData) msg.obj);
			addComments();
			break;
		case UPDATE_FAV:
			Product favProduct = (Product) msg.obj;
			if(null == favProduct)
			{
				return false;
			}
			// The position is found through Product equality, and the returned object replaces the
			// entry in place; a product not in the list is ignored.
			int pos = mProducts.indexOf(favProduct);
			if(pos == -1)
			{
				return false;
			}
			mProducts.remove(pos);
			mProducts.insertElementAt(favProduct, pos);
			boolean focus = favProduct.isFav();
			if (focus)
			{
				showToast("收藏成功");
				setLikeBtnStatus(true);
			}
			else
			{
				showToast("已取消收藏");
				setLikeBtnStatus(false);
			}
			mAdapter.notifyDataSetChanged();

			break;
		default:
			result = false;
			break;
		}
		return result ? result : super.handleMessage(msg);
	}

	private void addComments() 
	{
		if (mCommentLoadMore != null) 
		{
			mCommentLoadMore.hideProgress();
			mCommentLoadMore.setIsLoading(false);
		}
		// Needs mCurCommentsView, which is set only by a load-more click; the old load-more view
		// is removed so a new one can go at the end.
		mCurCommentsView.removeView(mCommentLoadMore);
		if (mTraderates != null) 
		{
			// Adds only the comments after mLastComment, which are the ones from the latest batch.
			for (int i = mLastComment + 1; i < mTraderates.size(); i++) 
			{
				GCommentItem item = new GCommentItem(this);
				item.setData(mTraderates.elementAt(i));
				mCurCommentsView.addView(item);
			}
			// The flag is true when the batch added nothing; with 10 held and none returned,
			// mLastComment is 9, and 9 + 1 >= 10.
			changeMoreComments(mCurCommentsView, mLastComment + 1 >= mTraderates.size());
			mCurCommentsView.invalidate();
		}

	}

	public void changeMoreComments(GBorderLinearLayout parent, boolean deleteLoadMore) 
	{
		// A count that cannot be parsed leaves the previous commentsCounts unchanged, while an
		// empty count resets it to 0.
		String treaderateNums = mProduct.getTreaderateCounts(); 
		if (treaderateNums!= null && treaderateNums.trim().length() > 0)
		{
			try
			{
				commentsCounts = Integer.parseInt(treaderateNums);
			} 
			catch (Exception e)
			{
			}
		} else 
		{
			commentsCounts = 0;
		}
		// A new load-more view is built each time and linked both ways with its container so a
		// click can find the container again.
		GCommentLoadMore mCommentLoadMore = new GCommentLoadMore(this);
		mCommentLoadMore.setId(C.DETAIL_MORE_COMMENT);
		mCommentLoadMore.setTag(parent);
		parent.setTag(mCommentLoadMore);
		// With no comments, the view shows a fixed text without a click listener and is always
		// added.
		if(commentsCounts == 0) 
		{
			mCommentLoadMore.setText("暂无评价");
			mCommentLoadMore.hideProgress();
		} else {
			mCommentLoadMore.setText("更多评论...");
			mCommentLoadMore.setOnClickListener(this);
		}

		// When comments exist but the last batch was empty, the new view is not added, which ends
		// loading for this container.
		if(deleteLoadMore && commentsCounts != 0) 
		{
			parent.removeView(mCommentLoadMore);
		} 
		else
		{
			parent.addView(mCommentLoadMore);
		}
	}

	
	public void loadData(Object dataHandler, Object data)
	{
		if (dataHandler == null || data == null)
		{
			return;
		}
		// Product, list, image, favourite and traderate results go through postMessage and are
		// handled in handleMessage.
		if (dataHandler == ProductDataHandler.getInstance()) 
		{
			postMessage(INVALIDATE_PRODUCT, data);
		}
		// Each handler is compared on its own; product list and favourite list results both go to
		// UPDATE_MORE_PRODUCT.
		if (dataHandler == TraderatesDataHandler.getInstance()) 
		{
			postMessage(ADDCOMMENTS, data);
		}
		if(dataHandler == ProductListDataHandler.getInstance() | 
				dataHandler == FavorityDataHandler.getInstance())
		{
			postMessage(UPDATE_MORE_PRODUCT, data);
		}
		if (dataHandler == ImageDataHandler.getInstance()) 
		{
			postMessage(UPDATE_IMAGE, data);
		}
		if (dataHandler == AddFavorityDataHandler.getInstance() | 
				dataHandler == RemoveFavorityDataHandler.getInstance()) 
		{
			postMessage(UPDATE_FAV, data);
		}
	}

	private void loadTraderate(TraderateData data) 
	{
		if (data != null) {
			// mLastComment becomes the index of the last comment held before appending; with 10
			// held it is 9, so new comments start at 10. Null data leaves everything unchanged.
			if (mTraderates != null) {
				mLastComment = mTraderates.size() - 1;
			} else {
				mTraderates = new Vector<Traderate>();
				mLastComment = -1;
			}
			int tempSize = data.getTraderates().size();
			for (int i = 0; i < tempSize; i++) {
				mTraderates.add(data.getTraderates().elementAt(i));
			}
		}
	}

	private void setLikeBtnStatus(boolean like) {
		// A favourited product shows the product_unlike_def background, and any other product
		// shows product_like_def.
		if (like) {
			mLikeBtn.setBackgroundResource(R.drawable.product_unlike_def);
		} else {
			mLikeBtn.setBackgroundResource(R.drawable.product_like_def);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Releases the bitmaps of the shown views, which onStart reloads, and saves the page
		// number; if no views are shown, it returns before saving.
		if (mAdapter != null) {
			Vector<GProductDetail> mShowViews = mAdapter.getShowViews();
			if (mShowViews == null||mShowViews.size() == 0) {
				return;
			}
			for (int i = 0; i < mShowViews.size(); i++) {
				mShowViews.elementAt(i).releaseBitmap();
			}
			DataManager.getInstance().setPageNo(mPageNo);
			System.gc();
		}
	}
	
	/**
	 * Builds the share dialog from share_options; each button goes to onClick, which dismisses the
	 * SHARE_TYPE dialog.
	 */
	private Dialog showShareDialog() {
		
		View item = LayoutInflater.from(ProductPage.this).inflate(R.layout.share_options, null);
		Button sinaShare = (Button) item.findViewById(R.id.sina_share);
		Button tencentShare = (Button) item.findViewById(R.id.tencent_share);
		Button renrenShare = (Button) item.findViewById(R.id.renren_share);
		Button cancelBtn = (Button) item.findViewById(R.id.cancel_btn);
		sinaShare.setOnClickListener(this);
		tencentShare.setOnClickListener(this);
		renrenShare.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		AlertDialog.Builder alerDialogBuilder = new AlertDialog.Builder(ProductPage.this);
		alerDialogBuilder.setTitle("选择分享平台").setView(item);
		return alerDialogBuilder.create();
	}
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog;
		switch (id) {
		// Android creates a managed dialog once for each id and reuses it on later showDialog
		// calls, so the listeners are set up only once.
		case SHARE_TYPE:
			dialog = showShareDialog();
			break;
		default:
			dialog = super.onCreateDialog(id, args);
			break;
		}
		return dialog;
	}

}
