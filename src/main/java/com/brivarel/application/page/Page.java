/*
 * Base activity for the app's screens. It measures the shared screen settings once, routes UI work
 * through a Handler bound to the main thread, and gives every page the same navigation, badge and
 * dialog behaviour. On start, each page registers itself with PageManager as the current page; on
 * pause it cancels its pending IO tasks; on resume it refreshes the album, activity and
 * user-message badges. Other code posts integer codes through postMessage or postDelay, and
 * handleMessage turns them into dialogs, toasts, badge refreshes or a full exit. Exit tears down
 * the shared managers and broadcasts BROADCAST_FINISH, which every live page receives and answers
 * by finishing itself.
 */
package com.brivarel.application.page;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.brivarel.application.page.history.History;
import com.brivarel.data.DataManager;
import com.brivarel.data.StartUpDataHandler;
import com.brivarel.data.user.User;
import com.brivarel.data.user.UserInfo;
import com.brivarel.engine.base.IDataHandler;
import com.brivarel.engine.base.TimerManager;
import com.brivarel.engine.io.IOManager;
import com.brivarel.engine.render.dialog.MAlertDialog;
import com.brivarel.engine.render.dialog.MAlertDialogParameters;
import com.brivarel.engine.render.dialog.MToastDialog;
import com.brivarel.engine.render.dialog.MUpdateAlertDialog;
import com.brivarel.platform.Settings;
import com.brivarel.shopytj2.entry.R;
import com.brivarel.util.L;
import com.brivarel.util.RMSManager;

public class Page extends Activity implements View.OnClickListener, Handler.Callback
        ,View.OnTouchListener, IDataHandler
{
    /**
     * Message codes handled by handleMessage. They share one switch with PageManager's NEWALBUM,
     * NEWACTIVITY and NEWMESSAGE, so a value equal to one of those would not compile, because
     * duplicate case labels are rejected.
     */
    public static final int POPUP_ALERT = 0;
    public static final int POPUP_PROGRESS = 1;
    public static final int DISMISS_PROGRESS = 2;
    public static final int POPUP_TOAST = 3;
    public static final int POPUP_SHARE = 4;
    public static final int POPUP_GOODS_EXPIRED = 5;
    public static final int EXIT_PROGRAM = 6;
    public static final int UPDATE_HEADER = 7;
    public static final int POPUP_UPDATEDIALOG = 8;
    //if add new type, modify the LAST_TYPE field, and check the handleMessage function
    public static final int LAST_TYPE = 9;
    
    /**
     * Action of the broadcast that makes every Page whose receiver was registered in onCreate
     * finish itself.
     */
    public static final String BROADCAST_FINISH = "broadcast_finish";
    
    // Layout width.
    protected static final int FILL_PARENT = -1;
    
    // Layout Height.
    protected static final int WRAP_CONTENT = -2;
    
    /**
     * Starts at -1 and is only read here through getPageState.
     */
    protected int mPageState = -1;//page state
    
    /**
     * Created in onCreate with this page as its callback, so it runs on the main thread's looper.
     * postMessage and postDelay dereference it and throw a NullPointerException if called before
     * onCreate.
     */
    protected Handler mHandler;
    
    protected boolean isExit = false;
    /**
     * When false, both onResume and the NEWMESSAGE message skip updateNewResult, so the
     * user-message badge keeps whatever it last showed.
     */
    protected boolean mShouldUpdateUserMsg = true;
    /**
     * The badge views are null here, and each update method does nothing while its view is null.
     */
    protected  TextView mNewAlbumText;
    protected TextView mNewActivityText;
    protected TextView mNewResultText;
	protected TextView mLetterNewCount;//新私信数
	protected TextView mMyFansNewCount;//新好友数

    /**
     * Time of the last onResume, which onBackPressed uses to drop back presses that arrive too
     * soon after resuming.
     */
    private long mResumeTime = 0;
    
    /**
     * Set by popUpdateDialog and read when POPUP_UPDATEDIALOG is handled.
     */
    private String versionContent;
    private String versionURL;
    
    protected BroadcastReceiver mBroadcastReceiver;
    
    /**
     * Switches the analytics session calls in onResume and onPause on or off.
     */
    protected boolean useStatistics = true;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        PageManager.checkModule(this); 
        //umeng统计
    	MobclickAgent.onError(this);
        
        // Screen size and scale are shared static settings, measured only while at least one of
        // them is still unset (zero or less).
        if (Settings.getScreenWidth() <= 0 || Settings.getScreenHeight() <= 0
                || Settings.getScreenScale() <= 0)
        {
            WindowManager wm = this.getWindowManager();
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            
            float scale = 1;
            int ScreenWidth = wm.getDefaultDisplay().getWidth();
            int ScreenHeight = wm.getDefaultDisplay().getHeight();
            // Scale is relative to a 320-pixel-wide layout: a 480-pixel-wide screen gives 1.5 and
            // a 720-pixel one gives 2.25. If the width reads as zero or less, it is stored as 320
            // and the scale stays 1; the height is stored as read.
            if (ScreenWidth > 0)
            {
                scale = ScreenWidth / 320f;
            }
            else
            {
                ScreenWidth = 320;
            }
            
            Settings.setScreenWidth(ScreenWidth);
            Settings.setScreenHeight(ScreenHeight);
            Settings.setScreenScale(scale);
        }
        
        mHandler = new Handler(this);
        // The receiver stays registered until onDestroy, so a page that is stopped but not yet
        // destroyed still finishes on BROADCAST_FINISH.
        mBroadcastReceiver = new GBroadCastReceiver();
        IntentFilter filter = new IntentFilter(Page.BROADCAST_FINISH);
        this.registerReceiver(mBroadcastReceiver, filter);
        
    }

    
    
    @Override
    protected void onStart()
    {
        super.onStart();
        StartUpDataHandler.getInstance().checkRequested();
        // Other code, including the back button in onClick, acts on the page recorded here, so it
        // follows whichever page was started last.
        PageManager.getInstance().setCurPage(this);
    }



    @Override
    protected void onResume()
    {
        super.onResume();
        // inSoftware is true only between a page's onResume and onPause.
        PageManager.inSoftware = true;
        mResumeTime = System.currentTimeMillis();
        if(useStatistics){
        	MobclickAgent.onResume(this);
        }
        // Badges are refreshed from the shared data on every resume, as well as when NEWALBUM,
        // NEWACTIVITY or NEWMESSAGE messages arrive.
        updateActivityNum();
        updateAlbumNum();
    	if(mShouldUpdateUserMsg){
    		updateNewResult();//用户信息
    	}
    }
    
    @Override
    protected void onPause()
    {         
        super.onPause();
        PageManager.inSoftware = false;
        // Cancels this page's outstanding IO requests whenever the page leaves the foreground.
        clearCurTasks();  
        if(useStatistics){
        	MobclickAgent.onPause(this); 
        }
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
    }
    
    
    @Override
    protected void onDestroy()
    {
        // The receiver registered in onCreate has to be unregistered before the activity is
        // destroyed, or Android reports it as leaked.
        if(mBroadcastReceiver != null)
        {
            unregisterReceiver(mBroadcastReceiver);
        }
        
        super.onDestroy();
    }

    
    public void onClick(View v) 
    {
    	switch (v.getId()) {
    	// TOP
		case R.id.top_back_btn:
			// Finishes the page PageManager holds as current, which onStart sets, rather than
			// necessarily the page whose view was clicked.
			Page p = PageManager.getInstance().getCurPage();// page
			if (p != null)
				p.finish();
			break;
		case R.id.category_casual_btn://逛街
			PageManager.getInstance().showCasual();			
			break;
		case R.id.category_index_btn://首页
			PageManager.getInstance().showIndex();			
			break;
		case R.id.category_baike_btn://百科
			PageManager.getInstance().showWikiWebView();
			break;
		case R.id.category_album_btn://专辑
			PageManager.getInstance().showAlbum();			
			break;
		case R.id.category_shopping_btn://购物车
			PageManager.getInstance().showCate();			
			break;
		case R.id.category_center_btn://家族、个人中心
			// Without a successful bind, the user gets a toast and the login page. A bound state
			// whose user is null also falls back to the login page.
			if(!UserInfo.getInstance().bindSuccess()){
				MToastDialog.showMsg(Page.this, "登录就可以和好友边逛边聊哦");
				PageManager.getInstance().showLoginPage();
			}else{
				User mUser = UserInfo.getInstance().getUser();
				if(mUser == null){//登录用户异常保护 
					PageManager.getInstance().showLoginPage();
				}else{
					PageManager.getInstance().showUserCenter(mUser);
				}
			}
			
			break;
		}		
    }
    
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }
    
    
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
    
    
    /**
     * 获取当前页面状态
     * @return
     */
    public int getPageState(){
        return mPageState;
    }

    
    public void loadData(Object dataHandler, Object data){    
    }
    
    /**
     * 添加即时进入队列的事务
     * @param operation
     * @param params
     */
    public void postMessage(int operation, Object params)
    {
        // Message.obtain reuses a pooled message. The what field carries the code and obj carries
        // the optional argument, and handleMessage receives both later on the main thread.
        Message msg = Message.obtain();
        msg.what = operation;
        msg.obj = params;
        mHandler.sendMessage(msg);
    }
    
    
    public void postMessage(int operation)
    {
        postMessage(operation, null);
    }
    
    
    /**
     * 添加延时进入队列的事务
     * @param operation
     * @param time
     */
    public void postDelay(int operation, long time)
    {    
        postDelay(operation, null, time);
    }
   
    public void postDelay(int operation, Object params, long time)
    {
        Message msg = Message.obtain();
        msg.what = operation;
        msg.obj = params;
        mHandler.sendMessageDelayed(msg, time);
    }
    
    
    public boolean handleMessage(Message msg)
    {
        boolean result = false;
        switch (msg.what)
        {
        // 弹出系统提示框
        case POPUP_ALERT:
            // A payload that is not MAlertDialogParameters, including null, is consumed without
            // showing anything.
            if (msg.obj != null && msg.obj instanceof MAlertDialogParameters)
            {
                new MAlertDialog(this, msg.obj);
            }
            
            result = true;
            break;
        
        // 显示进度条
        case POPUP_PROGRESS:
            // The progress, dismiss and share codes are reported as handled but do nothing here.
            result = true;
            break;
        
        case DISMISS_PROGRESS:
            result = true;
            break;
        
        case POPUP_SHARE:
            result = true;
            break;
        
        // 弹出提示条
        case POPUP_TOAST:
        	
            // A null, non-string or empty-string payload is consumed silently.
            if (msg.obj != null && msg.obj instanceof String)
            {
                String str = (String) msg.obj;
                if (str != null && str.length() > 0)
                {
                    MToastDialog.showMsg(this, str);
                }
            }
            
            result = true;
            break;
        
        case POPUP_GOODS_EXPIRED:
            MToastDialog.showMsg(this, "此商品已下架");
            result = true;
            break;
        
        case EXIT_PROGRAM:
            // exit() clears the shared managers first. The broadcast then reaches every Page whose
            // receiver is still registered, this one included, and each of them finishes.
            exit();
            Intent intent = new Intent().setAction(BROADCAST_FINISH);
            sendBroadcast(intent); 
            
            result = true;
            break;
        case POPUP_UPDATEDIALOG:
        	// Returns false, leaving the message unhandled, when popUpdateDialog has not supplied
        	// both the text and the download address.
        	if(versionContent != null && versionURL != null){
        		new MUpdateAlertDialog(this, versionContent, versionURL);
        		result = true;
        	}else{
        		result = false;
        	}
        	break;
        case PageManager.NEWALBUM://专辑数
        	updateAlbumNum();
        	result = true;
        	break;
        case PageManager.NEWACTIVITY://活动数
        	updateActivityNum();
        	result = true;
        	break;
        case PageManager.NEWMESSAGE://用户信息
        	if(mShouldUpdateUserMsg){
        		updateNewResult();
        	}
        	result = true;
        	break;
        // Codes not listed here return false.
        default:
            result = false;
            break;
        }
        
        return result;
    };
    
    private class GBroadCastReceiver extends BroadcastReceiver
    {
        public void onReceive(Context context, Intent intent)
        {
            if(intent.getAction() != null
                    && intent.getAction().equals(Page.BROADCAST_FINISH))
            {
                Page.this.finish();
            }
        }
    }
    
    /**
     * 记录历史记录
     * 
     * @param mHistoryTag
     *            采用Appender语法，上级的页面，请紧跟其标注即可
     */
    public void track(String mHistoryTag){
    	// Null tags are ignored; any other tag is appended to a fixed base address before being
    	// recorded in History.
    	if(mHistoryTag != null){
    		History.getInstance().track(
    				"http://www.shopping-site.example" + mHistoryTag);
    	}
    }
    
    /**
     * 弹出升级提示对话框
     * @param versionContent	升级提示内容
     * @param versionURL      下载地址
     */
    public void popUpdateDialog(String versionContent, String versionURL){
    	// The values are stored first and the dialog is built when the handler runs on the main
    	// thread, so this may be called from another thread.
    	this.versionContent = versionContent;
    	this.versionURL = versionURL;
    	postMessage(Page.POPUP_UPDATEDIALOG);
    }
    
    /**
     * 通用toast吐出
     * @param msg
     */
    public void showToast(String msg){
    	Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
    
    public void showMessageDialog(String title,String msg){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The positive button has no listener, so pressing it only dismisses the dialog.
		builder.setTitle(title).setMessage(msg).setPositiveButton("确定", null).show();
    }
    
    public void openWebUrl(String mUrl)
    {
        try
        {
            Intent intent = new Intent("android.intent.action.VIEW",
                    Uri.parse(mUrl));
            startActivity(intent);
        }
        catch (Exception e)
        {
            // Any failure, such as no activity being able to handle the VIEW intent, is swallowed.
            // It is logged only when L.DEBUG is set.
            if (L.DEBUG)
            {
                L.d("Page", "CurPage can not open web url - " + mUrl);
            }
        }
    }
    
    /**
     * 清除当前页面的请求
     */
    public void clearCurTasks(){
    	// The IOManager instance is looked up on first use and kept in ioManager for later calls.
    	if(ioManager == null)
    		ioManager = IOManager.getInstance();
    	ioManager.cancelCurrentTask(this);
    }
    
    private IOManager ioManager = null;
    
    
    private void exit(){
     	//退出管理器清理空间
     	UserInfo.exit(); 
     	// Each shared manager is torn down in turn, and PageManager's exit flag is set as the last
     	// step.
     	DataManager.exit();
     	IOManager.exit();
     	History.exit();
     	TimerManager.exit();
     	Settings.exit();
     	
     	RMSManager.exit();//刷写存储，并退出
     	MUpdateAlertDialog.exit();
     	PageManager.getInstance().setExit(true);
       
    }
    
     @Override
    public void onBackPressed() {
    	// Back presses within 100 ms of the last onResume are ignored. For example, a press 60 ms
    	// after resuming does nothing, while one 150 ms after is passed on.
    	if(System.currentTimeMillis() - mResumeTime > 100){
    		super.onBackPressed();
    	}
    }



    public void updateAlbumNum()
     {
         // Shows the new-album count as a badge: 1 to 9 shows the digit, anything above 9 shows
         // "N", and zero or less hides the view with INVISIBLE so it keeps its layout space.
         if(mNewAlbumText != null)
         {
             int mUnreadMsgNum = DataManager.getInstance().getNewAlbumCount();
             
             if(mUnreadMsgNum > 0)
             {
                 String tmpStr = null;
                 if(mUnreadMsgNum > 9)
                 {
                     tmpStr = "N";
                     mNewAlbumText.setBackgroundResource(R.drawable.head_num);
                 }
                 else
                 {
                     tmpStr = Integer.toString(mUnreadMsgNum);
                     mNewAlbumText.setBackgroundResource(R.drawable.head_num);
                 }
                 
                 mNewAlbumText.setText(tmpStr);
                 mNewAlbumText.setVisibility(View.VISIBLE);
             }
             else
             {
                 mNewAlbumText.setVisibility(View.INVISIBLE);
             }
         }
     }



	public void updateActivityNum()
     {
         if(mNewActivityText != null)
         {
             // Uses the same display rule as updateAlbumNum, fed by the new-activity count.
             int mUnreadMsgNum = DataManager.getInstance().getNewActivityCount();
             
             if(mUnreadMsgNum > 0)
             {
                 String tmpStr = null;
                 if(mUnreadMsgNum > 9)
                 {
                     tmpStr = "N";
                     mNewActivityText.setBackgroundResource(R.drawable.head_num);
                 }
                 else
                 {
                     tmpStr = Integer.toString(mUnreadMsgNum);
                     mNewActivityText.setBackgroundResource(R.drawable.head_num);
                 }
                 
                 mNewActivityText.setText(tmpStr);
                 mNewActivityText.setVisibility(View.VISIBLE);
             }
             else
             {
                 mNewActivityText.setVisibility(View.INVISIBLE);
             }
         }
     }
     public void updateNewResult()
     {
    	 if(mNewResultText != null)
         {		 
    		 /**user info**/
    		 User user = UserInfo.getInstance().getUser();
    		 // With no user available, the badge is hidden.
    		 if(user == null)
    		 {
    			 mNewResultText.setVisibility(View.INVISIBLE);
    		 }else{
    			 // totalnews is a string. Passing null as the second value makes subNumbers parse
    			 // it directly, and an empty or non-numeric value gives 0, which hides the badge.
    			 // For example, "4" shows 4 and "15" shows "N".
    			 int sumCount = subNumbers(user.getTotalnews(), null);
    			 if(sumCount > 0)
                 {
                     String tmpStr = null;
                     if(sumCount > 9)
                     {
                         tmpStr = "N";
                         mNewResultText.setBackgroundResource(R.drawable.head_num);
                     }
                     else
                     {
                         tmpStr = Integer.toString(sumCount);
                         mNewResultText.setBackgroundResource(R.drawable.head_num);
                     }
                     
                     mNewResultText.setText(tmpStr);
                     mNewResultText.setVisibility(View.VISIBLE);
                 }
                 else
                 {
                     mNewResultText.setVisibility(View.INVISIBLE);
                 }
    		 }
         }
       
     }
     
     /**
      *  numStr1 - numStr2
      * @param numStr1
      * @param numStr2
      * @return result
      */
    protected int subNumbers(String numStr1, String numStr2){
    	// Returns 0 for an empty first value or any parse failure. If the second value is empty,
    	// the first is returned as parsed, which can be negative. Otherwise the difference is
    	// floored at 0: "7" and "3" give 4, while "3" and "7" give 0.
    	int result = 0;
    	if(TextUtils.isEmpty(numStr1)){
    		return result;
    	}
    	try{
    		if(TextUtils.isEmpty(numStr2)){
    			return Integer.parseInt(numStr1);
    		}
    		int num1 = Integer.parseInt(numStr1);
    		int num2 = Integer.parseInt(numStr2);
    		result = num1 - num2;
    		result = result < 0 ? 0 : result;
    	}catch(Exception e){
    		
    	}
    	
    	return result;
    }
}
