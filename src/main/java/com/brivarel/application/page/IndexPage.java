/*
 * Runs the home page: five category tiles, an ad gallery that advances on its own with a row of
 * dots under it, and shortcut images that open other pages. onCreate shows whatever category and
 * ad data DataManager already holds. onStart shows it again and asks CategoryDataHandler and
 * AdsDataHandler for fresh data. Results come back through loadData, which posts a message code
 * chosen by which handler sent them, and handleMessage acts on that code. New data is stored,
 * saved and drawn, and each tile or ad then requests its own image, which returns through the same
 * path under UPDATE_IMAGE. While the page is resumed, a Runnable on mHandler moves the gallery
 * forward one item every mInterval milliseconds.
 */
package com.brivarel.application.page;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivarel.application.adapter.AdsAdapter;
import com.brivarel.application.structures.AdsData;
import com.brivarel.application.structures.CategoryData;
import com.brivarel.data.AdsDataHandler;
import com.brivarel.data.CategoryDataHandler;
import com.brivarel.data.DataManager;
import com.brivarel.data.ImageDataHandler;
import com.brivarel.data.ads.ADS;
import com.brivarel.data.categories.Category;
import com.brivarel.data.user.User;
import com.brivarel.data.user.UserInfo;
import com.brivarel.engine.base.Task;
import com.brivarel.engine.render.dialog.MToastDialog;
import com.brivarel.engine.render.panel.control.GIndexItem;
import com.brivarel.engine.render.widget.GuideGallery;
import com.brivarel.entry.BrivarelApplication;
import com.brivarel.platform.Settings;
import com.brivarel.shopytj2.entry.R;

import java.util.Hashtable;
import java.util.Vector;

public class IndexPage extends Page {


	public GuideGallery mGallery;
	private AdsAdapter mAdsAdapter;
	/**
	 * Message codes that loadData and the rotation runnable post and handleMessage acts on. Images
	 * for both tiles and ads arrive under UPDATE_IMAGE and are told apart by the type string
	 * packed into the task parameters.
	 */
	private static final int UPDATE_CATEGORY = 10;
	private static final int UPDATE_IMAGE = 11;
	private static final int UPDATE_ADS = 12;
	private static final int UPDATE_ADS_IMAGE = 13;
	private static final int UPDATE_ADS_LOCATION = 14;
	
	private Vector<ADS> mAds;// 广告数据
	private ImageView mIndexMessage;
	private ImageView mIndexMyLike;
	private ImageView mIndexFashion;
	private ImageView mIndexFriend;
	private ImageView mIndexRecommend;
	private ImageView mIndexWonderful;
	/**
	 * Static, so it is decoded once and shared by every instance of the page; onCreate decodes it
	 * only while it is still null.
	 */
	private static Bitmap mDefaultBitmap;
	private GIndexItem mGIndexItem1;
	private GIndexItem mGIndexItem2;
	private GIndexItem mGIndexItem3;
	private GIndexItem mGIndexItem4;
	private GIndexItem mGIndexItem5;
	private GIndexItem[] mGIndexItems;
	private ImageView mCasualStroll;
	private LinearLayout mAdLinearLayout;
	/**
	 * Gallery position last set by the rotation runnable; it counts past the number of ads and is
	 * reduced with % mAdsCount to find the dot to highlight.
	 */
	private int mPosition = 0;
	/**
	 * Divisor that turns a gallery position into an ad index; setDataToAdsView replaces the
	 * starting 3 with the real ad count.
	 */
	private int mAdsCount = 3;
	private Handler mHandler = new Handler();
	/**
	 * Set true in onResume and false in onPause; the runnable stops rescheduling itself once it
	 * reads false.
	 */
	private boolean showCycle = true;
	/**
	 * Index of the dot currently drawn as selected, so changePointView knows which dot to reset.
	 */
	private int mSelectedPos = 0;
	private int mInterval = 5000;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.indexpage);
		mPageState = 0;
		if (mDefaultBitmap == null) {
			mDefaultBitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.default_album);
		}
		init();
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Unlike onCreate, which passes false, these calls also start downloads, so fresh data is
		// fetched each time the page becomes visible.
		initCategoryData(true);
		initAdData(true);
	}
	@Override
	protected void onResume() {
		super.onResume();
		showCycle = true;
		// drop a cycle still pending from before the pause so only one runs
		mHandler.removeCallbacks(runnable);
		// Schedules the first automatic advance one interval after the page resumes.
		mHandler.postDelayed(runnable, mInterval);
	}

	@Override
	protected void onPause() {
		super.onPause();
		showCycle = false;
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Tiles go back to the placeholder background and the cached category bitmaps are released
		// while the page is hidden. The next onStart redraws the tiles from the cache, which
		// requests their images again.
		if (mGIndexItem1 != null) {
			mGIndexItem1.setBackgroundResource(R.drawable.default606606);
		}

		if (mGIndexItem2 != null) {
			mGIndexItem2.setBackgroundResource(R.drawable.default606606);
		}

		if (mGIndexItem3 != null) {
			mGIndexItem3.setBackgroundResource(R.drawable.default606606);
		}

		if (mGIndexItem4 != null) {
			mGIndexItem4.setBackgroundResource(R.drawable.default606606);
		}

		if (mGIndexItem5 != null) {
			mGIndexItem5.setBackgroundResource(R.drawable.default606606);
		}
		// Brings the gallery background back to nearly opaque (254); the ad image branch of
		// handleMessage sets it to 0 once an ad image arrives.
		mGallery.getBackground().setAlpha(0xfe);
		if (DataManager.isValid()) {
			CategoryData data = DataManager.getInstance().getCategoryData();
			if (data != null) {
				DataManager.releaseCategoryBmp(data);
			}
		}
	}

	private void init() {
		initViews();
		initData();
	}
	private void initData() {
		initCategoryData();
		initAdData();
	}
	private void initAdData() {
		initAdData(false);
	}
	private void initAdData(boolean download) {
		AdsData mAdsData = DataManager.getInstance().getAdsData();
		if (mAdsData != null) {
			// Records the version on screen so handleMessage can skip a redraw when a download
			// brings the same version.
			mAdVersion = mAdsData.getVersion();
			setDataToAdsView(mAdsData);
		}
		if (download) {
			requestAdData();
		}
	}
	private void initCategoryData() {
		initCategoryData(false);
	}
	private void initCategoryData(boolean download) {
		CategoryData mCategoryData = DataManager.getInstance()
				.getCategoryData();
		if (mCategoryData != null) {
			mCategoryVersion = mCategoryData.getVersion();
			setDataToViews(mCategoryData.getCategory());
		}
		if (download) {
			requestCategoryData();
		}
	}
	private void initViews() {

		mIndexMessage = (ImageView) findViewById(R.id.index_image_message);
		mIndexMyLike = (ImageView) findViewById(R.id.index_image_like);
		mIndexFashion = (ImageView) findViewById(R.id.index_image_fashion);
		mIndexFriend = (ImageView) findViewById(R.id.index_image_friend);
		mIndexRecommend = (ImageView) findViewById(R.id.index_image_recommend);
		mIndexWonderful = (ImageView) findViewById(R.id.index_image_wonderful);
		mGIndexItem1 = (GIndexItem) findViewById(R.id.index_cate_item1);
		mGIndexItem2 = (GIndexItem) findViewById(R.id.index_cate_item2);
		mGIndexItem3 = (GIndexItem) findViewById(R.id.index_cate_item3);
		mGIndexItem4 = (GIndexItem) findViewById(R.id.index_cate_item4);
		mGIndexItem5 = (GIndexItem) findViewById(R.id.index_cate_item5);
		mCasualStroll = (ImageView) findViewById(R.id.index_casual_stroll);
		mGIndexItems = new GIndexItem[] { mGIndexItem1, mGIndexItem2,
				mGIndexItem3, mGIndexItem4, mGIndexItem5 };
		mGallery = (GuideGallery) findViewById(R.id.ads_image_wall_gallery);
		mAdLinearLayout = (LinearLayout) findViewById(R.id.ads_gallery_point_linear);
		mNewAlbumText = (TextView)findViewById(R.id.album_new_msg);
		mNewActivityText = (TextView)findViewById(R.id.activity_new_msg);
		mNewResultText = (TextView)findViewById(R.id.result_new_msg);
		
		mIndexMessage.setOnClickListener(this);
		mIndexMyLike.setOnClickListener(this);
		mIndexFashion.setOnClickListener(this);
		mIndexFriend.setOnClickListener(this);
		mIndexRecommend.setOnClickListener(this);
		mIndexWonderful.setOnClickListener(this);
		mCasualStroll.setOnClickListener(this);
		for (int i = 0; i < mGIndexItems.length; i++) {
			mGIndexItems[i].setOnClickListener(this);
		}

	}
	private String mAdVersion = "";
	private String mCategoryVersion = "";
	private void requestCategoryData() {
		CategoryDataHandler categoryDataHandler = CategoryDataHandler
				.getInstance();
		// Passes this page as the receiver, so the result comes back through loadData; the size
		// values are computed by Settings.getSize and their use is up to the handler.
		categoryDataHandler.publishTask(this, Settings.getSize(165),
				Settings.getSize(165), Settings.getSize(160),
				Settings.getSize(160));

	}
	private void requestAdData() {
		AdsDataHandler adsDataHandler = AdsDataHandler
				.getInstance();
		adsDataHandler.publishTask(this, Settings.getSize(300),
				Settings.getSize(100));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.index_cate_item1:
		case R.id.index_cate_item2:
		case R.id.index_cate_item3:
		case R.id.index_cate_item4:
		case R.id.index_cate_item5:
			try {
				// The tag is the Category that setDataToViews stored. A tile that got no category
				// has a null tag, so getName throws, the catch swallows it, and the click does
				// nothing.
				Category category = (Category) v.getTag();
				Hashtable<String, String> param = new Hashtable<String, String>();
				param.put("title", category.getName());
				param.put("show_hot_new", "1");
				param.put("categoryid", category.getID());
				PageManager.getInstance().showProductList(param);
			} catch (Exception e) {

			}
			break;
		case R.id.index_casual_stroll:// 随便逛逛
			PageManager.getInstance().showCate();
			break;
		case R.id.index_image_fashion:// 资讯
			PageManager.getInstance().showWikiWebView();
			break;
		case R.id.index_image_recommend:// 专辑
			PageManager.getInstance().showAlbum();
			break;
		case R.id.index_image_like:// 我的关注
			// The user counts as logged in only if binding succeeded and a User exists; otherwise
			// the login page opens with a key string instead of the target page.
			if(!UserInfo.getInstance().bindSuccess() || UserInfo.getInstance().getUser() == null){
				PageManager.getInstance().showLoginPage("gomylike");
			}else{
				PageManager.getInstance().showMyFavorite();
			}
			break;
		case R.id.index_image_friend:// 小伙伴
			if(!UserInfo.getInstance().bindSuccess() || UserInfo.getInstance().getUser() == null){
				MToastDialog.showMsg(this,"登录就可以和好友边逛边聊哦");
				PageManager.getInstance().showLoginPage("gousercenter");
			}else{
				User guser = UserInfo.getInstance().getUser();	
				PageManager.getInstance().showUserCenter(guser);
			}
			break;
		case R.id.index_image_wonderful:// 精彩活动
			// Clears the stored new-activity count before opening the activity page.
			DataManager.getInstance().setNewActivityCount(0);
			PageManager.getInstance().showActivityWebView();
			break;
		case R.id.index_image_message:
			PageManager.getInstance().showAbout();
			break;
		}

	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed here: it posts message 0 with exit-dialog parameters instead of
			// letting the default back handling run.
			postMessage(0, new ExitDialogParameters());
			return true;
		}

		return super.onKeyUp(keyCode, msg);
	}

	
	
	@Override
	public boolean handleMessage(Message msg) {
		if (msg == null) {
			return false;
		}

		// An empty or missing category list returns early and keeps the current data. Otherwise
		// the data is replaced, and the old bitmaps are released and the views refilled only
		// when the version differs from the one shown.
		if (msg.what == UPDATE_CATEGORY) {
			CategoryData data = (CategoryData) msg.obj;
			if (data == null) {
				return false;
			}
			Vector<Category> categories = data.getCategory();
			// An empty list is treated like a missing one, so a failed download never wipes tiles
			// that are already showing.
			if (categories == null
					|| (categories != null && categories.size() <= 0)) {
				return false;
			}

			CategoryData oldCategoryData = DataManager.getInstance()
					.getCategoryData();
			DataManager.getInstance().setCategoryData(data);
			// Example: tiles show version "v1". If "v1" arrives again, it is stored and saved but
			// the tiles are left alone. If "v2" arrives, the old bitmaps are released and all
			// tiles are refilled.
			if (!mCategoryVersion.equals(data.getVersion())) {
				DataManager.releaseCategoryBmp(oldCategoryData);
				setDataToViews(categories);
			}
			DataManager.getInstance().saveCategoryDataAsync();
		} 
		else if (msg.what == UPDATE_IMAGE) {
			Task task = (Task) msg.obj;
			Object[] datas = (Object[]) task.getParameter();
			// Parameters are packed as {view, model, type}, as built in setDataToViews or for ads.
			String type = (String) datas[2];
			if(type.equals("cate")) {
				Bitmap bmp = null;
				Category category = (Category)datas[1];
				try {
					bmp = (Bitmap) task.getData();
					GIndexItem view = (GIndexItem) datas[0];
					// A null or recycled bitmap falls back to the placeholder instead of being
					// drawn.
					if (bmp != null && !bmp.isRecycled()) {
						view.setImage(bmp);
						category.setBitmap(bmp);
					} 
					else {
						view.setBackgroundResource(R.drawable.default606606);
					}
				} catch (Exception e) {
				}
			}
			else if(type.equals("ads")){
				// Any ad image result, even a failed one, hides the gallery's placeholder
				// background.
				mGallery.getBackground().setAlpha(0);
				Bitmap bmp = null;
				try {
					bmp = (Bitmap) task.getData();
					ADS tempAd = (ADS)datas[1];
					ImageView adView = (ImageView) datas[0];
					// The downloading flag is cleared whether or not a bitmap came back.
					tempAd.setDownloading(false);
					if (bmp != null && !bmp.isRecycled()) {
						tempAd.setBitmap(bmp);
						adView.setImageBitmap(bmp);
					} 
					else {
						adView.setImageBitmap(BrivarelApplication.getDefaultAdBitmap());
					}
					// Redraws the gallery so its items pick up the bitmap just stored on the ad.
					mAdsAdapter.notifyDataSetChanged();
				} catch (Exception e) {
				}
			}
		}
		else if (msg.what == UPDATE_ADS) {
			AdsData data = (AdsData) msg.obj;
			if (data == null) {
				return false;
			}
			Vector<ADS> ads = data.getAds();
			if (ads == null
					|| (ads != null && ads.size() <= 0)) {
				return false;
			}

			AdsData oldAdsData = DataManager.getInstance().getAdsData();
			DataManager.getInstance().setAdsData(data);
			if (!mAdVersion.equals(data.getVersion())) {
				DataManager.releaseADSBmp(oldAdsData);
				setDataToAdsView(data);
			}
			DataManager.getInstance().saveAdDataAsync();
		}
		else if (msg.what == UPDATE_ADS_LOCATION) {
			
			// The runnable sends the position as a String. Example: with 3 ads at position 300, it
			// posts "301", the gallery moves there, and 301 % 3 = 2 highlights the third dot.
			mPosition = Integer.parseInt((String)msg.obj);
			mGallery.setSelection(mPosition);
			changePointView(mPosition % mAdsCount);
		}
		// Every code, including the ones handled above and the exit message 0, is also passed on
		// to the parent class.
		return super.handleMessage(msg);
	}
	private void setDataToAdsView(AdsData data) {
		if (data != null) {
			// Old dots are removed before the empty-list check, so an empty ad list leaves no dots
			// while the gallery keeps its previous adapter.
			mAdLinearLayout.removeAllViews();
			mAds = data.getAds();
			if (mAds == null
					|| (mAds != null && mAds.size() == 0)) {
				return;
			}
			mAdsAdapter = new AdsAdapter(this);
			mAdsAdapter.setData(mAds);
			mGallery.setAdapter(mAdsAdapter);
			mAdsAdapter.notifyDataSetChanged();
			// From here on, every gallery position is reduced modulo this count, both for dots and
			// for clicks.
			mAdsCount = mAds.size();
			for (int i = 0; i < mAdsCount; i++) {
				ImageView pointView = new ImageView(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.leftMargin = Settings.getSize(4);
				params.rightMargin = Settings.getSize(4);
				params.bottomMargin = Settings.getSize(3);
				params.topMargin = Settings.getSize(1);
				pointView.setLayoutParams(params);
				// Only the first dot starts highlighted, matching the starting selection below.
				if (i == 0)
					pointView.setBackgroundResource(R.drawable.feature_point_cur);
				else
					pointView.setBackgroundResource(R.drawable.feature_point);
				mAdLinearLayout.addView(pointView);
			}
			// Starts at a multiple of the ad count so that pos % mAdsCount maps to ad 0: with 3
			// ads the selection is 300, and 300 % 3 = 0.
			mGallery.setSelection(mAdsCount * 100);
			mGallery
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int pos, long id) {
							if(mAdsCount == 0) {
								return;
							}
							// Maps a gallery position to an ad, for example position 301 with 3
							// ads opens ad 1.
							int realPos = pos%mAdsCount;
							if (realPos < mAds.size()) {
								String url = mAds.get(realPos).getUrl();
								String title = mAds.get(realPos).getTitle();
								if (url != null) {
									if (url.startsWith("client://")) {
										PageManager.getInstance().showPage(url);
									} else if (url.startsWith("http://")) {
										PageManager.getInstance().showWebView(
												url, title);
									}
								}
							}
						}
					});
			mGallery
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int pos, long id) {
							// alter the point background
							changePointView(pos % mAdsCount);
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
		}

	}
	/**
	 * Each item reads categories.get(i) up to the list size; items past a shorter list are left as
	 * they are.
	 * Each image request carries {view, category, "cate"}, which handleMessage unpacks by index
	 * when the bitmap arrives.
	 */
	private void setDataToViews(Vector<Category> categories) {
		if (categories != null) {
			for (int i = 0; i < mGIndexItems.length && i < categories.size(); i++) {
				mGIndexItems[i].setTag(categories.get(i));
				mGIndexItems[i].setData(categories.get(i));
				String imageUrl = categories.get(i).getURL();
				
				Object[] param = new Object[3];
				param[0]=mGIndexItems[i];
				param[1]=categories.get(i);
				param[2]="cate";
				
				ImageDataHandler imageDataHandler = ImageDataHandler
						.getInstance();
				imageDataHandler.publishTask(this, imageUrl, param);
			}
		}
	}


	@Override
	public void loadData(Object dataHandler, Object data) {
		// Picks the message code by comparing the caller with each handler singleton; null data or
		// a null handler posts nothing.
		if (data != null && dataHandler != null) {
			if (dataHandler == CategoryDataHandler.getInstance()) {
				postMessage(UPDATE_CATEGORY, data);
			}
			if (dataHandler == ImageDataHandler.getInstance()) {
				postMessage(UPDATE_IMAGE, data);
			}
			if (dataHandler == AdsDataHandler.getInstance()) {
				postMessage(UPDATE_ADS, data);
			}
		}
	}
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Once paused, the runnable returns without posting itself again, so rotation stays
			// stopped until onResume schedules it anew.
			if (!showCycle) {
				return;
			}
			try {
				// Moves one item past the current selection; handleMessage applies the move.
				int gaPos = mGallery.getSelectedItemPosition() + 1;
				postMessage(UPDATE_ADS_LOCATION, String.valueOf(gaPos));
				// Reschedules itself for the next interval. An exception before this line skips
				// the reschedule and stops rotation.
				mHandler.postDelayed(this, mInterval);
			} catch (Exception e) {

			}
		}

	};
	// change the points on the view
	public void changePointView(int cur) {
		// Resets the dot at mSelectedPos and highlights the dot at cur. mSelectedPos changes only
		// when both dots exist, so an index outside the row leaves the dots as they are.
		LinearLayout pointLinear = (LinearLayout) findViewById(R.id.ads_gallery_point_linear);
		View view = pointLinear.getChildAt(mSelectedPos);
		View curView = pointLinear.getChildAt(cur);
		if (view != null && curView != null) {
			ImageView pointView = (ImageView) view;
			ImageView curPointView = (ImageView) curView;
			pointView.setBackgroundResource(R.drawable.feature_point);
			curPointView.setBackgroundResource(R.drawable.feature_point_cur);
			mSelectedPos = cur;
		}
	}
	
}
