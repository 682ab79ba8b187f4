/*
 * Launcher activity. onCreate records the instance, marks the app as foreground, starts
 * NotificationService, turns logging off and sets the layout. Each onStart spawns a worker thread
 * that runs run(). That thread initialises the subsystems, may pause, fills in the screen metrics
 * if any are unset, requests new data and shows the home page through PageManager. onStop finishes
 * the activity, so leaving the screen ends it.
 */
package com.brivarel.entry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.umeng.common.Log;
import com.brivarel.application.page.PageManager;
import com.brivarel.application.service.NotificationService;
import com.brivarel.data.DataManager;
import com.brivarel.data.user.UserInfo;
import com.brivarel.engine.base.TimerManager;
import com.brivarel.engine.io.IOManager;
import com.brivarel.engine.parser.WebParser;
import com.brivarel.platform.Settings;
import com.brivarel.shopytj2.entry.R;
import com.brivarel.test.TestIO;
import com.brivarel.test.TestInterface;
import com.brivarel.test.TestUtil;
import com.brivarel.test.TestWebParser;
import com.brivarel.test.testUser;
import com.brivarel.util.L;
import com.brivarel.util.RMSManager;

public class Main extends Activity implements Runnable{
    
    private static final String TAG = "Main";
    
    /**
     * Set in every onCreate and never cleared, so getInstance returns the most recently created
     * activity.
     */
    private static Main mInstance;

	private Handler mHandler;

	/**
	 * When true, run skips its one-second pause and the home page opens the user center instead of
	 * the index.
	 */
	private boolean isShowMessagePage = false;

	/**
	 * Set by hasBundle and consumed by fromIndexPage.
	 */
	private boolean fromIndexPage = false;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInstance = this;
		// Together with onResume and onPause, this keeps inSoftware true while the activity is in
		// the foreground.
		PageManager.inSoftware = true;
		startService(new Intent(this, NotificationService.class)); 
		initLogSystem();
		initProgram();
		if (savedInstanceState == null) {
		    if (L.DEBUG) {
		        L.d("MainActivity", "onCreate: first time, instance = " + mInstance);
		    }
		    Log.d("Main", " onCreate ");
		}
	}
	
	@Override
	protected void onDestroy() {
	    if (L.INFO) {
	        L.i("MainActivity", "onDestroy: instance = " + mInstance);
	    }
		super.onDestroy();
		Log.d("Main", " onDestroy ");
	}

	@Override
	protected void onPause() {
	    if (L.INFO) {
	        L.i("MainActivity", "onPause: instance = " + mInstance);
	    }
		super.onPause();
		PageManager.inSoftware = false;
		Log.d("Main", " onPause ");
	}


	@Override
	protected void onStop() {
	    if (L.INFO) {
	        L.i("MainActivity", "onStop: instance = " + mInstance);
	    }
		super.onStop();
		Log.d("Main", " onStop ");
		  // Finishing on every stop means a later launch builds a new activity and reruns the
		  // whole startup.
		  finish();
	}
    /**
     * 初始化日志系统
     */
    private void initLogSystem() {
        // Fixed at 1, which selects the default branch and turns logging off. Level 3 calls
        // turnOn(true) and level 2 calls turnOn(false).
        int mLogLevel = 1;
        switch (mLogLevel) {
        case 3:
            L.turnOn(true);
            break;

        case 2:
            L.turnOn(false);
            break;

        case 1:
        default:
            L.turnOff();
            break;
        }
    }
	@Override
	protected void onRestart() {
	    if (L.INFO) {
	        L.i("MainActivity", "onRestart: instance = " + mInstance);
	    }
		super.onRestart();
		Log.d("Main", " onRestart ");
	}
		
	@Override
	protected void onResume() {
	    if (L.INFO) {
	        L.i("MainActivity", "onResume: instance = " + mInstance);
	    }
		super.onResume();
		PageManager.inSoftware = true;
		Log.d("Main", " onResume ");
	}

	@Override
    protected void onStart() {
	    if (L.INFO) {
	        L.i("MainActivity", "onStart: instance = " + mInstance);
	    }
	    super.onStart();
		// 首先初始化各种环境变量
		new Thread(this).start();
	}
	
	/**
	 * 判断是否从首页进入
	 */
	public boolean fromIndexPage() {
		// Read-and-clear: a true value is reported once, then reset to false.
		boolean result = fromIndexPage;
		if (result) {
			fromIndexPage = false;
		}
		return result;
	}

	private void initProgram() {
		// Must come before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.entry);
		if (mHandler == null) {
			// Created on the calling thread's looper with an empty handleMessage, so messages sent
			// by the test helpers are discarded.
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
				};
			};
		}
	}
	/**
	 * 加载默认主页
	 */
	private void loadHomePage() {
		// Fixed at 999, which matches no case and takes the default branch to the normal home
		// page.
		int testcase = 999;
		switch(testcase) {
			case 0: // io operation
				TestIO ioTest = new TestIO(mHandler);
				ioTest.run();
				break;
			
			case 1: // parser
				TestWebParser parserTest = new TestWebParser(Main.this);
				parserTest.run();
				break;
			
			case 2:
				TestInterface interfaceTest = new TestInterface(mHandler);
				interfaceTest.run();
				break;
				
			case 3:
				TestUtil utilTest = new TestUtil();
				utilTest.run();
				break;
				
			case 4:
				testUser.test();
				break;
		
			case 5:
				PageManager pmgr2 = PageManager.getInstance();
				pmgr2.setAppContext(this);
				pmgr2.showHudong();
				break;
				
			default:
				PageManager pmgr = PageManager.getInstance();
				pmgr.setAppContext(this);
				if (isShowMessagePage) {
					pmgr.showUserCenter(UserInfo.getInstance().getUser());
				} else {
					pmgr.showIndex();
				}
				break;
		}
		
	}

	/**
	 * 初始化所有的运行环境
	 */
	public static void init(Context context) {
		// Initialises the subsystems in a set order. It runs on the worker thread from run(), not
		// the main thread.
		RMSManager.init();
		Settings.init(context);
		Settings.initShopInfo();
		TimerManager.init();
		IOManager.init();
		WebParser.init();
		PageManager.getInstance().setAppContext(context);
		DataManager.getInstance();
		UserInfo.getInstance();
	}
    

	public Handler getHandler() {
		return mHandler;
	}

    public static Main getInstance() {
        return mInstance;
    }
    

    /**
     * 检查Intent中的启动参数
     * @param intent 启动的Intent
     */
    @SuppressWarnings("unused")
    private boolean hasBundle(Intent intent) {
		// Returns true when there is no "time" key, and false when the intent is older than 5000
		// ms. Example: time 10000 and now 16000 give 6000 > 5000, so the result is false.
		if (intent == null || intent.getExtras() == null) {
			return false;
		}

		Bundle bundle = intent.getExtras();
		if (!bundle.containsKey("time")) {
			return true;
		}

		long time = bundle.getLong("time");
		Long now = System.currentTimeMillis();
		// 如果收到的Intent超过5秒就视为无效操作
		if (now - time > 5000) {
			return false;
		}
		
		if (bundle.containsKey("curstate")) {
			// A curstate of 0 marks entry from the index page.
			fromIndexPage = (bundle.getInt("curstate") == 0 ? true : false);
		}
		
		return true;
	}
   
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
    	// Rewrites the incoming configuration's orientation to portrait before passing it on.
    	if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
    		// 横屏状态直接转化为竖屏
    		newConfig.orientation = Configuration.ORIENTATION_PORTRAIT;
    	}
    	super.onConfigurationChanged(newConfig);
    };
    
    /**
     * 退出系统
     */
    public void quit() {
		finish();
    }
    
    /**
     * 永远运行在新线程中
     */
    @Override
    public void run() {
		init(this);
		if (!isShowMessagePage) {
			try {
				// One-second pause, skipped when the message page is shown. An interruption just
				// ends the sleep early.
				Thread.sleep(1000);
			} catch (Exception e) {
			}
		}
		
		// Recomputed only when any stored metric is non-positive. Scale is width over 320, so a
		// width of 720 gives 2.25. A width of 0 becomes 320 with scale 1.0, while height is stored
		// as read.
		if (Settings.getScreenWidth() <= 0 || Settings.getScreenHeight() <= 0
				|| Settings.getScreenScale() <= 0) {
			WindowManager wm = Main.this.getWindowManager();
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);
			int ScreenWidth = wm.getDefaultDisplay().getWidth();
			int ScreenHeight = wm.getDefaultDisplay().getHeight();
			float scale = 1.0f;
			if (ScreenWidth > 0) {
				scale = ScreenWidth / 320.0f;
			} else {
				ScreenWidth = 320;
			}
			Settings.setScreenWidth(ScreenWidth);
			Settings.setScreenHeight(ScreenHeight);
			Settings.setScreenScale(scale);
		}
		
		// Both the data request and loadHomePage run on this worker thread.
		DataManager.getInstance().requestNewData();
		// 加载首页
		loadHomePage();
    }

}
