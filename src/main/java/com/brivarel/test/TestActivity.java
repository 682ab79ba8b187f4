/*
 * Test screen that wires nine buttons from the test layout to this page as click listener, and on
 * each click publishes one request to a data handler singleton with fixed arguments. onCreate must
 * run first so the button fields are set and registered. onClick then dispatches on the clicked
 * view's id, passing this page as the receiver of each handler's result.
 */
package com.brivarel.test;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.brivarel.application.page.Page;
import com.brivarel.data.FollowOrCancelDataHandler;
import com.brivarel.data.GetClientHistoryDataHandler;
import com.brivarel.data.GetClientWeiboDataHandler;
import com.brivarel.data.GetPrivateLetterDataHandler;
import com.brivarel.data.GetUserInfoDataHandler;
import com.brivarel.data.LoginDataHandler;
import com.brivarel.data.ModifyUserInfoDataHandler;
import com.brivarel.data.RegDataHandler;
import com.brivarel.shopytj2.entry.R;

public class TestActivity extends Page{
	private Button login;
	private Button reg;
	private Button getUser;
	private Button follow;
	private Button cancelFollow;
	private Button sixin;
	private Button getClientInfo;
	private Button getHisButton;
	private Button modify;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test);
		
		login=(Button)findViewById(R.id.login);
		reg=(Button)findViewById(R.id.reg);
		getUser=(Button)findViewById(R.id.get_userinfo);
		follow=(Button)findViewById(R.id.follow);
		cancelFollow=(Button)findViewById(R.id.cancel_follow);
		sixin=(Button)findViewById(R.id.get_sixinlist);
		getClientInfo=(Button)findViewById(R.id.get_clientweibo);
		getHisButton=(Button)findViewById(R.id.get_history);
		modify = (Button)findViewById(R.id.modify);
		
		// Each button uses this page as its listener, so every click arrives in onClick below.
		login.setOnClickListener(this);
		reg.setOnClickListener(this);
		getUser.setOnClickListener(this);
		follow.setOnClickListener(this);
		cancelFollow.setOnClickListener(this);
		sixin.setOnClickListener(this);
		getClientInfo.setOnClickListener(this);
		getHisButton.setOnClickListener(this);
		modify.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The Page click handling runs before the dispatch; an id not listed in the switch
		// publishes nothing.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.login:
			LoginDataHandler.getInstance().publishTask(this,"testuser","<password>");
			break;
		case R.id.reg:
			RegDataHandler.getInstance().publishTask(this,"newuser","<password>");
			break;
		case R.id.get_userinfo:
			GetUserInfoDataHandler.getInstance().publishTask(this,"866");
			break;
		case R.id.get_sixinlist:
			GetPrivateLetterDataHandler.getInstance().publishTask(this,"914", 0);
			break;
		case R.id.get_history:
			GetClientHistoryDataHandler.getInstance().publishTask(this,"866", 0, "76", null);
			break;
		case R.id.get_clientweibo:
			GetClientWeiboDataHandler.getInstance().publishTask(this,"866", "fans", 0);
			break;
		case R.id.follow:
			// Follow and cancel go through the same handler with the same arguments and differ
			// only in which publish method runs.
			FollowOrCancelDataHandler.getInstance().publishFollowTask(this,"914", "912", null);
			break;
		case R.id.cancel_follow:
			FollowOrCancelDataHandler.getInstance().publishCancelFollowTask(this,"914", "912", null);
			break;
		case R.id.modify:
			// Decodes the bundled icon resource into a bitmap, which is passed to the modify
			// handler together with a name and an empty string.
			Bitmap bmp=BitmapFactory.decodeResource(getResources(),R.drawable.icon);
			ModifyUserInfoDataHandler.getInstance().publishTask(this,bmp, "testuser", "");
			break;
		}
	}
}
