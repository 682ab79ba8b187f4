/*
 * Builds the category browsing screen and turns taps on it into product-list requests. On
 * creation, init wires the search box and tab buttons. initData then draws any cached CategoryData
 * from DataManager and always asks CategoryDataHandler for fresh data. Replies reach loadData,
 * which posts message codes that handleMessage turns into UI changes: it rebuilds the layout only
 * when the version changed, and it places downloaded bitmaps into the image view carried in each
 * task. For each category, initLayout inflates one row holding a title, a five-image block, rows
 * of subcategories and rows of tags. Each clickable view stores its Category or Tag as its view
 * tag, which onClick reads back.
 */
package com.brivarel.application.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivarel.application.structures.CategoryData;
import com.brivarel.data.CategoryDataHandler;
import com.brivarel.data.DataManager;
import com.brivarel.data.ImageDataHandler;
import com.brivarel.data.categories.Category;
import com.brivarel.data.categories.Tag;
import com.brivarel.engine.base.Task;
import com.brivarel.engine.render.panel.control.GCateImageText;
import com.brivarel.engine.render.panel.control.GCateSub;
import com.brivarel.entry.BrivarelApplication;
import com.brivarel.platform.Settings;
import com.brivarel.shopytj2.entry.R;
import com.brivarel.util.C;

import java.util.Hashtable;
import java.util.Vector;

public class CatePage extends Page {
	/* 一排的分类个数 */
	private static final int VIEWCOUNT = 5;
	/**
	 * Codes that loadData posts to pass results to handleMessage: UPDATE_PAGE for category data,
	 * UPDATE_IMAGE for a finished image task, and UPDATE_FAIL for a failed request that did not
	 * come from the image handler.
	 */
	private static final int UPDATE_PAGE = 10;
	private static final int UPDATE_IMAGE = 11;
	private static final int UPDATE_FAIL = 12;
	/**
	 * Fallback bitmap from the application, shown when a downloaded bitmap is null or recycled; it
	 * is static, so every instance shares it.
	 */
	private static Bitmap mDefaultBmp = null;

	private LinearLayout mLayout;
	/**
	 * The categories currently on screen, kept so onStop can release their images.
	 */
	private Vector<Category> mCurrentCategory;
	/**
	 * Version of the data on screen; handleMessage compares it with each reply so that a reply
	 * with the same version does not rebuild the layout.
	 */
	private String mCategoryVersion = "";

	// 底部的菜单

	private Button mCasualBtn;
	private Button mBackBtn;

	private Button mBtnIndex;
	private Button mBtnProductList;
	private Button mBtnAlbum;
	private Button mBtnMine;
	private Button mBtnActivity;

	private ImageView mSearchBtn;
	private EditText mInputSearch;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category);
		mPageState = 3;
		// init looks up views in the inflated layout, so it must run after setContentView.
		init();
	}

	private void init() {
		/* 界面元素初始化 */
		mLayout = (LinearLayout) findViewById(R.id.layout_category);

		// 获取Button
		mBackBtn = (Button) findViewById(R.id.top_back_btn);
		mBackBtn.setOnClickListener(this);

		// 搜索
		mInputSearch = (EditText) findViewById(R.id.cate_search_input);
		mSearchBtn = (ImageView) findViewById(R.id.cate_search_btn);
		mSearchBtn.setOnClickListener(this);

		// 首页
		mBtnIndex = (Button) findViewById(R.id.category_index_btn);
		mBtnIndex.setOnClickListener(this);
		// 分类(本身)
		mBtnProductList = (Button) findViewById(R.id.category_shopping_btn);
		// The category tab gets the pressed background and no click listener, which marks it as
		// the current tab.
		mBtnProductList.setBackgroundResource(R.drawable.cate_shopping_pressed);
		// 休闲汇
		mCasualBtn = (Button) findViewById(R.id.category_casual_btn);
		mCasualBtn.setOnClickListener(this);
		// 买家秀
		mBtnAlbum = (Button) findViewById(R.id.category_album_btn);
		mBtnAlbum.setOnClickListener(this);
		// 我的
		mBtnMine = (Button) findViewById(R.id.category_center_btn);
		mBtnMine.setOnClickListener(this);
		// 百科
		mBtnActivity = (Button) findViewById(R.id.category_baike_btn);
		mBtnActivity.setOnClickListener(this);

		// These fields are inherited from Page and are filled here from this page's layout.
		mNewAlbumText = (TextView) findViewById(R.id.album_new_msg);
		mNewActivityText = (TextView) findViewById(R.id.activity_new_msg);
		mNewResultText = (TextView) findViewById(R.id.result_new_msg);

		// Set before initData, so it is in place before any image result can be handled.
		mDefaultBmp = BrivarelApplication.getDefaultBitmap();
		initData();
	}

	/**
	 * Rebuilds the whole list from cateVec, one inflated row per non-null category. A null vector
	 * leaves the current views and mCurrentCategory unchanged.
	 */
	private void initLayout(Vector<Category> cateVec) {
		if (cateVec != null) {
			// Clearing first makes a newer version replace the rows rather than append to them.
			mLayout.removeAllViews();

			mCurrentCategory = cateVec;
			Category cate;
			int vecCount = cateVec.size();
			for (int i = 0; i < vecCount; i++) {
				cate = cateVec.get(i);
				if (cate != null) {
					View convertView = LayoutInflater.from(this).inflate(
							R.layout.category_item, null);
					TextView item_title = (TextView) convertView
							.findViewById(R.id.text_cat_item_title);
					// A category with an empty name gets no tag and no listener, so its title is
					// inert; onClick casts the tag without a check, so the two are set together.
					if (!TextUtils.isEmpty(cate.getName())) {
						item_title.setText(cate.getName());
						item_title.setTag(cate);
						item_title.setOnClickListener(this);
					}

					// 分类图片
					addItemImage(convertView, cate);
					// 子分类
					addItemSubCategory(convertView, cate);
					// 分类tag
					addItemTagCategory(convertView, cate);

					mLayout.addView(convertView);
				}
			}
		}
	}

	/**
	 * Lays out one large view (164×150, scaled) and four small ones at half those sizes. It fills
	 * them from the first five image categories and starts one download per view.
	 */
	private void addItemImage(View convertView, Category cate) {

		LinearLayout.LayoutParams imgParamsLeft = new LinearLayout.LayoutParams(
				Settings.getSize(164), Settings.getSize(150));
		LinearLayout.LayoutParams imgParamsRight = new LinearLayout.LayoutParams(
				Settings.getSize(82), Settings.getSize(75));

		GCateImageText viewLeft = (GCateImageText) convertView
				.findViewById(R.id.cate_item_left);
		GCateImageText view1 = (GCateImageText) convertView
				.findViewById(R.id.cate_item_1);
		GCateImageText view2 = (GCateImageText) convertView
				.findViewById(R.id.cate_item_2);
		GCateImageText view3 = (GCateImageText) convertView
				.findViewById(R.id.cate_item_3);
		GCateImageText view4 = (GCateImageText) convertView
				.findViewById(R.id.cate_item_4);

		LinearLayout imageViewLayout = (LinearLayout) convertView
				.findViewById(R.id.category_item_image_layout);

		viewLeft.setLayoutParams(imgParamsLeft);
		view1.setLayoutParams(imgParamsRight);
		view2.setLayoutParams(imgParamsRight);
		view3.setLayoutParams(imgParamsRight);
		view4.setLayoutParams(imgParamsRight);

		// Listeners are attached even when the block ends up hidden below.
		viewLeft.setOnClickListener(this);
		view1.setOnClickListener(this);
		view2.setOnClickListener(this);
		view3.setOnClickListener(this);
		view4.setOnClickListener(this);

		Vector<Category> imageCates = cate.getImageCategories();
		if (null == imageCates) {
			imageViewLayout.setVisibility(View.GONE);
		} else {
			int imageSize = imageCates.size();
			// With fewer than five image categories the whole block is hidden. For example, 4
			// hides it, and 7 shows only entries 0 to 4.
			if (imageSize < 5) {
				imageViewLayout.setVisibility(View.GONE);
			} else {
				viewLeft.setData(imageCates.get(0));
				viewLeft.setTag(imageCates.get(0));

				view1.setData(imageCates.get(1));
				view1.setTag(imageCates.get(1));

				view2.setData(imageCates.get(2));
				view2.setTag(imageCates.get(2));

				view3.setData(imageCates.get(3));
				view3.setTag(imageCates.get(3));

				view4.setData(imageCates.get(4));
				view4.setTag(imageCates.get(4));

				// The view must be element 0: handleMessage reads datas[0] as the GCateImageText
				// to fill when the bitmap arrives.
				Object[] param = { viewLeft, imageCates.get(0) };
				ImageDataHandler.getInstance().publishTask(this,
						imageCates.get(0).getURL(), param);

				Object[] param1 = { view1, imageCates.get(1) };
				ImageDataHandler.getInstance().publishTask(this,
						imageCates.get(1).getURL(), param1);

				Object[] param2 = { view2, imageCates.get(2) };
				ImageDataHandler.getInstance().publishTask(this,
						imageCates.get(2).getURL(), param2);

				Object[] param3 = { view3, imageCates.get(3) };
				ImageDataHandler.getInstance().publishTask(this,
						imageCates.get(3).getURL(), param3);

				Object[] param4 = { view4, imageCates.get(4) };
				ImageDataHandler.getInstance().publishTask(this,
						imageCates.get(4).getURL(), param4);
			}
		}
	}

	/**
	 * 把子分类增加到分类界面
	 */
	private void addItemSubCategory(View convertView, Category cate) {

		// Splits the subcategories into rows of VIEWCOUNT. For example, 12 subcategories give size
		// 2 full rows (indices 0–4 and 5–9) and yu 2, so a third row holds 10 and 11.
		// setSubCateText receives each row's starting index: 0, 5 and 10.
		if (cate != null && convertView != null) {
			Vector<Category> subCate = cate.getSubCategories();
			if (subCate != null) {
				LinearLayout layout = (LinearLayout) convertView
						.findViewById(R.id.layout_category_item);
				int textViewCount = subCate.size();
				int size = textViewCount / 5;
				boolean isfull = true;
				int yu = textViewCount % 5;
				if (yu != 0) {
					isfull = false;
				}
				for (int j = 0; j < size; j++) {
					Vector<Category> temps;
					GCateSub myView = new GCateSub(CatePage.this);
					temps = new Vector<Category>();
					for (int i = 0; i < VIEWCOUNT; ++i) {
						temps.add(subCate.get(j * VIEWCOUNT + i));
					}

					myView.setSubCateText(temps, j * VIEWCOUNT);
					layout.addView(myView);
				}
				if (!isfull) {
					Vector<Category> temps = new Vector<Category>();
					GCateSub myView = new GCateSub(CatePage.this);
					for (int k = 0; k < yu; ++k) {
						temps.add(subCate.get(size * VIEWCOUNT + k));
					}
					myView.setSubCateText(temps, size * VIEWCOUNT);
					layout.addView(myView);
				}
			}
		}
	}

	/**
	 * 增加分类Tag界面的处理函数
	 */
	private void addItemTagCategory(View convertView, Category cate) {
		// 子分类底部Tag
		LinearLayout layout = (LinearLayout) convertView
				.findViewById(R.id.layout_tab_item);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.bottomMargin = Settings.getSize(10);
		layout.setLayoutParams(layoutParams);

		LinearLayout subLayout = new LinearLayout(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = Settings.getSize(9);
		subLayout.setLayoutParams(params);

		// Tags go five per row with a 1-based i. At i = 6, 11, … the filled row is added and a new
		// one begins. The last tag always adds the current row. For 7 tags: i 1–5 fill row one; i
		// 6 adds row one and puts tag 5 in row two; i 7 adds tag 6 and then row two. With zero
		// tags nothing is added.
		Vector<Tag> tagCate = cate.getTagCategories();
		int tagCount = tagCate.size();

		// 每行5个Tag
		for (int i = 1; i <= tagCount; i++) {
			if (i % 5 == 1 && !(i == 1)) {
				layout.addView(subLayout);
				subLayout = new LinearLayout(this);
				// Every row shares the same params object.
				subLayout.setLayoutParams(params);
				addTag(subLayout, tagCate, i - 1);
				if (i == tagCount) {
					layout.addView(subLayout);
				}
			} else {
				if (i == tagCount) {
					addTag(subLayout, tagCate, i - 1);
					layout.addView(subLayout);
				} else {
					addTag(subLayout, tagCate, i - 1);
				}
			}
		}
	}

	/**
	 * Creates one tag label for tagCate[num], appends it to subLayout and returns that same
	 * layout.
	 */
	private LinearLayout addTag(LinearLayout subLayout, Vector<Tag> tagCate,
			int num) {

		TextView textView = new TextView(this);

		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				Settings.getSize(57), LinearLayout.LayoutParams.WRAP_CONTENT);
		textParams.leftMargin = Settings.getSize(6);
		textView.setLayoutParams(textParams);
		textView.setGravity(1);
		textView.setPadding(Settings.getSize(2), Settings.getSize(5),
				Settings.getSize(2), Settings.getSize(5));

		textView.setText(tagCate.get(num).getName());
		// The background is chosen by num % 10, so tag 12 uses shape 2 and the colours repeat
		// every ten tags.
		textView.setBackgroundResource(C.CATEGORY_TAG_SHAPES[num % 10]);
		textView.setTextColor(C.COLOR_CATEGORY_TEXT);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		// The shared id C.CATE_TAG routes every tag click to the Tag branch of onClick.
		textView.setId(C.CATE_TAG);
		textView.setTag(tagCate.get(num));
		textView.setOnClickListener(this);
		subLayout.addView(textView);
		return subLayout;
	}

	/**
	 * Each branch opens the product list with a title and show_hot_new "0", plus categoryid, tagid
	 * or keyword. super.onClick runs after the switch for every click, so ids not matched here,
	 * such as the tab buttons, reach the base class.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_cat_item_title:
		case R.id.cate_item_left:
		case R.id.cate_item_1:
		case R.id.cate_item_2:
		case R.id.cate_item_3:
		case R.id.cate_item_4:
		// Every id in this group must carry a Category tag, because the tag is cast without a
		// check.
		case C.CATE_WORD: {
			Category cate = (Category) v.getTag();
			Hashtable<String, String> item_param = new Hashtable<String, String>();
			item_param.put("title", cate.getName());
			item_param.put("show_hot_new", "0");
			item_param.put("categoryid", cate.getID());
			PageManager.getInstance().showProductList(item_param);
		}
			break;
		case C.CATE_TAG: {
			Tag cateTag = (Tag) v.getTag();
			Hashtable<String, String> tag_param = new Hashtable<String, String>();
			tag_param.put("title", cateTag.getName());
			tag_param.put("show_hot_new", "0");
			tag_param.put("tagid", cateTag.getID());
			PageManager.getInstance().showProductList(tag_param);
		}
			break;
		case R.id.top_back_btn: {
			// Finishes whatever page PageManager reports as current, then hides the keyboard.
			Page p = PageManager.getInstance().getCurPage();
			if (p != null) {
				p.finish();
			}
			closeSoftKeyboard();
		}
			break;
		case R.id.cate_search_btn: {
			String strInput = mInputSearch.getText().toString();
			// Empty input only shows a toast and sends no request.
			if (TextUtils.isEmpty(strInput)) {
				Toast.makeText(CatePage.this, "请输入关键字搜索", Toast.LENGTH_SHORT)
						.show();
			} else {
				Hashtable<String, String> search_param = new Hashtable<String, String>();
				search_param.put("title", strInput);
				search_param.put("show_hot_new", "0");
				search_param.put("keyword", strInput);

				PageManager.getInstance().showProductList(search_param);
			}
		}
			break;
		default:
			break;
		}
		super.onClick(v);

	}

	/*
	 * 获取数据
	 */
	private void initData() {
		/* 从DataManager获取分类 */
		CategoryData mCategoryData = DataManager.getInstance()
				.getCategoryData();
		// Cached data is drawn at once and its version recorded, so a reply with the same version
		// skips the rebuild.
		if (mCategoryData != null) {
			mCategoryVersion = mCategoryData.getVersion();
			initLayout(mCategoryData.getCategory());
		}
		/* 分类数据请求 */
		requestCategoryData();
	}

	private void requestCategoryData() {
		/* 请求分类数据 */
		CategoryDataHandler categoryDataHandler = CategoryDataHandler
				.getInstance();

		// The reply comes back through loadData with this page as receiver.
		categoryDataHandler.publishTask(this, Settings.getSize(160),
				Settings.getSize(160), Settings.getSize(160),
				Settings.getSize(160));
	}

	@Override
	public boolean handleMessage(Message msg) {
		boolean handled = false;
		if (msg != null) {
			if (msg.what == UPDATE_PAGE) {
				CategoryData data = (CategoryData) msg.obj;
				if (data == null) {
					// Null data, and likewise null or empty categories below, return false without
					// calling super.handleMessage.
					return handled;
				}

				Vector<Category> categories = data.getCategory();
				if (categories == null
						|| (categories != null && categories.size() <= 0)) {
					return handled;
				}
				CategoryData oldCategoryData = DataManager.getInstance()
						.getCategoryData();
				/* 处理页面 */
				if (!mCategoryVersion.equals(data.getVersion())) {
					// Bitmaps of the previous data are released before it is replaced in
					// DataManager.
					DataManager.releaseCategoryBmp(oldCategoryData);
					DataManager.getInstance().setCategoryData(data);
					mCategoryVersion = data.getVersion();
					initLayout(data.getCategory());
				}
				// Saving runs for every non-empty reply, even when the version is unchanged.
				DataManager.getInstance().saveCategoryDataAsync();
			} else if (msg.what == UPDATE_IMAGE) {
				try {
					// Any cast or lookup error while placing an image is swallowed, so that image
					// simply stays unset.
					Task task = (Task) msg.obj;
					Bitmap bmp = (Bitmap) task.getData();
					Object[] datas = (Object[]) task.getParameter();

					GCateImageText view = (GCateImageText) datas[0];

					// A recycled bitmap cannot be drawn, so the default is shown instead.
					if (bmp != null && !bmp.isRecycled()) {
						view.setImage(bmp);
					} else {
						view.setImage(mDefaultBmp);
					}
				} catch (Exception e) {

				}
			} else if (msg.what == UPDATE_FAIL) {
				showToast("网络异常，请检查您的网络设置!");
			}
			// Reached for every message that passes the early returns, including unknown codes.
			handled = super.handleMessage(msg);
		}
		return handled;
	}

	@Override
	public void loadData(Object dataHandler, Object data) {
		// Converts handler callbacks into messages, matching each handler by identity against its
		// singleton.
		if (dataHandler != null && data != null) {
			if (dataHandler == CategoryDataHandler.getInstance()) {
				postMessage(UPDATE_PAGE, data);
			}

			if (dataHandler == ImageDataHandler.getInstance()) {
				postMessage(UPDATE_IMAGE, data);
			}
		} else {
			// A failed image download posts nothing, so the view keeps its current image; other
			// failures post UPDATE_FAIL, which shows the network toast.
			if (dataHandler != ImageDataHandler.getInstance()) {
				postMessage(UPDATE_FAIL);
			}
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Only the top-level categories in mCurrentCategory get releaseImage called.
		if (mCurrentCategory != null && mCurrentCategory.size() > 0) {
			int size = mCurrentCategory.size();
			for (int i = 0; i < size; i++) {
				if (mCurrentCategory.elementAt(i) != null) {
					mCurrentCategory.elementAt(i).releaseImage();
				}
			}
		}
	}

	public void closeSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (mInputSearch != null) {
			// Uses the search field's window token; the manager hides the keyboard only if that
			// window currently has it open.
			imm.hideSoftInputFromWindow(mInputSearch.getWindowToken(), 0);
		}
	}
}
