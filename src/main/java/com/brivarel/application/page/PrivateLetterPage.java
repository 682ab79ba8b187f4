package com.brivarel.application.page;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivarel.application.adapter.LetterAdapter;
import com.brivarel.data.GetPrivateLetterDataHandler;
import com.brivarel.data.GetUserInfoDataHandler;
import com.brivarel.data.messages.MessageItem;
import com.brivarel.data.user.User;
import com.brivarel.data.user.UserInfo;
import com.brivarel.engine.render.widget.HeadImage;
import com.brivarel.entry.BrivarelApplication;
import com.brivarel.shopytj2.entry.R;

import java.util.Vector;

/**
 * The logged-in user's private-letter conversations, a page at a time. A row opens the chat with
 * that user.
 */
public class PrivateLetterPage extends Page implements AdapterView.OnItemClickListener {
    private ListView mLetterList;
    private LetterAdapter mAdapter;
    private Vector<MessageItem> mItems;
    private User mUser;

    private int mPageNo = 0;
    /**
     * requestData sends a page only when mPageNo differs from this value, so a page is asked for
     * once until it arrives non-empty.
     */
    private int mLastPageNo = -1;

    private static final int UPDATE_PAGE = 10;
    private static final int UPDATE_FAIL = 12;
    private static final int UPDATE_USER = 14;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.letterlist);
        mPageState = PageManager.STATE_LETTERLIST;

        mItems = new Vector<MessageItem>();
        mAdapter = new LetterAdapter(this);
        mLetterList = (ListView) findViewById(R.id.letter_list);
        mLetterList.setAdapter(mAdapter);
        mLetterList.setOnItemClickListener(this);

        mUser = UserInfo.getInstance().getUser();
        if (mUser != null) {
            requestData();
        } else {
            // The user is fetched first; the list is requested when UPDATE_USER arrives.
            GetUserInfoDataHandler.getInstance().publishTask(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restores the head images that onStop reset.
        for (int i = 0; i < mAdapter.getRecycleImages().size(); i++) {
            mAdapter.getRecycleImages().elementAt(i).downloadRealBitmap();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (int i = 0; i < mAdapter.getRecycleImages().size(); i++) {
            mAdapter.getRecycleImages().elementAt(i).setImageBitmap(BrivarelApplication
                    .getDefaultPersonBitmap());
        }
        for (int i = 0; i < mItems.size(); i++) {
            User user = mItems.elementAt(i).getUser();
            if (user != null) {
                user.releaseBitmap();
            }
        }
    }

    @Override
    public void loadData(Object connector, Object obj) {
        if (connector == null || obj == null) {
            postMessage(UPDATE_FAIL);
            return;
        }
        if (connector == GetPrivateLetterDataHandler.getInstance()) {
            postMessage(UPDATE_PAGE, obj);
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
            break;
        case UPDATE_PAGE:
            Vector<MessageItem> temp = (Vector<MessageItem>) msg.obj;
            // An empty page means there is no more; mPageNo then stays and no page is asked again.
            if (temp.size() != 0) {
                mItems.addAll(temp);
                mAdapter.setDatas(mItems);
                mPageNo++;
                mAdapter.notifyDataSetChanged();
            }
            break;
        case UPDATE_USER:
            if (msg.obj instanceof User) {
                UserInfo.getInstance().setUser(this, (User) msg.obj);
                mUser = (User) msg.obj;
                requestData();
            }
            break;
        default:
            break;
        }
        return super.handleMessage(msg);
    }

    /**
     * Called by LetterAdapter when the last row is shown: asks for the next page.
     */
    public void scrollToEnd() {
        requestData();
    }

    private void requestData() {
        if (mPageNo != mLastPageNo && mUser != null) {
            mLastPageNo = mPageNo;
            GetPrivateLetterDataHandler.getInstance().publishTask(this, mUser.getUserId(), mPageNo);
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        if (pos < 0 || pos >= mItems.size()) {
            return;
        }
        PageManager.getInstance().showTalkpage(mItems.elementAt(pos).getUser());
    }
}
