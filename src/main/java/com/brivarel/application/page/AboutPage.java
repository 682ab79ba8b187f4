/*
 * Shows a static about screen: the version from Settings after a fixed label, a fixed title, and a
 * back button.
 */
package com.brivarel.application.page;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.brivarel.platform.Settings;
import com.brivarel.shopytj2.entry.R;

/**
 * AboutPage 关于页
 */
public class AboutPage extends Page {
	private TextView mTitleTextView;

	private Button mBackButton;

	private static final String APPVERSION = "版本 : ";

	private TextView mVersion;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.aboutpage);
		mPageState = 10;
		mVersion = (TextView) findViewById(R.id.version);
		mVersion.setText(APPVERSION + Settings.getVersion());
		mTitleTextView = (TextView) findViewById(R.id.top_title_text);
		mTitleTextView.setText("关于示例商城");
		mBackButton = (Button) findViewById(R.id.top_back_btn);
		// The page itself is the listener, so the inherited onClick handles the back button.
		mBackButton.setOnClickListener(this);
	}
}
