/*
 * Lists albums and keeps that list in step with the server. On creation it shows any AlbumData
 * cached in DataManager, clears the new-album count and asks AlbumDataHandler for fresh data.
 * Handler results reach loadData, are posted as messages, and are acted on in handleMessage. A
 * response with a different version replaces the list and frees the old bitmaps, and every
 * accepted response is cached and saved asynchronously. Image downloads wait while the list
 * scrolls, and the adapter tracks at most ten recently bound albums, releasing their images on
 * overflow and when the page stops.
 */
package com.brivarel.application.page;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivarel.application.structures.AlbumData;
import com.brivarel.data.AlbumDataHandler;
import com.brivarel.data.DataManager;
import com.brivarel.data.ImageDataHandler;
import com.brivarel.data.categories.Album;
import com.brivarel.engine.render.widget.AlbumImage;
import com.brivarel.entry.BrivarelApplication;
import com.brivarel.platform.Settings;
import com.brivarel.shopytj2.entry.R;
import com.brivarel.util.CalenderUtil;
import com.brivarel.util.Font;
import com.brivarel.util.StringUtil;

import java.util.Hashtable;
import java.util.Vector;

/**
 * AlbumPage 专辑列表页
 */
public class AlbumPage extends Page implements
		AdapterView.OnItemClickListener {

	private Button mBackBtn;

	private TextView mTitle;

	private ListView mAlbumList;

	private AlbumAdapter mAlbumAdapter;

	/**
	 * Version of the cached data shown at start; handleMessage compares each response against it.
	 */
	private String mAlbumVersion = "";

	private Button mBtnIndex;

	private Button mBtnProductList;

	private Button mBtnAlbum;

	private Button mBtnMine;

	private Button mBtnActivity;

	/**
	 * Message codes posted by loadData and read in handleMessage. UPDATE_IMAGE has no branch
	 * there, so it falls through to Page.
	 */
	private static final int UPDATE_PAGE = 10;

	private static final int UPDATE_IMAGE = 11;

	private static final int UPDATE_FAIL = 12;
	private LinearLayout mLoadingLinearLayout;

	/**
	 * Albums in the order they were last bound, oldest first, capped at ten by getView. Their
	 * images are released on overflow and in onStop.
	 */
	protected Vector<Album> mOnRecycleImages;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.albumpage);
		mPageState = 12;
		init();
	}

	@Override
	protected void onStart() {

		super.onStart();
		// Rebinds the rows on each start, so rows whose images were released in onStop are bound
		// again.
		mAlbumAdapter.notifyDataSetChanged();

	}

	private void init() {
		mTitle = (TextView) findViewById(R.id.top_title_text);
		mBackBtn = (Button) findViewById(R.id.top_back_btn);
		mLoadingLinearLayout = (LinearLayout) findViewById(R.id.loading_layout);
		mAlbumList = (ListView) findViewById(R.id.album_list);
		mAlbumAdapter = new AlbumAdapter(this);

		mTitle.setText(getString(R.string.album));
		mBackBtn.setOnClickListener(this);
		mBtnIndex = (Button) findViewById(R.id.category_index_btn);
		mBtnIndex.setOnClickListener(this);
		mBtnProductList = (Button) findViewById(R.id.category_shopping_btn);
		mBtnProductList.setOnClickListener(this);
		mBtnAlbum = (Button) findViewById(R.id.category_album_btn);
		mBtnAlbum.setBackgroundResource(R.drawable.cate_album_pressed);
		mBtnAlbum.setOnClickListener(this);
		mBtnMine = (Button) findViewById(R.id.category_center_btn);
		mBtnMine.setOnClickListener(this);
		mBtnActivity = (Button) findViewById(R.id.category_baike_btn);// 小百科改成活动
		mBtnActivity.setOnClickListener(this);
		// These badge text views are fields inherited from Page and are assigned here.
		mNewAlbumText = (TextView) findViewById(R.id.album_new_msg);
		mNewActivityText = (TextView) findViewById(R.id.activity_new_msg);
		mNewResultText = (TextView) findViewById(R.id.result_new_msg);

		initAlbumData();
	}

	private void initAlbumData() {
		AlbumData mAlbumData = DataManager.getInstance().getAlbumData();
		// Resets the new-album counter as soon as the page opens, before any server data arrives.
		DataManager.getInstance().setNewAlbumCount(0);
		// With no cache, the adapter is not attached to the list until the first accepted
		// response.
		if (mAlbumData != null) {
			mAlbumVersion = mAlbumData.getVersion();
			this.initLayout(mAlbumData.getAlbum());
		}

		// The server is always asked, even when cached data was shown.
		requestAlbumData();
	}

	private void requestAlbumData() {
		// Both sizes are scaled by Settings.getSize before they are sent.
		AlbumDataHandler.getInstance().publishTask(this,
				Settings.getSize(300),
				Settings.getSize(100));

	}

	/**
	 * Runs at start and again for each new version. Each time it replaces the data, reattaches the
	 * adapter and installs fresh listeners.
	 */
	private void initLayout(Vector<Album> data) {

		this.mAlbumAdapter.setData(data);
		this.mAlbumList.setAdapter(this.mAlbumAdapter);
		this.mAlbumAdapter.notifyDataSetChanged();
		this.mAlbumList.setOnItemClickListener(this);
		mAlbumList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Going idle clears the busy flag and refreshes the list, so rows bound during
				// scrolling now start their real downloads. Any other state marks the list as
				// busy.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					isBusy = false;
					scrollStateChanged(firstItemIndex, endItemIndex);
				} else {
					isBusy = true;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				firstItemIndex = firstVisibleItem;
				// When first plus visible reaches the total, the value is clamped to total minus
				// 1. For example, first 8 with 5 visible of 12 total gives 13, which is stored as
				// 11.
				endItemIndex = firstVisibleItem + visibleItemCount;
				if (endItemIndex >= totalItemCount) {
					endItemIndex = totalItemCount - 1;
				}
			}
		});

	}

	private int firstItemIndex;
	private int endItemIndex;
	private boolean isBusy = false;

	/**
	 * Ignores the range it receives and refreshes every row.
	 */
	private void scrollStateChanged(int start, int end) {
		mAlbumAdapter.notifyDataSetChanged();
	}

	/**
	 * Read by the adapter on each getView to decide whether to start a download.
	 */
	public boolean isBusy() {
		return isBusy;
	}

	private class AlbumAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		private Vector<Album> mAlbums;

		private Context mCtx;

		public AlbumAdapter(Context ctx) {
			mCtx = ctx;
			mInflater = LayoutInflater.from(mCtx);
		}

		public void setData(Vector<Album> albums) {
			this.mAlbums = albums;
		}

		@Override
		public int getCount() {
			return this.mAlbums.size();
		}

		@Override
		public Object getItem(int position) {
			return this.mAlbums.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Clears a recycled row and restores the default album bitmap. This is needed because the
		 * binding below sets only fields whose values are non-empty, so a reused row would
		 * otherwise show another album's content.
		 */
		protected void resetViewHolder(ViewHolder vh) {
			vh.albumTopic.setText(null);
			vh.albumTime.setText(null);
			vh.albumBigImg
					.setImageBitmap(BrivarelApplication.getDefaultAlbumBitmap());
			vh.albumCount.setText(null);
			vh.albumDescContent.setText(null);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Takes the scroll state once for this bind.
			boolean isBusy = isBusy();
			ViewHolder mViewHolder;
			if (convertView == null) {
				mViewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.albumpage_item, null);
				mViewHolder.albumBigImg = (AlbumImage) convertView
						.findViewById(R.id.album_item_mainbg);
				mViewHolder.albumCount = (TextView) convertView
						.findViewById(R.id.album_item_count);
				mViewHolder.albumTime = (TextView) convertView
						.findViewById(R.id.album_item_time);
				mViewHolder.albumTopic = (TextView) convertView
						.findViewById(R.id.album_item_topic);
				mViewHolder.albumDescContent = (TextView) convertView
						.findViewById(R.id.album_item_description_content);
				// The recycle list is created lazily when the first row is inflated.
				if (mOnRecycleImages == null) {
					mOnRecycleImages = new Vector<Album>();
				}
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
				// 清除复用视图的旧内容
				resetViewHolder(mViewHolder);
			}

			Album album = this.mAlbums.get(position);
			// 已在列表中则先删除
			if (mOnRecycleImages.contains(album)) {
				mOnRecycleImages.remove(album);
			}
			// 加到末尾
			mOnRecycleImages.add(album);
			// 如果超过10个，将最先那个回收
			if (mOnRecycleImages.size() > 10) {
				Album tempAlbum = mOnRecycleImages.elementAt(0);
				tempAlbum.releaseImage();
				mOnRecycleImages.remove(tempAlbum);
			}
			String url = album.getImageURL();
			String count = String.valueOf(album.getProductCount());
			String time = album.getCreaateDate();
			String topic = album.getTitle();
			String desc = album.getDescription();
			if (!TextUtils.isEmpty(url)) {
				Object[] param = new Object[] { album };
				mViewHolder.albumBigImg.updateViewData(param, url);
				// While the list scrolls, only the view data is set. The real download waits for
				// the refresh on idle.
				if (!isBusy) {
					mViewHolder.albumBigImg.downloadRealBitmap();
				}
			}
			if (!TextUtils.isEmpty(time)) {
				// The creation date must be a numeric string; any other non-empty value makes
				// parseLong throw NumberFormatException.
				mViewHolder.albumTime.setText(CalenderUtil.getDateTime(Long
						.parseLong(time)));
			}
			if (!TextUtils.isEmpty(topic)) {
				mViewHolder.albumTopic.setText(topic);
			}

			if (!TextUtils.isEmpty(count)) {
				mViewHolder.albumCount.setText(count);
			}

			if (!TextUtils.isEmpty(desc)) {
				Font font = new Font();
				// The description is split by StringUtil.format using a Font and two scaled sizes.
				// The lines are then joined back with a newline after each one, including the
				// last.
				Vector<String> lines = StringUtil.format(desc, font,
						Settings.getSize(200), Settings.getSize(200));
				int size = lines.size();
				StringBuffer sbf = new StringBuffer();
				for (int i = 0; i < size; i++) {
					sbf.append(lines.elementAt(i) + "\n");
				}
				mViewHolder.albumDescContent.setText(sbf.toString());
				mViewHolder.albumDescContent.setTextColor(album.getFontColor());
			}

			return convertView;
		}

		class ViewHolder {
			public TextView albumCount;

			public AlbumImage albumBigImg;

			public TextView albumTime;

			public TextView albumTopic;

			public TextView albumDescContent;
		}

	}

	@Override
	public boolean handleMessage(Message arg0) {
		if (arg0.what == UPDATE_PAGE) {
			mLoadingLinearLayout.setVisibility(View.GONE);

			// A null result, a null album list or an empty album list returns false without
			// caching and without reaching Page.
			AlbumData data = (AlbumData) arg0.obj;
			if (data == null)
				return false;

			Vector<Album> albums = data.getAlbum();

			if (null == albums)
				return false;
			if (null != albums && albums.size() <= 0)
				return false;

			AlbumData oldAlbumData = DataManager.getInstance().getAlbumData();
			// New data is always cached. The list is rebuilt and the old bitmaps freed only when
			// the version differs from the one shown at start.
			DataManager.getInstance().setAlbumData(data);
			if (!this.mAlbumVersion.equals(data.getVersion())) {
				// The previous data's bitmaps are released before its list is replaced.
				DataManager.getInstance().releaseAlbumsBmp(oldAlbumData);
				this.initLayout(data.getAlbum());
			}

			DataManager.getInstance().saveAlbumDataAsync();

		} else if (arg0.what == UPDATE_FAIL) {
			mLoadingLinearLayout.setVisibility(View.GONE);
			showToast("网络异常，请检查您的网络设置!");

		}
		// UPDATE_FAIL, accepted updates and any other code continue to Page.
		return super.handleMessage(arg0);
	}

	@Override
	public void loadData(Object arg0, Object arg1) {
		// Both values non-null means a result from one of the two handlers. A null from the image
		// handler is ignored, and any other null posts UPDATE_FAIL.
		if (arg0 != null && arg1 != null) {
			if (arg0 == AlbumDataHandler.getInstance()) {
				postMessage(AlbumPage.UPDATE_PAGE, arg1);
			}
			if (arg0 == ImageDataHandler.getInstance()) {
				postMessage(AlbumPage.UPDATE_IMAGE, arg1);
			}
		} else {
			if (arg0 == ImageDataHandler.getInstance()) {

			} else {
				postMessage(AlbumPage.UPDATE_FAIL);
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

		// The position indexes the vector cached in DataManager, not the adapter's vector.
		AlbumData data = DataManager.getInstance().getAlbumData();
		if (data == null)
			return;
		Vector<Album> albums = data.getAlbum();
		if (albums == null)
			return;
		if (albums != null && albums.size() == 0) {
			return;
		}

		// Any failure here, such as an out-of-range position, is swallowed.
		try {
			Album album = albums.get(pos);
			Hashtable<String, String> param = new Hashtable<String, String>();
			// Opens the product list with this album's title and ID, and with show_hot_new set to
			// "0".
			param.put("title", album.getTitle());
			param.put("show_hot_new", "0");
			param.put("album", album.getID());
			PageManager.getInstance().showProductList(param);
		} catch (Exception e) {
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Releases every tracked album image. The list keeps its entries, so later binds find them
		// again.
		if (mOnRecycleImages != null) {
			int size = mOnRecycleImages.size();
			for (int i = 0; i < size; i++) {
				mOnRecycleImages.elementAt(i).releaseImage();
			}
		}
	}
}
