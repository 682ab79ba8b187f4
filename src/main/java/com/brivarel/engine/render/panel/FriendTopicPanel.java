/*
 * Shows a share screen with two switchable lists: the user's friends, fetched page by page from
 * GetClientWeiboDataHandler, and phone contacts who are not yet friends. Results arrive through
 * loadData, are posted to mHandler, and only there are appended to mFriends and pushed into
 * FriendTopicAdapter. Paging state is split between pageNo (the next page to ask for) and
 * mLastPageNo (the page already asked for), and the page count is mirrored in DataManager. The
 * friend list is therefore kept across panel instances. Scrolling to the last row and stopping
 * asks for the next page and frees avatar bitmaps far from the visible rows.
 */
package com.brivarel.engine.render.panel;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivarel.application.adapter.FriendTopicAdapter;
import com.brivarel.application.page.PageManager;
import com.brivarel.data.DataManager;
import com.brivarel.data.GetClientWeiboDataHandler;
import com.brivarel.data.products.Product;
import com.brivarel.data.user.Friend;
import com.brivarel.data.user.User;
import com.brivarel.data.user.UserInfo;
import com.brivarel.engine.base.IDataHandler;
import com.brivarel.engine.render.widget.HeadImage;
import com.brivarel.shopytj2.entry.R;
import com.brivarel.util.Contact;

import java.util.Hashtable;
import java.util.Vector;

/*******************************************************************************
 * Program Name  : class FriendTopicPanel
 * Program Func. : 显示分享界面中好友和通讯录面板，并支持切换
 ******************************************************************************/
public class FriendTopicPanel extends LinearLayout implements
		View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		IDataHandler {
	
	private Product mProduct;            // 当前的Product
	private UserInfo mUser;              // 当前用户信息
	private Vector<User> mFriends;       // 好友数据向量
	private Vector<Contact.ContactCard> mContacts; // 本地联系人信息
	private Context mContext;
	
	/**
	 * Message codes sent from loadData and handled in mHandler; UPDATE_FAIL clears mLastPageNo so
	 * the failed page can be asked for again.
	 */
	private final static int UPDATE_PAGE = 1;// 更新页面
	private final static int UPDATE_FAIL = 2;// 取数据失败
	
	private View.OnClickListener mListener;
	/**
	 * One toggle shared by both headers: true means the next header click shows contacts, false
	 * means it shows friends.
	 */
	private boolean mUpDirection = true;    // 点击顶部后上下滚动方向

	// 数据更新Handler
	private Handler mHandler = new Handler(){
		// Runs on the thread whose Looper the Handler was created with, so the friend vector and
		// adapter are changed only there, not in loadData.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_PAGE:
				if (msg.obj != null) {
					Vector<User> friendsTemp = (Vector<User>)msg.obj;
					// An empty page changes nothing: pageNo stays put and mLastPageNo still equals
					// it, so requestData will not ask for that page again and paging stops.
					if (friendsTemp.size() != 0) {
						mFriends.addAll(friendsTemp);
						mFriendTopicAdapter.setDatas(mFriends);
						// The stored page number is the page just received, before the increment;
						// init reads it back and adds one to resume, e.g. after pages 0 and 1 it
						// stores 1 and a new panel asks for page 2.
						DataManager.getInstance().setUserPageNo(pageNo);
						pageNo ++;
						mFriendTopicAdapter.notifyDataSetChanged();
					} 
				} 
				break;
			case UPDATE_FAIL:
				mLastPageNo = -1;
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 好友列表Adapter
	 */
	private FriendTopicAdapter mFriendTopicAdapter;
	/**
	 * Next page to request; starts at 0 for a fresh friend list.
	 */
	private int pageNo = 0;
	/**
	 * Page last asked for, or -1 when none is pending or the last one failed; requestData compares
	 * it with pageNo to avoid duplicate requests.
	 */
	private int mLastPageNo = -1;
	private int firstItemIndex;
	private int endItemIndex;
	
	/**
	 * 好友与通讯录面板变量
	 */
	private Button mFriendBackButton;           //返回
	private RelativeLayout mFriendPanelLayout;
	private ImageView mFriendPointerImageView;  //好友列表指针
	private ListView mFriendListView;           //好友列表
	private LinearLayout mFriendListContainerLayout; //好友列表容器
	private RelativeLayout mContactPanelLayout;
	private ImageView mContactPointerImageView;     //通讯录指针
	private ListView mContactListView;              //通讯录列表
	
	public FriendTopicPanel(Context context) {
		super(context);
		this.mContext = context;
		initLayout();
		init();
	}

	public FriendTopicPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initLayout();
		init();
	}
	
	/**
	 * The back button has no handling of its own, so it does nothing until this is called.
	 */
	public void setListener(View.OnClickListener listenr) {
		this.mListener = listenr;

		this.mFriendBackButton.setOnClickListener(mListener);
	}

	private void initLayout() {
		LayoutInflater.from(mContext)
				.inflate(R.layout.friendtopic, this, true);
		
		this.mFriendBackButton = (Button) findViewById(R.id.friend_contact_back);
		
		this.mFriendPanelLayout = (RelativeLayout) findViewById(R.id.friend_panel);
		this.mFriendPointerImageView = (ImageView) findViewById(R.id.friend_top_pointer);
		this.mFriendListView = (ListView) findViewById(R.id.friend_list);
		this.mFriendListContainerLayout = (LinearLayout) findViewById(R.id.friendlist_container);
		// Lets the friend list container take the remaining height (weight 1) of the vertical
		// parent when it is visible.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);                
		params.weight = 1.0f;
		this.mFriendListContainerLayout.setOrientation(LinearLayout.VERTICAL);
		this.mFriendListContainerLayout.setLayoutParams(params);
		
		this.mContactPanelLayout = (RelativeLayout) findViewById(R.id.contact_panel);
		this.mContactPointerImageView = (ImageView) findViewById(R.id.friend_bottom_pointer);
		this.mContactListView = (ListView) findViewById(R.id.contact_list);
		
		// Both section headers go to onClick, where they flip between the two lists.
		this.mFriendPanelLayout.setOnClickListener(this);
		this.mContactPanelLayout.setOnClickListener(this);
	}

	/**
	 * Must run after initLayout, since it binds adapters and listeners to the views found there.
	 */
	private void init() {
		this.mUser = UserInfo.getInstance();

		// 初始化数据
		this.mFriends = DataManager.getInstance().getFriendUsers(); // 取好友列表
		// 创建Adapter绑定数据
		this.mFriendTopicAdapter = new FriendTopicAdapter(this.mContext);
		this.mFriendListView.setAdapter(this.mFriendTopicAdapter);
		// With no cached friends, page 0 is requested and an empty vector is stored in
		// DataManager, so later panels share this same vector and go to the else branch.
		if (mFriends == null) {
			// 如果userPage列表没有数据，则动态取数据
			requestData();
			DataManager.getInstance().setUserPageNo(this.pageNo);
			this.mFriends = new Vector<User>();
			DataManager.getInstance().setFriendUsers(this.mFriends);
		} else {
			// 如果userPage列表有数据，则为已下载
			this.mFriendTopicAdapter.setDatas(mFriends);
			this.mFriendTopicAdapter.notifyDataSetChanged();
			// Resumes from the cached page count: a stored 3 makes this panel request page 4.
			this.pageNo = DataManager.getInstance().getUserPageNo();
			DataManager.getInstance().setUserPageNo(this.pageNo);
			this.pageNo ++;
			requestData();
		}
		this.mFriendListView.setOnScrollListener(this);
		this.mFriendListView.setOnItemClickListener(this);

		// The contact list starts with no data because mContacts stays null until update() is
		// called.
		mContactListView.setAdapter(new ContactAdapter(mContext));
		
		if (this.mFriendListView != null)
			this.mFriendListView.postInvalidate();
		if (this.mContactListView != null)
			this.mContactListView.postInvalidate();
	}
	
	/**
	 * 异步请求当前页的好友数据，同一页不重复请求
	 */
	private void requestData() {
		// A page is requested at most once unless its request fails. mLastPageNo is set before the
		// user check, so with no current user the page still counts as requested.
		if (this.pageNo != this.mLastPageNo) {
			this.mLastPageNo = this.pageNo;
			// 取本人的User信息
			User user = UserInfo.getInstance().getUser();
			// Without a current user no request goes out, yet the page stays marked as requested.
			if (user != null) {
				GetClientWeiboDataHandler.getInstance().publishTask(this,
						user.getUserId(), "follow", pageNo);
			}
		}
	}
	
	/**
	 * 联系人集合更新
	 */
	public void update() {
		// Fetches contacts again and drops every card whose phone number is a key in the user's
		// friend table.
		mContacts = com.brivarel.data.user.Contact.getInstance().getContact(true);
		
		Hashtable<String, Friend> friendsList = mUser.getFriendList();
		// After a removal the index is stepped back one, so the card that shifted into slot i is
		// checked too; e.g. removing index 2 of 5 rechecks the new index 2.
		for(int i = 0; i < mContacts.size(); i++)
		{
			//在Contact列表里，除去已成为Friend的联系人
			Contact.ContactCard card = mContacts.elementAt(i);
			if (friendsList.containsKey(card.phoneNumber))
			{
				mContacts.remove(i);
				i--;
			}
		}
		// ContactAdapter keeps no observers, so rows are redrawn with invalidateViews rather than
		// a data-set notification.
		this.mContactListView.invalidateViews();
	}

	@Override
	public void onClick(View v) {
		// Contact rows, not list items, carry the click (ContactAdapter disables items), so the
		// card comes from the ContactHolder in the clicked view's tag.
		switch (v.getId())
		{
		case R.id.contact_card:
			ContactHolder cardHolder = (ContactHolder) v.getTag();
			Contact.ContactCard card = cardHolder.card;
			String phoneNo = card.phoneNumber;
			PageManager.getInstance().showTalkpageByPhone(phoneNo);
			break;
		case R.id.friend_panel:
			if (mUpDirection) {
				up();
			} else {
				down();
			}
			// Either header flips the same flag, so clicks alternate contacts, friends, contacts…
			// whichever header is tapped.
			mUpDirection = !mUpDirection;
			break;
		case R.id.contact_panel:
			if (mUpDirection) {
				up();
			} else {
				down();
			}
			mUpDirection = !mUpDirection;
			break;
		}
	}

	/**
	 * The product id is read in onItemClick, so this must be set before a friend row can be
	 * tapped.
	 */
	public void setProduct(Product product) {
		// 详情界面的Product信息
		this.mProduct = product;
	}

	/**
	 * Stops contact loading through a static call on the data-layer Contact class.
	 */
	public void onPause() {
		//停止所有的联系人数据加载
		com.brivarel.data.user.Contact.onPause();
	}

	/**
	 * 切换到通讯录列表显示状态
	 */
	private void up() {
		// Shows contacts, hides the friend container and swaps the two pointer images; down() is
		// the exact mirror.
		this.mContactListView.setVisibility(View.VISIBLE);
		this.mFriendListContainerLayout.setVisibility(View.GONE);
		this.mFriendPointerImageView
				.setBackgroundResource(R.drawable.choose_friend_shrink);
		this.mContactPointerImageView
				.setBackgroundResource(R.drawable.choose_friend_expansion);
	}

	/**
	 * 切换到好友列表显示状态
	 */
	private void down() {
		this.mFriendListContainerLayout.setVisibility(View.VISIBLE);
		this.mContactListView.setVisibility(View.GONE);
		this.mFriendPointerImageView
				.setBackgroundResource(R.drawable.choose_friend_expansion);
		this.mContactPointerImageView
				.setBackgroundResource(R.drawable.choose_friend_shrink);
	}

	/**
	 * The row position is used directly as an index into mFriends, the same vector handed to the
	 * adapter.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		User fuser = mFriends.elementAt(position);
		PageManager.getInstance().showTalkpage(mProduct.getProductId(), fuser);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Tracks the visible range for later use in onScrollStateChanged; the end is clamped to
		// the last row, e.g. first 10, visible 5, total 15 gives 15, clamped to 14.
		this.firstItemIndex = firstVisibleItem;
		this.endItemIndex = firstVisibleItem + visibleItemCount;
		if (this.endItemIndex >= totalItemCount)
			this.endItemIndex = totalItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 如果滑动进行加载
		int itemsLastIndex = mFriendTopicAdapter.getCount() - 1; // 数据集最后一项的索引
		int lastIndex = itemsLastIndex;
		// A next page is asked for only when scrolling stops with the last row visible, e.g. end
		// 14 and an adapter count of 15.
		if (scrollState == SCROLL_STATE_IDLE && this.endItemIndex == lastIndex) {
			this.mFriendTopicAdapter.setBusy(true);
			requestData();
		}

		// The adapter is flagged busy while scrolling; once idle, real avatars load for the rows
		// it has queued.
		if (scrollState == SCROLL_STATE_IDLE) {
			this.mFriendTopicAdapter.setBusy(false);
			scrollStateChanged(firstItemIndex, endItemIndex);
		} else {
			this.mFriendTopicAdapter.setBusy(true);
		}
	}
	
	/**
	 * 滚动状态改变后处理
	 * @param topIndex
	 * @param bottomIndex
	 */
	private void scrollStateChanged(int topIndex, int bottomIndex) {
		// Skipped only when both indexes are -1, before any scroll has set them.
		if (topIndex != -1 || bottomIndex != -1) {
			releaseImages(topIndex, bottomIndex);
			if (this.mFriendTopicAdapter.getRecycleImages() != null) {
				for (int i=0;i< this.mFriendTopicAdapter.getRecycleImages().size();i++) {
					this.mFriendTopicAdapter.getRecycleImages().elementAt(i).downloadRealBitmap();
				}
			}
		}
	}
	
	private void releaseImages(int topIndex, int bottomIndex) {
		// Nothing to release with no friends loaded.
		if (this.mFriends == null || (this.mFriends != null && this.mFriends.size() == 0)) {
            return;
        }
		int size = this.mFriends.size() ;
        if (topIndex == -1 && bottomIndex == -1) {// 如果为-1则一次性recycle掉所有
            for (int i = 0; i < size; i++) {
            	User user = this.mFriends.elementAt(i);
				if (user != null) {
					user.releaseBitmap();
				}
            }
            return;
        }

		// Keeps bitmaps for four rows above and below the visible range and frees the rest; e.g.
		// top 10, bottom 14 keeps rows 6 to 18.
		int postionOne = topIndex - 4;// topIndex为显示的第一条信息
		if (postionOne < 0) {
			postionOne = 0;
		}
		int postionTwo = bottomIndex + 4;// bottomIndex为显示的最后一条信息
		for (int i = 0; i < size; i++) {// postionOne到postionTwo范围之外的调用recycle
			if (postionOne > i || i > postionTwo) {
				User user = this.mFriends.elementAt(i);
				if (user != null) {
					user.releaseBitmap();
				}
			}
		}
	}

	/**
	 * Callback from the data handler; it only posts messages, leaving list changes to mHandler.
	 */
	@Override
	public void loadData(Object dataHandler, Object data) {
		// 方法必须要检查参数是否正确，回调函数是否成功调用,如果参数错误则不能进行后续的异步操作
		if (dataHandler == null || data == null) {
			// On UPDATE_FAIL the handler clears mLastPageNo so the same page can be requested again.
			Message message = new Message();
			message.what = UPDATE_FAIL;
			this.mHandler.sendMessage(message);
			
			return;
		}
		
		// 每个handler要分开处理
		if (dataHandler == GetClientWeiboDataHandler.getInstance()) {
			Message msg = new Message();
			msg.what = UPDATE_PAGE;
			msg.obj = data;
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Caches one contact row's views and the card it shows; getView stores it as the row view's
	 * tag.
	 */
	private static class ContactHolder
	{
		CheckBox check;
		ImageView face;
		TextView name;
		TextView number;
		
		LinearLayout contactCardLayout;
		
		Contact.ContactCard card;
	}
	
	/*******************************************************************************
	 * Program Name  : class ContactAdapter
	 * Program Func. : 联系人列表Adapter，使用联系人地址本作为数据源
	 ******************************************************************************/
	private class ContactAdapter implements ListAdapter
	{
		
		private Context mCtx;
		
		public ContactAdapter(Context context)
		{
			this.mCtx = context;
		}

		/**
		 * Every row is disabled, so the list itself never reports item clicks; taps reach onClick
		 * through each row's card layout.
		 */
		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public int getCount() {
			// Reports zero rows until update() has filled mContacts.
			return mContacts != null ? mContacts.size():0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Called only for positions below getCount, which is non-zero only once mContacts is
			// set.
			Contact.ContactCard item = mContacts.get(position);
			
			ContactHolder mSlidingHolder;
			
	        // A recycled row keeps its holder in the tag, so only new rows inflate the layout and
	        // look up views.
	        if (convertView == null)
	        {
	        	LayoutInflater inflater = LayoutInflater.from(mCtx);
	    		convertView = inflater.inflate(R.layout.contactpanel_item,
	    				null);
	        	
	            mSlidingHolder = new ContactHolder();
	            mSlidingHolder.check = (CheckBox) convertView.findViewById(R.id.contact_check);
	            mSlidingHolder.check.setVisibility(View.GONE);
	            mSlidingHolder.name = (TextView) convertView.findViewById(R.id.contact_name);
	            mSlidingHolder.number = (TextView) convertView.findViewById(R.id.contact_number);
	            mSlidingHolder.face = (ImageView) convertView.findViewById(R.id.contact_face);
	            mSlidingHolder.contactCardLayout = (LinearLayout) convertView.findViewById(R.id.contact_card);
	            
	            convertView.setTag(mSlidingHolder);
	        }
	        else 
	        {
	        	mSlidingHolder = (ContactHolder) convertView.getTag();
	        }
	        
	        mSlidingHolder.card = item;

        	mSlidingHolder.face.setImageResource(item.faceRes);
        	mSlidingHolder.name.setText(item.name);
        	mSlidingHolder.number.setText(item.phoneNumber);

        	// Set on every bind so a recycled row's listener always goes to this panel's onClick.
        	mSlidingHolder.contactCardLayout.setOnClickListener(FriendTopicPanel.this);

			return convertView;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isEmpty() {
			if (mContacts == null || mContacts.size() <= 0)
				return true;
			else return false;
		}

		/**
		 * Observers are not kept, so the list hears of no changes through them.
		 */
		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
		}
		
	}
}
