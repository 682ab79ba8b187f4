package com.brivarel.application.page;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivarel.application.adapter.MessageListAdapter;
import com.brivarel.application.structures.ResultData;
import com.brivarel.data.DataManager;
import com.brivarel.data.FollowOrCancelDataHandler;
import com.brivarel.data.GetNewNoticeListDataHandler;
import com.brivarel.data.GetUserInfoDataHandler;
import com.brivarel.data.IgnoreAllDataHandler;
import com.brivarel.data.ImageDataHandler;
import com.brivarel.data.LogoutDataHandler;
import com.brivarel.data.messages.Message;
import com.brivarel.data.user.User;
import com.brivarel.data.user.UserInfo;
import com.brivarel.engine.base.Task;
import com.brivarel.engine.io.HttpProtocol;
import com.brivarel.entry.BrivarelApplication;
import com.brivarel.platform.Settings;
import com.brivarel.shopytj2.entry.R;

import java.io.File;
import java.util.Vector;

public class UserCenterPage extends Page {
	private User mUser;
	private User mCurrentUser;
	private ImageView mHeadImg;
	private TextView mUserName;
	private TextView mUserLevel;
	private TextView mUserDesc;
	private Button mModifyBtn;
	private TextView mGreenBean;
	private TextView mGoldBean;
	private TextView mMyAttention;
	private TextView mMyFans;
	private LinearLayout mMyAttentionBtn;
	private LinearLayout mMyFansBtn;
	private RelativeLayout mPrivateLetter;
	private RelativeLayout mMyLike;
	private RelativeLayout mLogoutLayout;
	private TextView mWhoseWealth;
	private Button mBackBtn;
	private LinearLayout mWhoseFollowSend; // 朋友进入用户中心后的写私信和关注部分。
	private Button mSendBtn; // 写私信按钮
	private Button mFollowBtn; // 关注按钮
	private ImageView mVipImg;
	private TextView mWhoseTopicDesc;
	private TextView mWhoseTopicCount;
	private TextView friendAttention;
	private TextView friendFans;
	private RelativeLayout mWhoseTopicLayout; // 话题
	private TextView mNewTopicMsg; // 新主题消息数
	private TextView mMyLikeTextView;
	private TextView mWhoseCollection; // 收藏的宝贝
	private Button mBtnMine;
	private LinearLayout myAttentionFansLayout; // 我的关注和粉丝
	private LinearLayout friendAttentionFansLayout; // 用户的关注和粉丝
	private LinearLayout friendAttentionBtn;
	private LinearLayout friendFansBtn;
	private LinearLayout mRootLayout;
	private LinearLayout mSearchFriend; // 猜你认识的人
	/**
	 * Starts true. Only friendUI sets it to false.
	 */
	private boolean isSelf = true;
	private String uid;
	private Vector<Message> mNoticeListMessage;
	MessageListAdapter mAdapter;
	private PopupWindow mPopupWindow;
	private final static int UPDATE_PAGE = 10;
	private final static int UPDATE_IMAGE = 11;
	private final static int UPDATE_FAIL = 12;
	private final static int UPDATE_USER = 13;
	private final static int LOGOUT = 14;
	private final static int UPDATE_FOLLOW = 15;
	private final static int NEW_NOTICELIST = 16;
	private ProgressDialog mProgressDialog;
	private ProgressDialog mExitProgressDialog;
	/**
	 * -1 means no tapped notice is waiting to be removed.
	 */
	private int mRemoveIndex = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPageState = 7;
		setContentView(R.layout.usercenterpage);
		mBackBtn = (Button) findViewById(R.id.top_back_btn);
		mHeadImg = (ImageView) findViewById(R.id.head_img);
		mUserName = (TextView) findViewById(R.id.user_name);
		mUserLevel = (TextView) findViewById(R.id.user_level);
		mUserDesc = (TextView) findViewById(R.id.user_desc);
		mModifyBtn = (Button) findViewById(R.id.modify_btn);
		mGreenBean = (TextView) findViewById(R.id.green_bean);
		mGoldBean = (TextView) findViewById(R.id.gold_bean);
		mMyAttention = (TextView) findViewById(R.id.my_attention);
		mMyFans = (TextView) findViewById(R.id.my_fans);
		mMyAttentionBtn = (LinearLayout) findViewById(R.id.my_attention_btn);
		mMyFansBtn = (LinearLayout) findViewById(R.id.my_fans_btn);
		mPrivateLetter = (RelativeLayout) findViewById(R.id.private_letter);
		mMyLike = (RelativeLayout) findViewById(R.id.my_like);
		mMyLikeTextView = (TextView) findViewById(R.id.whose_like);
		mLogoutLayout = (RelativeLayout) findViewById(R.id.logout_btn);
		mWhoseWealth = (TextView) findViewById(R.id.whose_wealth);
		mWhoseFollowSend = (LinearLayout) findViewById(R.id.whose_send_follow);
		mSendBtn = (Button) findViewById(R.id.send_btn);
		mFollowBtn = (Button) findViewById(R.id.follow_btn);
		mMyFansNewCount = (TextView) findViewById(R.id.my_fans_count_msg);
		mLetterNewCount = (TextView) findViewById(R.id.private_letter_msg);
		mVipImg = (ImageView) findViewById(R.id.vip);
		mWhoseTopicDesc = (TextView) findViewById(R.id.whose_topic_desc);
		mWhoseTopicCount = (TextView) findViewById(R.id.whose_topic_count);
		mWhoseTopicLayout = (RelativeLayout) findViewById(R.id.whose_topic);
		mNewTopicMsg = (TextView) findViewById(R.id.new_topic_msg);
		mWhoseCollection = (TextView) findViewById(R.id.whose_collection);
		mRootLayout = (LinearLayout) findViewById(R.id.root_layout);
		myAttentionFansLayout = (LinearLayout) findViewById(R.id.my_attention_fans);
		friendAttentionFansLayout = (LinearLayout) findViewById(R.id.friend_attention_fans);
		friendAttention = (TextView) findViewById(R.id.friend_attention);
		friendAttentionBtn = (LinearLayout) findViewById(R.id.friend_attention_btn);
		friendFans = (TextView) findViewById(R.id.friend_fans);
		friendFansBtn = (LinearLayout) findViewById(R.id.friend_fans_btn);
		mSearchFriend = (LinearLayout) findViewById(R.id.find_friend_layout);
		mNewAlbumText = (TextView) findViewById(R.id.album_new_msg);
		mNewActivityText = (TextView) findViewById(R.id.activity_new_msg);
		mNewResultText = (TextView) findViewById(R.id.result_new_msg);

		mMyLike.setOnClickListener(this);
		mPrivateLetter.setOnClickListener(this);
		mModifyBtn.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
		mMyFansBtn.setOnClickListener(this);
		mMyAttentionBtn.setOnClickListener(this);
		friendAttentionBtn.setOnClickListener(this);
		friendFansBtn.setOnClickListener(this);
		mLogoutLayout.setOnClickListener(this);
		mSendBtn.setOnClickListener(this);
		mFollowBtn.setOnClickListener(this);
		mSearchFriend.setOnClickListener(this);
		mWhoseTopicLayout.setOnClickListener(this);
		Button mBtnIndex = (Button) findViewById(R.id.category_index_btn);
		mBtnIndex.setOnClickListener(this);
		Button mBtnProductList = (Button) findViewById(R.id.category_shopping_btn);
		mBtnProductList.setOnClickListener(this);
		Button mBtnAlbum = (Button) findViewById(R.id.category_album_btn);
		mBtnAlbum.setOnClickListener(this);
		mBtnMine = (Button) findViewById(R.id.category_center_btn);
		mBtnMine.setOnClickListener(this);
		Button mBtnActivity = (Button) findViewById(R.id.category_baike_btn);
		mBtnActivity.setOnClickListener(this);
		mUser = UserInfo.getInstance().getUser();
		// With no logged-in user, only a user-info fetch is started. Intent extras are not read,
		// and the views keep their layout defaults until the fetch returns.
		if (mUser == null) {
			GetUserInfoDataHandler.getInstance().publishTask(this);
		} else {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				uid = bundle.getString("uid");
				mCurrentUser = getIntent().getParcelableExtra("user_key");
			}
			if (!TextUtils.isEmpty(uid)) {// 处理好友的userid
				friendUI(uid);
			} else {
				if (mCurrentUser == null) {
					// 自己
					isSelf = true;
					mCurrentUser = mUser;
				}
				// 我的中心
				if (mCurrentUser.getUserId().equals(mUser.getUserId())) {
					isSelf = true;
					mBtnMine.setBackgroundResource(R.drawable.cate_my_pressed);
					myAttentionFansLayout.setVisibility(View.VISIBLE);
					friendAttentionFansLayout.setVisibility(View.GONE);
					GetUserInfoDataHandler.getInstance().publishTask(this);
					mCurrentUser = mUser;
					// description
					mMyLikeTextView.setText("我的喜欢");
					mWhoseTopicDesc.setText("我的话题");
					mModifyBtn.setVisibility(View.VISIBLE);
					mPrivateLetter.setVisibility(View.VISIBLE);
					mLogoutLayout.setVisibility(View.VISIBLE);
					mMyFansNewCount.setVisibility(View.VISIBLE);
					mLetterNewCount.setVisibility(View.VISIBLE);
					mWhoseWealth.setText("我的财富：");
					mWhoseFollowSend.setVisibility(View.GONE);
					// The password notice shows at most once, because the flag is cleared right
					// after showing it. The new-notice list is fetched only when that notice is
					// not shown, so the two popups never open together.
					if (Settings.getInstance().isUpdatePassword()) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								this);
						builder.setTitle("提示")
								.setMessage(
										"恭喜您成功升级到乐购商城全新个人帐号系统，初始密码是您手机号的后六位数字，您也随时可以在个人中心设置新的密码")
								.setPositiveButton("设置密码",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												PageManager.getInstance()
														.showChangePwd();
											}
										}).setNegativeButton("忽略", null).show();
						Settings.getInstance().setUpdatePassword(false);
					} else {
						GetNewNoticeListDataHandler.getInstance().publishTask(
								this);
					}
				} else {
					friendUI(mCurrentUser.getUserId());
				}
			}
			if (isSelf) {
				mShouldUpdateUserMsg = false;
			}
		}

	}

	/**
	 * Fields are reset to placeholder text until the fetch returns. The progress dialog is closed
	 * by UPDATE_USER or UPDATE_FAIL.
	 */
	private void friendUI(String uid) {
		isSelf = false;
		mBtnMine.setBackgroundResource(R.drawable.cate_my_btn);
		friendAttentionFansLayout.setVisibility(View.VISIBLE);
		myAttentionFansLayout.setVisibility(View.GONE);
		mUserLevel.setText("");
		mUserDesc.setText("她很懒，什么都没写哦");
		mGoldBean.setText("金豆：粒");
		mGreenBean.setText("乐豆：粒");
		// 认证信息
		mVipImg.setVisibility(View.INVISIBLE);
		// 关注/粉丝
		friendAttention.setText("");
		friendFans.setText("");
		mWhoseTopicCount.setText("已发表篇帖子");
		mHeadImg.setImageBitmap(BrivarelApplication.getDefaultPersonBitmap());
		mHeadImg.setBackgroundColor(Color.WHITE);
		// 取数据
		GetUserInfoDataHandler.getInstance().publishTask(this, uid);
		// 显示ProgressDialog
		mProgressDialog = ProgressDialog.show(this, "", "正在获取数据，请稍后...");
		mProgressDialog.setCancelable(true);
		mMyLikeTextView.setText("她的推荐");
		mWhoseTopicDesc.setText("她的话题");
		mModifyBtn.setVisibility(View.GONE);
		mPrivateLetter.setVisibility(View.GONE);
		mLogoutLayout.setVisibility(View.GONE);
		mMyFansNewCount.setVisibility(View.GONE);
		mLetterNewCount.setVisibility(View.GONE);
		mWhoseWealth.setText("TA的财富：");
		mWhoseFollowSend.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This only fills mCurrentUser when no friend uid was given and no user was passed in the
		// intent.
		if (TextUtils.isEmpty(uid) && mCurrentUser == null) {
			mCurrentUser = UserInfo.getInstance().getUser();
		}
		if (isSelf) {
			mCurrentUser = UserInfo.getInstance().getUser();
			// mRemoveIndex is set when a notice item is tapped. On return, that item is dropped
			// from the list once and the index goes back to -1. The range check skips the removal
			// if the list has shrunk since the tap. The popup closes once no notices remain.
			if (mRemoveIndex != -1 && mNoticeListMessage != null) {
				if (mRemoveIndex >= 0 && mRemoveIndex < mNoticeListMessage.size())
					mNoticeListMessage.remove(mRemoveIndex);
				mRemoveIndex = -1;
				if (mAdapter != null)
					mAdapter.notifyDataSetChanged();
				if (mNoticeListMessage.size() <= 0 && mPopupWindow != null) {
					mPopupWindow.dismiss();
				}
			}
		}
		refresh(mCurrentUser);
		// 更新新的粉丝、私信、主贴回复数，更新总新
		updateNewFriendLetterResult();
	}

	private void refresh(User user) {
		if (user != null) {
			if (!TextUtils.isEmpty(user.getNickName()))
				mUserName.setText(user.getNickName());
			if (!TextUtils.isEmpty(user.getLevel()))
				mUserLevel.setText(user.getLevel());
			if (!TextUtils.isEmpty(user.getSignature()))
				mUserDesc.setText(user.getSignature());
			else
				mUserDesc.setText("她很懒，什么都没写哦");
			if (!TextUtils.isEmpty(user.getGoldBean()))
				mGoldBean.setText("金豆：" + user.getGoldBean() + "粒");
			if (!TextUtils.isEmpty(user.getGreenBean()))
				mGreenBean.setText("乐豆：" + user.getGreenBean() + "粒");
			if (!TextUtils.isEmpty(user.getLikedCount())) {
				mMyAttention.setText(user.getLikedCount());
				friendAttention.setText(user.getLikedCount());
			}
			// 认证信息
			if (TextUtils.isEmpty(user.getIscertificate())) {
				mVipImg.setVisibility(View.INVISIBLE);
			} else {
				mVipImg.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(user.getFansCount())) {
				// One fixed nickname shows fixed text in place of its fan count.
				if ("悦小淘".equals(user.getNickName())) {
					mMyFans.setText("很多很多");
					friendFans.setText("很多很多");
				} else {
					mMyFans.setText(user.getFansCount());
					friendFans.setText(user.getFansCount());
				}
			}
			if (!TextUtils.isEmpty(user.getPostscount()))
				mWhoseTopicCount.setText("已发表" + user.getPostscount()
						+ "篇帖子");
			// The reply badge is visible only on the own center with a count above 0.
			if (!TextUtils.isEmpty(user.getPostreplayscount())) {
				mNewTopicMsg.setText(user.getPostreplayscount());
				// 比较用户数据是否是自己的
				if (isSelf) {
					int count = Integer.parseInt(user.getPostreplayscount());
					if (count > 0) {
						mNewTopicMsg.setVisibility(View.VISIBLE);
					} else {
						mNewTopicMsg.setVisibility(View.GONE);
					}
				} else {
					mNewTopicMsg.setVisibility(View.GONE);
				}
			}
			mWhoseCollection.setText("已收藏" + user.getFavecount()
					+ "件宝贝");
			if (!TextUtils.isEmpty(user.getUrl())) {
				// On the own center, the cached head bitmap is reused unless it is missing or
				// recycled. Only then is it fetched again.
				if (isSelf) {
					Bitmap bmp = UserInfo.getInstance().getBitmap();
					if (bmp != null && !bmp.isRecycled()) {
						mHeadImg.setImageBitmap(bmp);
						mHeadImg.setBackgroundColor(Color.WHITE);
					} else {
						Object[] param = { mHeadImg };
						ImageDataHandler.getInstance().publishTask(this,
								user.getUrl(), param);

					}
				} else {
					Object[] param = { mHeadImg };
					ImageDataHandler.getInstance().publishTask(this,
							user.getUrl(), param);
				}

			}
			// The follow button is styled only on other users' pages.
			if (mCurrentUser != null && !isSelf) {
				mFollowBtn.setText(getStatusByType(mCurrentUser.getState()));
				if (mCurrentUser.getState() == 1
						|| mCurrentUser.getState() == 3) {
					mFollowBtn
							.setBackgroundResource(R.drawable.been_attention_btn);
					mFollowBtn.setTextColor(Color.parseColor("#ff5b5b5b"));
				} else {
					mFollowBtn.setBackgroundResource(R.drawable.attention_btn);
					mFollowBtn.setTextColor(Color.WHITE);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// super.onClick runs for every view. The cases below run only once a user is known.
		if (mCurrentUser != null) {
			switch (v.getId()) {
			case R.id.category_center_btn:
				// On a friend's page, the center tab opens a new own-center page for the logged-in
				// user.
				if (!isSelf) {
					Intent in = new Intent();
					in.putExtra("user_key", mUser);
					in.setClass(this, UserCenterPage.class);
					startActivity(in);
				}
				break;
			case R.id.disable_btn:
				// The ignore-all button lives in the popup and is routed here. The counters are
				// cleared on the logged-in user and on mCurrentUser, which are the same object on
				// the own center.
				IgnoreAllDataHandler.getInstance().publishTask(this);
				if (mPopupWindow != null)
					mPopupWindow.dismiss();
				User user = UserInfo.getInstance().getUser();
				user.setNewfanscount(String.valueOf(0));
				user.setNewmessagecount(String.valueOf(0));
				user.setPostreplayscount(String.valueOf(0));
				user.setTotalnews(String.valueOf(0));
				user = mCurrentUser;
				user.setNewfanscount(String.valueOf(0));
				user.setNewmessagecount(String.valueOf(0));
				user.setPostreplayscount(String.valueOf(0));
				user.setTotalnews(String.valueOf(0));

				// 更新通知
				updateNewFriendLetterResult();
				break;
			case R.id.modify_btn:
				PageManager.getInstance().showModifyUserInfo();
				break;
			case R.id.send_btn:
				PageManager.getInstance().showTalkpage(mCurrentUser);
				break;
			case R.id.follow_btn:
				// States 0 and 2 send a follow and states 1 and 3 send a cancel. Any other state
				// sends nothing.
				if (mCurrentUser.getState() == 0
						|| mCurrentUser.getState() == 2) {
					Object[] param = { mCurrentUser };
					FollowOrCancelDataHandler.getInstance().publishFollowTask(
							this, mUser.getUserId(), mCurrentUser.getUserId(),
							param);
				}

				else if (mCurrentUser.getState() == 1
						|| mCurrentUser.getState() == 3) {
					Object[] param2 = { mCurrentUser };
					FollowOrCancelDataHandler.getInstance()
							.publishCancelFollowTask(this, mUser.getUserId(),
									mCurrentUser.getUserId(), param2);
				}
				break;
			case R.id.my_attention_btn:
			case R.id.friend_attention_btn:
				PageManager.getInstance().showFriendList("follow",
						mCurrentUser);
				break;
			case R.id.my_fans_btn:
			case R.id.friend_fans_btn:
				PageManager.getInstance().showFriendList("fans", mCurrentUser);
				// 更新新的粉丝
				if (UserInfo.getInstance().getUser() != null && isSelf) {
					User tempUser = UserInfo.getInstance().getUser();
					// Opening the fans list lowers the total by one and clears the new-fans count.
					// Opening topics instead lowers the total by the full reply count, for example
					// 5 total minus 3 replies leaves 2.
					int totalNewsCount = subNumbers(tempUser.getTotalnews(), "1");
					tempUser.setTotalnews(String.valueOf(totalNewsCount));
					tempUser.setNewfanscount("0");
				}
				break;
			case R.id.find_friend_layout:
				PageManager
						.getInstance()
						.showWebView("http://www.shopstreet.example/Wap/User",
								"搜索好友");
				break;
			case R.id.private_letter:
				// 获取到跳转到私信列表的信息。
				PageManager.getInstance().showPrivateLetter();
				break;
			case R.id.my_like:
				if (mCurrentUser != null) {
					if (mCurrentUser.getUserId().equals(mUser.getUserId())) {
						PageManager.getInstance().showMyFavorite();
					} else {
						PageManager.getInstance().showFavorite(
								mCurrentUser.getUserId(),
								mCurrentUser.getNickName());
					}
				}
				break;
			case R.id.whose_topic:
				PageManager.getInstance().showWebView(
						"http://www.shopstreet.example/forum/mybar"
								+ "?userid=" + mCurrentUser.getUserId(),
						mCurrentUser.getNickName());
				// Topic counters are only adjusted on the own center. A friend's topics leave the
				// logged-in user's counts alone.
				if (UserInfo.getInstance().getUser() != null && isSelf) {
					User tempUser = UserInfo.getInstance().getUser();
					int totalNewsCount = subNumbers(tempUser.getTotalnews(),
							tempUser.getPostreplayscount());
					tempUser.setTotalnews(String.valueOf(totalNewsCount));
					tempUser.setPostreplayscount("0");
				}
				break;
			case R.id.logout_btn:
				showLogOutDialog();
				break;
			}
		}
	}

	@Override
	public void loadData(Object dataHandler, Object data) {
		// A null handler or null data always ends in UPDATE_FAIL. Handlers are matched by identity
		// against their singletons, so data from any other handler posts nothing.
		if (dataHandler != null && data != null) {
			if (dataHandler == ImageDataHandler.getInstance()) {
				postMessage(UPDATE_IMAGE, data);
			} else if (dataHandler == GetUserInfoDataHandler.getInstance()) {
				postMessage(UPDATE_USER, data);
			} else if (dataHandler == LogoutDataHandler.getInstance()) {
				postMessage(LOGOUT, data);
			} else if (dataHandler == FollowOrCancelDataHandler.getInstance()) {
				postMessage(UPDATE_FOLLOW, data);
			} else if (dataHandler == GetNewNoticeListDataHandler.getInstance()) {
				postMessage(NEW_NOTICELIST, data);
			}
		} else {
			postMessage(UPDATE_FAIL);
		}
	}

	@Override
	public boolean handleMessage(android.os.Message msg) {
		// The task parameter's first element is the target ImageView, as set by the publishTask
		// calls in refresh(). A null or recycled bitmap falls back to the default person image.
		if (msg.what == UPDATE_IMAGE) {
			try {
				Task task = (Task) msg.obj;
				Bitmap bmp = (Bitmap) task.getData();
				Object[] datas = (Object[]) task.getParameter();
				ImageView view = (ImageView) datas[0];
				if (bmp != null && !bmp.isRecycled()) {
					view.setImageBitmap(bmp);
					view.setBackgroundColor(Color.WHITE);
				} else {
					view.setImageBitmap(BrivarelApplication
							.getDefaultPersonBitmap());
					view.setBackgroundColor(Color.WHITE);
				}
			} catch (Exception e) {

			}
		} else if (msg.what == PageManager.NEWMESSAGE) {// 更新新的主题帖回复次数
			// Only the four new-message counters are copied onto mCurrentUser. The message goes to
			// the superclass's handleMessage only when this page is not the own center.
			if (isSelf) {
				if (msg.obj != null && msg.obj instanceof User) {
					User user = (User) msg.obj;
					mCurrentUser.setNewfanscount(user.getNewfanscount());
					mCurrentUser.setNewmessagecount(user.getNewmessagecount());
					mCurrentUser
							.setPostreplayscount(user.getPostreplayscount());
					mCurrentUser.setTotalnews(user.getTotalnews());

				}
				updateNewFriendLetterResult();
				return true;
			}
		} else if (msg.what == NEW_NOTICELIST) {
			if (msg.obj == null)
				return false;
			if (msg.obj instanceof Vector) {
				mNoticeListMessage = (Vector<Message>) msg.obj;
				if (mNoticeListMessage.size() > 0) {
					popAwindow(mRootLayout, mNoticeListMessage);
				}
			}
		} else if (msg.what == UPDATE_FAIL) {
			// Only one dialog is dismissed per failure. The data-loading dialog takes precedence
			// over the logout dialog.
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			} else if (mExitProgressDialog != null
					&& mExitProgressDialog.isShowing()) {
				mExitProgressDialog.dismiss();
			}
			showToast("网络异常，请检查您的网络设置!");
		} else if (msg.what == UPDATE_USER) {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			Object obj = msg.obj;
			// A String result carries text to show instead of user data. The page keeps its
			// current values.
			if (obj instanceof User) {
				mCurrentUser = (User) obj;
				mergeUser(mCurrentUser);
				refresh(mCurrentUser);
				updateNewFriendLetterResult();
			} else if (obj instanceof String) {
				// 取不到数据
				showToast(String.valueOf(obj));
			}
		} else if (msg.what == LOGOUT) {
			if (mExitProgressDialog != null) {
				mExitProgressDialog.dismiss();
			}
			ResultData resultData = (ResultData) msg.obj;
			// Local login state is cleared only on code "200". On any other code the progress
			// dialog closes and the page stays logged in.
			if ("200".equals(resultData.getCode())) {
				UserInfo.getInstance().setUser(this, null);
				DataManager.getInstance().setFriendUsers(null);
				HttpProtocol.AutoLoginCookie = null;
				File file = new File(Settings.getProgramRootDir()
						+ "autologin.txt");
				if (file.exists()) {
					file.delete();
				}
				UserInfo.getInstance().setBind(false);
				PageManager.getInstance().showIndex();
			}
		} else if (msg.what == UPDATE_FOLLOW) {
			// Any exception from casting or reading the result is swallowed, so the button keeps
			// its old text and style.
			Task task = (Task) msg.obj;
			Object[] datas = (Object[]) task.getParameter();
			try {
				ResultData resultData = (ResultData) task.getData();
				// Any one-character server message shows the fixed follow-success toast. Any other
				// message is shown as it is.
				if (resultData.getMessage().length() == 1) {
					showToast("添加关注成功!");
				} else {
					showToast(resultData.getMessage());
				}
				User user = (User) datas[0];
				// Following toggles between paired states: 0 and 1 swap, 2 and 3 swap. States 1
				// and 3 count as followed and 0 and 2 as not followed, which matches the button
				// styling below. The toggle is applied to the User passed with the task, not read
				// from the response.
				if (user.getState() == 3)
					user.setState(2);
				else if (user.getState() == 2)
					user.setState(3);
				else if (user.getState() == 1)
					user.setState(0);
				else if (user.getState() == 0)
					user.setState(1);
				// The button is redrawn from mCurrentUser, so it shows the toggle only while
				// mCurrentUser is still the object that was passed when the click was made.
				mFollowBtn.setText(getStatusByType(mCurrentUser.getState()));
				if (mCurrentUser.getState() == 1
						|| mCurrentUser.getState() == 3) {
					mFollowBtn
							.setBackgroundResource(R.drawable.been_attention_btn);
					mFollowBtn.setTextColor(Color.parseColor("#ff5b5b5b"));
				} else {
					mFollowBtn.setBackgroundResource(R.drawable.attention_btn);
					mFollowBtn.setTextColor(Color.WHITE);
				}
			} catch (Exception e) {

			}
		}
		return super.handleMessage(msg);
	}

	/**
	 * This copies fields onto the shared logged-in User instead of replacing it, so other holders
	 * of that object see the new values. Nothing changes unless the user ids match.
	 */
	private void mergeUser(User temp) {
		if (temp != null) {
			User user = UserInfo.getInstance().getUser();
			if (user != null && user.getUserId().equals(temp.getUserId())) {
				user.setFansCount(temp.getFansCount());
				user.setFavecount(temp.getFavecount());
				user.setFocusStatus(temp.getFocusStatus());
				user.setGoldBean(temp.getGoldBean());
				user.setGreenBean(temp.getGreenBean());
				user.setIscertificate(temp.getIscertificate());
				user.setLevel(temp.getLevel());
				user.setLikedCount(temp.getLikedCount());
				user.setNewfanscount(temp.getNewfanscount());
				user.setNewmessagecount(temp.getNewmessagecount());
				user.setNickName(temp.getNickName());
				user.setPostreplayscount(temp.getPostreplayscount());
				user.setPostscount(temp.getPostscount());
				user.setQQinfo(temp.getQQinfo());
				user.setRenreninfo(temp.getRenreninfo());
				user.setSignature(temp.getSignature());
				user.setSinainfo(temp.getSinainfo());
				user.setState(temp.getState());
				user.setTaobaoinfo(temp.getTaobaoinfo());
				user.setTotalnews(temp.getTotalnews());
				user.setType(temp.getType());
				user.setUrl(temp.getUrl());
				user.setUserId(temp.getUserId());
			}
		}
	}

	private void showLogOutDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("退出登录");
		builder.setMessage("您确定要退出账号么？");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						LogoutDataHandler.getInstance().publishTask(
								UserCenterPage.this);
						mExitProgressDialog = ProgressDialog.show(
								UserCenterPage.this, "", "正在退出...");
						mExitProgressDialog.setCancelable(true);
					}
				}).setNegativeButton("取消", null);
		builder.show();
	}

	/**
	 * 1 shows followed, 3 shows mutual follow, and 2 or any other value shows the plain follow
	 * label.
	 */
	private String getStatusByType(int type) {
		String state;
		switch (type) {
		case 1:
			state = "已关注";
			break;
		case 2:
			state = "关注";
			break;
		case 3:
			state = "互相关注";
			break;
		default:
			state = "关注";
			break;
		}
		return state;
	}

	/**
	 * 根据当前用户更新各个新消息新增加的消息
	 */
	public void updateNewFriendLetterResult() {
		// All three badges are hidden first, so a friend's page or a null user leaves them hidden.
		// An empty or unparsable count is treated as 0. Counts of 1 to 9 show the digit and
		// anything above 9 shows "N", for example 12 becomes "N".
		mMyFansNewCount.setVisibility(View.GONE);
		mLetterNewCount.setVisibility(View.GONE);
		mNewTopicMsg.setVisibility(View.GONE);
		if (isSelf) {
			User user = mCurrentUser;
			if (user != null) {
				String fansCount = user.getNewfanscount();
				String messageCount = user.getNewmessagecount();
				String postCount = user.getPostreplayscount();
				int fansSize = 0;
				int messageSize = 0;
				int postsize = 0;
				if (!TextUtils.isEmpty(fansCount))
					try {
						fansSize = Integer.parseInt(fansCount);
					} catch (Exception e) {
					}
				if (!TextUtils.isEmpty(messageCount))
					try {
						messageSize = Integer.parseInt(messageCount);
					} catch (Exception e) {
					}
				if (!TextUtils.isEmpty(postCount))
					try {
						postsize = Integer.parseInt(postCount);
					} catch (Exception e) {
					}
				if (fansSize > 0) {// 粉丝
					String tmpStr;
					if (fansSize > 9) {
						tmpStr = "N";
						mMyFansNewCount
								.setBackgroundResource(R.drawable.head_num);
					} else {
						tmpStr = Integer.toString(fansSize);
						mMyFansNewCount
								.setBackgroundResource(R.drawable.head_num);
					}
					mMyFansNewCount.setText(tmpStr);
					mMyFansNewCount.setVisibility(View.VISIBLE);
				} else
					mMyFansNewCount.setVisibility(View.GONE);

				if (messageSize > 0) {// 私信
					String tmpStr;
					if (messageSize > 9) {
						tmpStr = "N";
						mLetterNewCount
								.setBackgroundResource(R.drawable.head_num);
					} else {
						tmpStr = Integer.toString(messageSize);
						mLetterNewCount
								.setBackgroundResource(R.drawable.head_num);
					}
					mLetterNewCount.setText(tmpStr);
					mLetterNewCount.setVisibility(View.VISIBLE);
				} else
					mLetterNewCount.setVisibility(View.GONE);

				if (postsize > 0) {// 主帖回复
					String tmpStr;
					if (postsize > 9) {
						tmpStr = "N";
						mNewTopicMsg.setBackgroundResource(R.drawable.head_num);
					} else {
						tmpStr = Integer.toString(postsize);
						mNewTopicMsg.setBackgroundResource(R.drawable.head_num);
					}
					mNewTopicMsg.setText(tmpStr);
					mNewTopicMsg.setVisibility(View.VISIBLE);
				} else
					mNewTopicMsg.setVisibility(View.GONE);
			}
		}
	}

	/** 显示Popupwindow */
	private void popAwindow(View parent, final Vector<Message> messages) {
		if (messages != null) {
			// The window is built only on the first call. Later calls reuse the window, adapter
			// and item listener created here, including the message list captured at that time.
			if (mPopupWindow == null) {
				LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View v = mLayoutInflater.inflate(R.layout.popupwindow, null);
				ListView mListView = (ListView) v
						.findViewById(R.id.message_list);
				Button mDisableBtn = (Button) v.findViewById(R.id.disable_btn);
				Button mBackBtn = (Button) v.findViewById(R.id.pop_back_btn);
				mAdapter = new MessageListAdapter(this);
				mAdapter.setDatas(messages);
				mListView.setAdapter(mAdapter);
				mPopupWindow = new PopupWindow(v, Settings.getSize(320),
						Settings.getSize(540));
				mListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int pos, long id) {
								// The tap position is stored so onResume can remove this notice
								// after the user comes back.
								mRemoveIndex = pos;
								Message msg = messages.elementAt(pos);
								String url = msg.getUrl();
								if (!TextUtils.isEmpty(url)) {
									if (url.startsWith("client://")) {
										PageManager.getInstance()
												.showPage(url);
										// Opening a talk page lowers the total and the new-message
										// count by one each. A fans friend-list link lowers the
										// total by one and clears the new-fans count.
										if (url.indexOf("talkpage") != -1) {
											User tempUser = UserInfo
													.getInstance().getUser();
											int totalNewsCount = subNumbers(
													tempUser.getTotalnews(),
													"1");
											tempUser.setTotalnews(String
													.valueOf(totalNewsCount));
											// 新私信数减去一条
											int newMessageCount = subNumbers(
													tempUser.getNewmessagecount(),
													"1");
											tempUser.setNewmessagecount(String
													.valueOf(newMessageCount));
										} else if (url.indexOf("friendlist") != -1
												&& url.indexOf("fans") != -1) {
											User tempUser = UserInfo
													.getInstance().getUser();
											int totalNewsCount = subNumbers(
													tempUser.getTotalnews(),
													"1");
											tempUser.setTotalnews(String
													.valueOf(totalNewsCount));
											tempUser.setNewfanscount("0");
										}
									} else if (url.startsWith("http://")) {
										PageManager.getInstance()
												.showWebView(url,
														msg.getTitle());
									}
								}
							}
						});
				// The ignore-all click goes through this page's onClick, which does nothing while
				// mCurrentUser is null.
				mDisableBtn.setOnClickListener(this);
				mBackBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mPopupWindow != null)
							mPopupWindow.dismiss();
					}
				});
			}
			mPopupWindow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.rounded_corners_pop));
			mPopupWindow.setFocusable(true);
			mPopupWindow.update();
			// A failure to show the popup is ignored, and the popup stays hidden.
			try {
				mPopupWindow.showAtLocation(parent, Gravity.TOP, 0, 0);
			} catch (Exception e) {
			}
		}
	}
}
