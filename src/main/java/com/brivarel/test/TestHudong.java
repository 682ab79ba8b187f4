/*
 * Activity that registers as click listener, data-handler callback and Handler callback, but every
 * callback body is empty and onCreate only calls the superclass, so no layout is set and no field
 * is assigned.
 */
package com.brivarel.test;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivarel.engine.base.IDataHandler;

public class TestHudong extends Activity implements View.OnClickListener,IDataHandler, Handler.Callback{
	private EditText shoujihao;
	private EditText yanzhengma;
	private EditText jishoufang;
	private EditText content;
	private Button huoquyanzhengma;
	private Button bangding;
	private Button startup;
	private Button sendMessage1,sendMessage2;
	
	private String lastMessageId = "0"; 
	
	private TextView message;
	private Handler mHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Returning false lets a Handler using this callback fall through to its own handleMessage.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onClick(View v) {
	}	
	
	@Override
	public void loadData(Object dataHandler, Object data) {
	}

}
