/*
 * Shows a paged list of fans or followed users for the user passed in the intent, or else the
 * logged-in user, and loads the next page when the list is scrolled to its end. Handler results
 * arrive in loadData, which turns them into messages by checking which handler sent them;
 * handleMessage then updates the user vector, the adapter and the empty-state views. If no
 * logged-in user is cached, a user-info request runs first, and its result calls initData, which
 * sets the title and requests page zero. Scroll callbacks track the visible rows so that bitmaps
 * far from view are released and nearby ones reloaded, and onStop drops them all.
 */
package com.brivarel.application.page;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivarel.application.adapter.FriendAdapter;
import com.brivarel.application.structures.ResultData;
import com.brivarel.data.DataManager;
import com.brivarel.data.FollowOrCancelDataHandler;
import com.brivarel.data.GetClientWeiboDataHandler;
import com.brivarel.data.GetUserInfoDataHandler;
import com.brivarel.data.user.User;
import com.brivarel.data.user.UserInfo;
import com.brivarel.engine.base.Task;
import com.brivarel.engine.render.widget.HeadImage;
import com.brivarel.entry.BrivarelApplication;
import com.brivarel.shopytj2.entry.R;

import java.util.Vector;

public class FriendListPage extends Page implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    private LinearLayout mCenterLoading;
    private ListView mFriendList;
    private Vector<User> mUsers;
    private FriendAdapter mAdapter;
    private Button mBackBtn;
    private TextView mTopTitle;
    /**
     * Replaced by the "type" extra in initData; "fans" selects the fan title and any other value
     * the follow title, while onPause checks for "follow".
     */
    private String mType = "fans";
    private LinearLayout mContentLayout;
    private LinearLayout mNoFriendLayout;
    private FrameLayout mNoFriendFrame;

    /**
     * The user whose list is shown: the "user_key" extra, or the logged-in user when that extra is
     * absent.
     */
    private User mCurrentUser; // 需要加载key的用户

    /**
     * Set by onScroll; endItemIndex is first plus visible count, clamped to the last row index.
     */
    private int firstItemIndex;
    private int endItemIndex;
    private View loadMoreView;
    /**
     * Counts only pages that returned users, so it is also the page number of the next request.
     */
    private int mPageNo = 0;
    /**
     * Holds the page last requested; requestData sends nothing while it equals mPageNo. After page
     * 0 is requested both are 0, so extra scroll-to-end events are ignored until page 0 arrives
     * with users and mPageNo becomes 1.
     */
    private int mLastPageNo = -1; // 滚滚更多中防止重复提交

    /**
     * Codes that loadData posts and handleMessage handles.
     */
    private static final int UPDATE_PAGE = 10;
    private static final int UPDATE_IMAGE = 11;
    private static final int UPDATE_FAIL = 12;
    private static final int UPDATE_FOLLOW = 13;
    private static final int UPDATE_USER = 14;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.friendlist);
        mFriendList = (ListView) findViewById(R.id.friend_list);

        mCenterLoading = (LinearLayout) findViewById(R.id.center_loading_layout);
        loadMoreView = getLayoutInflater().inflate(R.layout.loading_more, null);

        mBackBtn = (Button) findViewById(R.id.top_back_btn);
        mTopTitle = (TextView) findViewById(R.id.top_title_text);
        mContentLayout = (LinearLayout) findViewById(R.id.layout_content);
        mNoFriendLayout = (LinearLayout) findViewById(R.id.no_content);
        mNoFriendFrame = (FrameLayout) findViewById(R.id.no_friend_frame);
        // The footer is added here, before initData sets the adapter; its position after the last
        // user is what onScrollStateChanged uses to detect the end of the list.
        mFriendList.addFooterView(loadMoreView);
        mFriendList.setOnScrollListener(this);
        mBackBtn.setOnClickListener(this);
        mFriendList.setOnItemClickListener(this);

        mUsers = new Vector<User>();

        Button mBtnIndex = (Button) findViewById(R.id.category_index_btn);
        mBtnIndex.setOnClickListener(this);

        Button mBtnProductList = (Button) findViewById(R.id.category_shopping_btn);
        mBtnProductList.setOnClickListener(this);

        Button mBtnAlbum = (Button) findViewById(R.id.category_album_btn);
        mBtnAlbum.setOnClickListener(this);

        Button mBtnMine = (Button) findViewById(R.id.category_center_btn);
        mBtnMine.setOnClickListener(this);

        Button mBtnActivity = (Button) findViewById(R.id.category_baike_btn);
        mBtnActivity.setOnClickListener(this);

        mNewAlbumText = (TextView) findViewById(R.id.album_new_msg);
        mNewActivityText = (TextView) findViewById(R.id.activity_new_msg);
        mNewResultText = (TextView) findViewById(R.id.result_new_msg);

        // Falls back to the logged-in user only when it exists; otherwise the fallback happens
        // after the UPDATE_USER message.
        mCurrentUser = (User) getIntent().getParcelableExtra("user_key");
        User currentUser = UserInfo.getInstance().getUser();
        if (currentUser != null) {
            if (mCurrentUser == null) {
                mCurrentUser = currentUser;
            }
            initData();
        } else {
            // No cached login: the user-info result arrives as UPDATE_USER, which stores the user
            // and then calls initData.
            GetUserInfoDataHandler.getInstance().publishTask(this);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads the real bitmaps of recycled images, which onStop replaced with the default
        // person bitmap.
        if (mAdapter != null && mAdapter.getRecycleImages() != null) {
            for (int i = 0; i < mAdapter.getRecycleImages().size(); i++) {
                mAdapter.getRecycleImages().elementAt(i).downloadRealBitmap();
            }
        }
    }

    private void initData() {
        Intent mainIntent = getIntent();
        if (mainIntent != null) {
            Bundle bundle = mainIntent.getExtras();
            // Without extras no title, request or adapter is set, so mAdapter stays null.
            if (mainIntent.getExtras() != null) {
                mType = bundle.getString("type");
                if ("fans".equals(mType)) {
                    mTopTitle.setText("粉丝列表");
                } else {
                    mTopTitle.setText("关注列表");
                }
                // The request only starts the load; its result comes back later as UPDATE_PAGE, by
                // which time the adapter below is set.
                requestData();
                mAdapter = new FriendAdapter(this);
                mFriendList.setAdapter(mAdapter);
            }
        }
    }

    @Override
    public void loadData(Object connector, Object obj) {
        // A missing handler or result is reported as a network failure.
        if (connector == null || obj == null) {
            postMessage(UPDATE_FAIL);
            return;
        }

        if (connector == GetClientWeiboDataHandler.getInstance()) {
            postMessage(UPDATE_PAGE, obj);
        } else if (connector == FollowOrCancelDataHandler.getInstance()) {
            postMessage(UPDATE_FOLLOW, obj);
        } else if (connector == GetUserInfoDataHandler.getInstance()) {
            postMessage(UPDATE_USER, obj);
        }
        super.loadData(connector, obj);
    }

    @SuppressWarnings("unchecked") 
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case UPDATE_FAIL:
            showToast("网络异常，请检查您的网络设置!");
            mCenterLoading.setVisibility(View.GONE);
            break;
        case UPDATE_PAGE:
            mCenterLoading.setVisibility(View.GONE);
            if (msg.obj != null) {
                Vector<User> temp = (Vector<User>) msg.obj;
                // A non-empty page is appended, and mPageNo advances so that requestData will ask
                // for the next page.
                if (temp.size() != 0) {
                    mUsers.addAll(temp);
                    mAdapter.setDatas(mUsers);
                    mPageNo++;
                    mAdapter.notifyDataSetChanged();
                } else {
                    // An empty first page shows the empty layout, and its background depends on
                    // whether the viewed user is the logged-in user; an empty later page only
                    // removes the footer.
                    if (mPageNo == 0) {
                        mContentLayout.setVisibility(View.GONE);
                        mNoFriendLayout.setVisibility(View.VISIBLE);
                        if (UserInfo.getInstance().getUser() == null) {
                            return false;
                        }
                        if (mCurrentUser.getUserId().equals(UserInfo.getInstance().getUser().getUserId())) {
                            mNoFriendFrame.setBackgroundResource(R.drawable.alert_nofriend);
                        } else {
                            mNoFriendFrame.setBackgroundResource(R.drawable.you_alert_nofriend);
                        }
                    }
                    // With the footer gone, the end-of-list check in onScrollStateChanged can no
                    // longer match, so no further pages are requested.
                    mFriendList.removeFooterView(loadMoreView);
                }
            }
            break;

        case UPDATE_FOLLOW:
            Task task = (Task) msg.obj;
            Object[] objs = (Object[]) task.getParameter();
            try {

                ResultData data = (ResultData) task.getData();
                // A one-character message counts as success; any other message is shown as it is.
                if (data.getMessage().length() == 1) {
                    showToast("添加关注成功!");
                } else {
                    showToast(data.getMessage());
                }

                User user = (User) objs[0];
                // The task's first parameter is the user that was followed or unfollowed; if it is
                // no longer in the list, nothing changes.
                int pos = mUsers.indexOf(user);
                if (pos == -1) {
                    return false;
                }
                // Flips the state between 3 and 2 or between 1 and 0; any other state is left as
                // it is.
                if (user.getState() == 3) {
                    user.setState(2);
                } else if (user.getState() == 2) {
                    user.setState(3);
                } else if (user.getState() == 1) {
                    user.setState(0);
                } else if (user.getState() == 0) {
                    user.setState(1);
                }
                // Removing and reinserting at pos keeps the user in the same place before the
                // adapter is refreshed.
                mUsers.remove(pos);
                mUsers.insertElementAt(user, pos);
                mAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                // a malformed result leaves the list unchanged
            }
            break;
        case UPDATE_USER:
            Object object = msg.obj;
            // Only a User result is stored and starts the list load; anything else is ignored.
            if (object instanceof User) {
                UserInfo.getInstance().setUser(this, (User) object);
                if (mCurrentUser == null) {
                    mCurrentUser = (User) object;
                }

                initData();

            }
            break;
        default:
            break;
        }

        return super.handleMessage(msg);
    }

    /**
     * Example: first 5, visible 8, total 13 gives 13, which is clamped to 12.
     */
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        firstItemIndex = firstVisibleItem;
        endItemIndex = firstItemIndex + visibleItemCount;
        if (endItemIndex >= totalItemCount) {
            endItemIndex = totalItemCount - 1;
        }

    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The adapter count leaves out the footer, so endItemIndex equals it only when the footer
        // is the last visible row: 20 users plus the footer make a total of 21, and the end index
        // is clamped to 20.
        int itemsLastIndex = mAdapter.getCount() - 1;
        int count = itemsLastIndex + 1;

        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && endItemIndex == count) {
            // The busy flag set here is cleared by the idle branch below straight after the
            // request is made.
            mAdapter.setBusy(true);
            scrollToEnd();
        }

        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            mAdapter.setBusy(false);
            scrollStateChanged(firstItemIndex, endItemIndex);
        } else {
            mAdapter.setBusy(true);
        }

    }

    public void scrollToEnd() {
        requestData();
    }

    private void scrollStateChanged(int firstItemIndex2, int endItemIndex2) {
        // The pair -1, -1 means release everything, so only that case skips the partial release
        // and reload.
        if (firstItemIndex2 != -1 || endItemIndex2 != -1) {
            releaseImages(firstItemIndex2, endItemIndex2);
            if (mAdapter.getRecycleImages() != null) {
                for (int i = 0; i < mAdapter.getRecycleImages().size(); i++) {
                    mAdapter.getRecycleImages().elementAt(i).downloadRealBitmap();
                }
            }
        }

    }

    /**
     * 释放图片
     */
    private void releaseImages(int firstItemIndex, int endItemIndex) {
        if (mUsers == null || (mUsers != null && mUsers.size() == 0))
            return;
        int itemSize = mUsers.size();
        if (firstItemIndex == -1 && endItemIndex == -1) {
            for (int i = 0; i < itemSize; i++) {
                User user = mUsers.elementAt(i);
                if (user != null) {
                    user.releaseBitmap();
                }
            }
        } else {
            // Keeps four rows of margin on each side of the visible range. Example: visible rows
            // 10 to 17 keep users 6 to 21 and release the bitmaps of all others.
            int startIndex = firstItemIndex - 4;
            if (startIndex < 0) {
                startIndex = 0;
            }
            int endIndex = endItemIndex + 4;

            for (int i = 0; i < itemSize; i++) {
                if (startIndex <= i && i <= endIndex) {
                    continue;
                } else {
                    User user = mUsers.elementAt(i);
                    if (user != null) {
                        user.releaseBitmap();
                    }
                }
            }

        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mAdapter != null) {
            if (mAdapter.getRecycleImages() != null) {
                int size = mAdapter.getRecycleImages().size();
                for (int i = 0; i < size; i++) {
                    // Recycled image views get the default bitmap before every user bitmap is
                    // released.
                    mAdapter.getRecycleImages().elementAt(i).setImageBitmap(BrivarelApplication
                            .getDefaultPersonBitmap());
                }
            }
            releaseImages(-1, -1);
        }
    }

    private void requestData() {
        if (mPageNo != mLastPageNo) {
            mLastPageNo = mPageNo;
            // Without a user no request is sent, but mLastPageNo is already updated, so the same
            // page is not requested again.
            if (mCurrentUser != null) {
                GetClientWeiboDataHandler.getInstance().publishTask(this, mCurrentUser.getUserId(), mType, mPageNo);
            }
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // the loading footer has no user behind it
        if (pos < 0 || pos >= mUsers.size()) {
            return;
        }
        User user = mUsers.elementAt(pos);
        PageManager.getInstance().showUserCenter(user);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 当在我自己的关注页面中关注按钮触发后就要把对应的用信息更新给DataManager
        if (mCurrentUser != null && UserInfo.getInstance().getUser() != null && mCurrentUser.getUserId().equals(UserInfo.getInstance().getUser().getUserId())
                && "follow".equals(mType)) {
            // The list and its page count are handed over only for the logged-in user's own follow
            // list.
            DataManager.getInstance().setFriendUsers(mUsers);
            DataManager.getInstance().setUserPageNo(mPageNo);
        }
    }
}
