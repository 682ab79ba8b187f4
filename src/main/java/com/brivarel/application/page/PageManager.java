package com.brivarel.application.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.brivarel.data.ActivityDataHandler;
import com.brivarel.data.AddFavorityDataHandler;
import com.brivarel.data.DataHandler;
import com.brivarel.data.DataManager;
import com.brivarel.data.products.Product;
import com.brivarel.data.user.User;
import com.brivarel.data.user.UserInfo;
import com.brivarel.entry.Main;
import com.brivarel.test.TestActivity;
import com.brivarel.util.StringUtil;

import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class PageManager {
	public static final String PROTOCOL_HTTP				=	"http://";
	public static final String PROTOCOL_CLIENT				=	"client://";
	public static final int		PROTOCOL_CLIENT_LEN         =	9;
	
	/**
	 * State codes that changeStateTo switches on; mCurState holds the last one set.
	 * STATE_MOBILE_LOGIN, STATE_HUDONG, STATE_WIKI_WEBVIEW and STATE_ACTIVITY_WEBVIEW get no link
	 * name in init, so showPage cannot reach them.
	 */
	public static final int STATE_INDEX 					= 	0;  //  首页
	
	public static final int STATE_PRODUCT 					= 	1;  //  商品页
	public static final int STATE_WEBVIEW 					= 	2;  //  网页
	public static final int STATE_CATE 						= 	3;	//  分类页
	public static final int STATE_TALK 						= 	4;	//  私聊页面
	public static final int STATE_BIND                      =   5;  //  绑定页面
	public static final int STATE_MOBILE_LOGIN				=   6;
	public static final int STATE_USERCENTER    			=   7;  //  用户中心
	public static final int STATE_HUDONG					=   8;  //  互动页面
	public static final int STATE_SHARE						=	9; 	//	分享页面
	public static final int STATE_ABOUT						=	10;	//  关于
	public static final int STATE_UNREAD_MSG				=	11;	//	未读消息页面
	public static final int STATE_ALBUM					    =	12;	//	专辑页面
	public static final int STATE_PRODUCTLIST			    =	13; //	商品列表页面
	public static final int STATE_LOGIN						= 	14;	//	登录页面
	public static final int STATE_REG						= 	15;	//	注册页面
	public static final int STATE_FRIENDLIST				=   16;	//	好友列表
	public static final int STATE_LETTERLIST				=   17;	//	私信列表

	public static final int STATE_MODIFYUSERINFO			=   18;	//	修改我的资料
	public static final int STATE_CHANGEPASSWORD			=	19; //	修改密码页面
	public static final int STATE_WIKI_WEBVIEW				=	20; //	时尚百科
	public static final int STATE_ACTIVITY_WEBVIEW			=	21; //	精彩活动

	private static final String STATE_ALBUM_STRING 				= "album";
	private static final String STATE_CATEGORY_STRING 			= "category";
	private static final String STATE_WEBVIEW_STRING            =  "webview";
	private static final String STATE_BIND_STRING            	="bind";
	private static final String STATE_USERCENTER_STRING        	="usercenter";
	private static final String STATE_MYUSERCENTER_STRING        	="myusercenter";
	private static final String STATE_DETAIL_STRING         	="detail";
	private static final String STATE_SHARE_STRING     			="share";
	private static final String STATE_ABOUT_STRING     			="about";
	private static final String STATE_UNREAD_MSG_STRING			="unread_msg";
	private static final String STATE_WATERFALL_STRING			="waterfall";
	private static final String STATE_REG_STRING				="register";
	private static final String STATE_LOGIN_STRING				="login";
	public static final String STATE_FRIENDLIST_STRING			="friendlist"; 
	private static final String STATE_LETTERLIST_STRING			="messagelist"; 
	public static final String STATE_TALK_STRING				= "talkpage";
	private static final String STATE_MODIFYUSERINFO_STRING		= "modifyuserinfo";
	private static final String STATE_CHANGEPWD_STRING		    = "changepsd";	
	private static final String STATE_INDEX_STRING				= "home";

	public static final int NEWALBUM                       =	100;
	public static final int NEWACTIVITY                    =	101;
	public static final int NEWMESSAGE                     =    102;
	
	/**		当前页面 */
	private Page mCurPage;
	/**
	 * Context used for every launch; setAppContext keeps the last non-null value, and while it is
	 * null changeStateTo and the direct-intent methods start nothing.
	 */
	private Context mAppContext;
	/**	页面状态命令 */
	private int mCurState;
	/**	页面状态哈希表 */
	private Hashtable<String, Integer> mStateTable;
	private static PageManager mInstance;
	private boolean isExit = false;
	/**
	 * Time in ms of the last accepted loginSucceeded call; it starts at 0, so the first call
	 * always passes the two-second check.
	 */
	private long mLastLoginTime = 0;
	
	/**
	 * Product and context saved by setFavProduct so that addFav can publish the favorite once
	 * loginSucceeded receives "addfav".
	 */
	private Product mFavProduct;
	private Context mFavContext;
	public static boolean inSoftware = false;	
	
	
	private PageManager() {
		isExit = false;
	}
	/**
	 * Creates the instance and fills the state table on first use; synchronized, so concurrent
	 * first calls still build only one instance.
	 */
	public static synchronized PageManager getInstance() {
		if (mInstance ==null ) {
			mInstance = new PageManager();
			mInstance.init();
		}
		
		return mInstance;
	}
	
	/**
	 * Both "usercenter" and "myusercenter" map to STATE_USERCENTER; registerState uses put, so a
	 * repeated name would replace the earlier entry.
	 */
	private void init() {
		mStateTable = new	Hashtable<String, Integer>();
		
		registerState(STATE_INDEX_STRING, 		new Integer(STATE_INDEX));
		registerState(STATE_CATEGORY_STRING,  	new Integer(STATE_CATE));
		registerState(STATE_ALBUM_STRING, 	    new Integer(STATE_ALBUM));
		registerState("waterfall", new Integer(STATE_PRODUCTLIST));
		registerState(STATE_DETAIL_STRING, 	    new Integer(STATE_PRODUCT));
		registerState(STATE_WEBVIEW_STRING, 	new Integer(STATE_WEBVIEW));
		registerState(STATE_TALK_STRING,        new Integer(STATE_TALK));
		registerState(STATE_BIND_STRING, 		new Integer(STATE_BIND));
		registerState(STATE_USERCENTER_STRING,  new Integer(STATE_USERCENTER));
		registerState(STATE_SHARE_STRING,       new Integer(STATE_SHARE));
		registerState(STATE_ABOUT_STRING,       new Integer(STATE_ABOUT));
		registerState(STATE_UNREAD_MSG_STRING,  new Integer(STATE_UNREAD_MSG));
		registerState(STATE_LOGIN_STRING,       new Integer(STATE_LOGIN));
		registerState(STATE_REG_STRING,         new Integer(STATE_REG));
		registerState(STATE_FRIENDLIST_STRING,  new Integer(STATE_FRIENDLIST));
		registerState(STATE_LETTERLIST_STRING,  new Integer(STATE_LETTERLIST));
		registerState(STATE_MODIFYUSERINFO_STRING,  new Integer(STATE_MODIFYUSERINFO));
		registerState(STATE_CHANGEPWD_STRING,  new Integer(STATE_CHANGEPASSWORD));
		registerState(STATE_MYUSERCENTER_STRING,  new Integer(STATE_USERCENTER));

		
		
	}
	
	public boolean isExit() {
		return isExit;
	}

	/**
	 * Setting the flag either way also resets mCurState to STATE_INDEX without starting any
	 * activity.
	 */
	public void setExit(boolean isExit) {
		this.isExit = isExit;
		mCurState = STATE_INDEX;
	}

	public Page getCurPage() {
		return mCurPage;
	}

	public Handler getCurHandler() {
		// Returns null while no page has been registered through setCurPage.
		return mCurPage == null ? null : mCurPage.mHandler;
	}

	/**
	 * tab must not be null, since getPageState is called on it. The page also becomes the launch
	 * context, and mCurState follows the state the page reports.
	 */
	public void setCurPage(Page tab) {
		this.mCurPage = tab;
		setAppContext(mCurPage);
		mCurState = mCurPage.getPageState();
		
	}
	
	public synchronized void setAppContext(Context t) {
		if(t != null) {
			mAppContext = t;
		} 
	}

	public Context getAppContext() {
		return mAppContext;		
	}
	
	public int getCurState() {
		return mCurState;
	}
	
	/**
	 * Reflects STATE_TALK only after changeStateTo(STATE_TALK) or setCurPage with a page reporting
	 * that state; the showTalkpage methods do not change mCurState.
	 */
	public boolean taklRuning() {
		return mCurState == STATE_TALK;
	}
	
	/**
	 * Records nextState, then starts the page for it from mAppContext; with no context set,
	 * nothing happens and the state stays as it was. An unknown code still updates mCurState but
	 * starts nothing. The three web view cases call uiParams.get directly, so they need a non-null
	 * table, while the other cases accept null.
	 */
	private void changeStateTo(int nextState, Hashtable<String, String> uiParams) {
		if(mAppContext != null) {
			mCurState = nextState;
			Intent in = new Intent();
			
			
			// One iterator serves every case that copies all parameters into the intent; only one
			// case runs, so it is consumed at most once.
			Iterator<Map.Entry<String, String>> iterator = null;
			if (uiParams != null) {
				iterator = uiParams.entrySet().iterator();
			}
			switch (nextState) {
			case STATE_INDEX:
				in.setClass(mAppContext, IndexPage.class);
				// Brings an existing IndexPage forward instead of stacking a new copy on top.
				in.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				mAppContext.startActivity(in);
				break;
			case STATE_PRODUCT:			
				//	有这一个uiParams , 我们需要传参到ProductPage
				if (iterator !=null) {
					while (iterator.hasNext()) {
						Map.Entry<String, String> entry = iterator.next();
						String key = entry.getKey();
						String val = entry.getValue();
						in.putExtra(key, val);
					}
				}
				in.setClass(mAppContext, ProductPage.class);
				mAppContext.startActivity(in);
				//	启动ProductPage;
				break;
			case STATE_WEBVIEW:
			{
					//	为uri时的处理分支
					String uri 			= uiParams.get("uri");
					String title        = uiParams.get("webviewtitle");
					String type 		= uiParams.get("loginaction");
					if (uri != null) {
						in.putExtra("uri", uri);
						// The same address goes out under both the "uri" and "url" extras.
						in.putExtra("url", uri);
						in.putExtra("webviewtitle", title);
						if (!TextUtils.isEmpty(type)) {
							in.putExtra("loginaction", type);
							// With a login action the page opens with NO_HISTORY, so it leaves the
							// back stack once the user moves on; setFlags replaces any flags set
							// before it.
							in.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						}
						in.setClass(mAppContext, WebViewPage.class);
						mAppContext.startActivity(in);
					}
			}
				break;
			case STATE_CATE:
				in.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				in.setClass(mAppContext, CatePage.class);
				mAppContext.startActivity(in);
				break;
			case STATE_TALK:
			
			
				//	有这一个uiParams , 我们需要传参到TalkPage
				if (iterator !=null) {
					while (iterator.hasNext()) {
						Map.Entry<String, String> entry = iterator.next();
						String key = entry.getKey();
						String val = entry.getValue();
						in.putExtra(key, val);
					}
				}
				
				in.setClass(mAppContext, TalkPage.class);
				mAppContext.startActivity(in);
			
					
				
				
				break;
			case STATE_BIND:
				in.setClass(mAppContext, BindPage.class);
				in.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				mAppContext.startActivity(in);
				break;
			
			case STATE_MOBILE_LOGIN:
				if (iterator !=null) {
					while (iterator.hasNext()) {
						Map.Entry<String, String> entry = iterator.next();
						String key = entry.getKey();
						String val = entry.getValue();
						in.putExtra(key, val);
					}
				}
				in.setClass(mAppContext, MobileLoginPage.class);
				mAppContext.startActivity(in);
				
				break;
			case STATE_USERCENTER:
				if (iterator !=null) {
					while (iterator.hasNext()) {
						Map.Entry<String, String> entry = iterator.next();
						String key = entry.getKey();
						String val = entry.getValue();
						in.putExtra(key, val);
					}
				}
				in.setClass(mAppContext, UserCenterPage.class);
				in.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				mAppContext.startActivity(in);
				break;
			case STATE_HUDONG:
				//	转到互动页面
				in.setClass(mAppContext, TestActivity.class);
				mAppContext.startActivity(in);
				break;
			case STATE_SHARE:
				//	转到分享页面
				if (iterator !=null) {
					while (iterator.hasNext()) {
						Map.Entry<String, String> entry = iterator.next();
						String key = entry.getKey();
						String val = entry.getValue();
						in.putExtra(key, val);
					}
				}
				in.setClass(mAppContext, SharePage.class);
				in.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				mAppContext.startActivity(in);
				break;
			
			case STATE_ABOUT:
				in.setClass(mAppContext, AboutPage.class);
				in.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				mAppContext.startActivity(in);
				break;
			case STATE_PRODUCTLIST:
				if (iterator !=null) {
					while (iterator.hasNext()) {
						Map.Entry<String, String> entry = iterator.next();
						String key = entry.getKey();
						String val = entry.getValue();
						in.putExtra(key, val);
					}
				}
				in.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				in.setClass(mAppContext, ProductListPage.class);
				mAppContext.startActivity(in);
				break;
			case STATE_ALBUM:
				in.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				in.setClass(mAppContext, AlbumPage.class);
				mAppContext.startActivity(in);
				
				break;
			case STATE_LOGIN:
				if (iterator !=null) {
					while (iterator.hasNext()) {
						Map.Entry<String, String> entry = iterator.next();
						String key = entry.getKey();
						String val = entry.getValue();
						in.putExtra(key, val);
					}
				}
					in.setClass(mAppContext, LoginPage.class);
					mAppContext.startActivity(in);	
				break;
			case STATE_REG:
				if (iterator !=null) {
					while (iterator.hasNext()) {
						Map.Entry<String, String> entry = iterator.next();
						String key = entry.getKey();
						String val = entry.getValue();
						in.putExtra(key, val);
					}
				}
				in.setClass(mAppContext, RegPage.class);
				mAppContext.startActivity(in);
				break;
			case STATE_FRIENDLIST:
				if (iterator !=null) {
					while (iterator.hasNext()) {
						Map.Entry<String, String> entry = iterator.next();
						String key = entry.getKey();
						String val = entry.getValue();
						in.putExtra(key, val);
					}
				}
				in.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				in.setClass(mAppContext, FriendListPage.class);
				mAppContext.startActivity(in);
				break;
			case STATE_LETTERLIST:
				in.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				in.setClass(mAppContext, PrivateLetterPage.class);
				mAppContext.startActivity(in);		
				break;
			case STATE_MODIFYUSERINFO:
				in.setClass(mAppContext, ModifyUserInfoPage.class);
				in.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				mAppContext.startActivity(in);
				break;
			case STATE_CHANGEPASSWORD:
				in.setClass(mAppContext, ChangePwdPage.class);
				in.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				mAppContext.startActivity(in);
				break;

			case STATE_WIKI_WEBVIEW:
			{
					String uri 			= uiParams.get("uri");
					String title        = uiParams.get("webviewtitle");
					// Unlike STATE_WEBVIEW, the wiki and activity pages read webviewtype instead
					// of loginaction and set no intent flags.
					String type 		= uiParams.get("webviewtype");
					if (uri != null) {
						in.putExtra("uri", uri);
						in.putExtra("url", uri);
						in.putExtra("webviewtitle", title);
						if (!TextUtils.isEmpty(type)) {
							in.putExtra("webviewtype", type);
						}
						in.setClass(mAppContext, WikiPage.class);
						mAppContext.startActivity(in);
					}
			    }
				break; 
				
			case STATE_ACTIVITY_WEBVIEW:
			{
					String uri 			= uiParams.get("uri");
					String title        = uiParams.get("webviewtitle");
					String type 		= uiParams.get("webviewtype");
					if (uri != null) {
						in.putExtra("uri", uri);
						in.putExtra("url", uri);
						in.putExtra("webviewtitle", title);
						if (!TextUtils.isEmpty(type)) {
							in.putExtra("webviewtype", type);
						}
						in.setClass(mAppContext, ActivityPage.class);
						mAppContext.startActivity(in);
					}
			    }
				break; 
			default:
				//	无动作
				break;
			}
			
			
			
		}
	}


//  显示时尚百科页面和banner内容页面
    public void showWebView(String uri) {
		// Delegates to showWebView(uri, null), which passes on to the three-argument form with a
		// null action.
		showWebView(uri, null);
	}
    
    public void showWebView(String uri, String title) {
		showWebView(uri, title, null);
	}
    
    /**
     * Opens WikiPage at DataHandler.BAIKE_URL with a fixed title; showActivityWebView below does
     * the same for ActivityPage.
     */
    public void showWikiWebView() {
		String uri = DataHandler.BAIKE_URL;
		String title = "时尚百科";
		Hashtable<String, String> param = new Hashtable<String, String>();
		param.put("uri", uri);
		if (!TextUtils.isEmpty(title)) {
			param.put("webviewtitle", title);
		}
		
		changeStateTo(STATE_WIKI_WEBVIEW, param);
	}
    
    public void showActivityWebView() {
		String uri = ActivityDataHandler.HUODONG_URL;
		String title = "精彩活动";
		Hashtable<String, String> param = new Hashtable<String, String>();
		param.put("uri", uri);
		if (!TextUtils.isEmpty(title)) {
			param.put("webviewtitle", title);
		}
		
		changeStateTo(STATE_ACTIVITY_WEBVIEW, param);
	}
    
    /**
     * Does nothing for a null uri. An empty action or title is left out of the table, so the page
     * receives a null webviewtitle extra. The title passes through StringUtil.substring(title, 14)
     * before use.
     */
    public void showWebView(String uri, String title, String action) {
    	if (uri != null) {
			Hashtable<String, String> param = new Hashtable<String, String>();
			param.put("uri", uri);
			if (!TextUtils.isEmpty(action)) {
				param.put("loginaction", action);
			}
			if (!TextUtils.isEmpty(title)) {
				String temp = StringUtil.substring(title, 14);
				param.put("webviewtitle", temp);
				
			}
			changeStateTo(STATE_WEBVIEW, param);
		}			
	}
	
	public void showHudong() {
		changeStateTo(STATE_HUDONG, null);
	}
	
	/**
	 * Starts TalkPage directly with the user under user_key. It needs both a context and a user,
	 * and leaves mCurState unchanged.
	 */
	public void showTalkpage(User user) {

		if(mAppContext != null && user != null) {
			Intent i = new Intent();
			i.putExtra("user_key", user);
			i.setClass(mAppContext, TalkPage.class);
			mAppContext.startActivity(i);
		}
	}
	
	/**
	 * Adds productid to the talk intent; an empty product id launches nothing.
	 */
	public void showTalkpage(String productID,User user) {

		if(mAppContext != null && user != null && !TextUtils.isEmpty(productID)) {
			Intent i = new Intent();
			i.putExtra("user_key", user);
			i.putExtra("productid", productID);
			 
			i.setClass(mAppContext, TalkPage.class);
			mAppContext.startActivity(i);
		}
	}
	
	/**
	 * Opens a chat identified only by phone number, stored under friendtelephone.
	 */
	public void showTalkpageByPhone(String phoneNum) {

		if(mAppContext != null && !TextUtils.isEmpty(phoneNum)) {
			Intent i = new Intent();
			i.putExtra("friendtelephone", phoneNum);
			i.setClass(mAppContext, TalkPage.class);
			mAppContext.startActivity(i);
		}
	}
	
	
	/**
	 * type and user must both be present; SINGLE_TOP reuses a FriendListPage that is already on
	 * top.
	 */
	public void showFriendList(String type, User user){
		if(mAppContext != null && user != null && !TextUtils.isEmpty(type)) {
			Intent i = new Intent();
			i.putExtra("type", type);
			i.putExtra("user_key", user);
			i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			i.setClass(mAppContext, FriendListPage.class);
			mAppContext.startActivity(i);
		}
	}
	
	
	/**
	 * Uses the description and URL stored earlier through setProductDescript and
	 * setProductShareUrl; if either is empty, nothing opens. shareID is added only when one is
	 * set. shareType must not be null, because Hashtable rejects null values.
	 */
	public void showSharePage(String shareType) {
		
		String des= getProductDescript();
		
		
		
		String url= getProductShareUrl();
		if(!TextUtils.isEmpty(des) && !TextUtils.isEmpty(url)) {
			Hashtable<String, String> param = new Hashtable<String, String>();			
			param.put("productDescript", des);
			param.put("shareUrl", url);
			if(getShareProductID()!=null) {
				param.put("shareID", getShareProductID());
			}
			param.put("share_type", shareType);
			changeStateTo(STATE_SHARE, param);
			
		}
	}

	public void showBindPage() {
		changeStateTo(STATE_BIND, null);
	}

	/**
	 * productID must not be null, because Hashtable.put rejects null values.
	 */
	public void showProduct(String  productID) {
		Hashtable<String, String> param = new Hashtable<String, String>();
		param.put("productid", productID);
		changeStateTo(STATE_PRODUCT, param);
	}
	
	/**
	 * The position is passed as text, so 7 becomes "7" under productPosition.
	 */
	public void showProduct(int productPosition) {
		Hashtable<String, String> param = new Hashtable<String, String>();
		param.put("productPosition", String.valueOf(productPosition));
		changeStateTo(STATE_PRODUCT, param);
	}
	
	/**
	 * Reached only through this method, since no link name maps to STATE_MOBILE_LOGIN.
	 */
	public void showMobileLoginPage(String gotoType) {
		Hashtable<String, String> param = new Hashtable<String, String>();
		if (!TextUtils.isEmpty(gotoType)) {
			param.put("loginaction", gotoType);
		}
		changeStateTo(STATE_MOBILE_LOGIN, param);

	}
	
	public void showLoginPage() {
		changeStateTo(STATE_LOGIN, null);
	
	}
	
	/**
	 * loginaction names the follow-up step that loginSucceeded takes after login, for example
	 * "gomylike".
	 */
	public void showLoginPage(String gotoType) {
		Hashtable<String, String> param = new Hashtable<String, String>();
		if (!TextUtils.isEmpty(gotoType)) {
			param.put("loginaction", gotoType);
		}		
		changeStateTo(STATE_LOGIN, param);
	}
	
	public void showRegPage() {
		showRegPage(null);
	}
	
	public void showRegPage(String gotoType) {
		Hashtable<String, String> param = new Hashtable<String, String>();
		if (!TextUtils.isEmpty(gotoType)) {
			param.put("loginaction", gotoType);
		}
		changeStateTo(STATE_REG, param);
	}
	
	
	
	public void showIndex() {
		changeStateTo(STATE_INDEX, null);
	}

	/** 分类页面 */
	public void showCate() {
		changeStateTo(STATE_CATE, null);
	}
	/** 专辑页面 */
	public void showAlbum() {
		changeStateTo(STATE_ALBUM, null);
	}
	
	public void showPrivateLetter(){
		changeStateTo(STATE_LETTERLIST, null);		
	}
	
    /**  跳转到个人中心页面*/	    
	public void showUserCenter(User user) {
		if (user != null && mAppContext != null) {
			Intent i = new Intent();
			i.putExtra("user_key", user);
			i.setClass(mAppContext, UserCenterPage.class);
			i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			mAppContext.startActivity(i);
		}
	}

	/**
	 * Null params open the logged-in user's own center through showUserCenter(User). Any other
	 * table forwards only "uid", and a table with no uid still takes that branch with a null
	 * extra. showPage always passes a non-null table, so links never take the first branch.
	 */
	public void showUserCenter(Hashtable<String, String> params) {
		if (mAppContext != null) {
			if (params == null) {
				// 跳转到自己的个人中心
				showUserCenter(UserInfo.getInstance().getUser());
			} else {
				// 跳转到别人的个人中心
				Intent i = new Intent();
				String id = params.get("uid");
				i.putExtra("uid", id);
				i.setClass(mAppContext, UserCenterPage.class);
				i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				mAppContext.startActivity(i);
			}
		}
	}

	
	/** 关于我们 */
	public void showAbout() {
		changeStateTo(STATE_ABOUT, null);
	}
	
	public void showProductList(Hashtable<String, String> params){
		changeStateTo(STATE_PRODUCTLIST, params);
	}
	
	/**
	 * Opens the product list with a fixed title, show_hot_new "1" and a casual key; none of these
	 * values is read here.
	 */
	public void showCasual() {
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("title", "随便逛逛");
		params.put("show_hot_new", "1");
		params.put("casual", "brown:baibaoxiang");
		PageManager.getInstance().showProductList(params);
	}
	
	
	/** 修改我的姓名等资料 */	
	public void showModifyUserInfo(){
		changeStateTo(STATE_MODIFYUSERINFO, null);			
	}
	
	/** 更改会员密码 */	
	public void showChangePwd(){
		changeStateTo(STATE_CHANGEPASSWORD, null);			
	}
	
	public void showFavorite(String userid,String title) {
		showFavorite(userid, title, false);
	}
	
	/**
	 * Does nothing for an empty userid. The title defaults when empty and show_hot_new is "0".
	 * With newPage, mylike holds the title. friend_like is written last with userid, so it holds
	 * the id in both branches. E.g. showMyFavorite gives title and mylike "我的喜欢" and friend_like
	 * set to the user's id.
	 */
	public void showFavorite(String userid,String title, boolean newPage) {
		//商品收藏列表
		if(!TextUtils.isEmpty(userid)){
			if (TextUtils.isEmpty(title)) {
				title = "喜欢的商品";
			}
			Hashtable<String, String> param = new Hashtable<String, String>();
			param.put("title", title);
			param.put("show_hot_new", "0");
			if (newPage) {
				param.put("mylike", title);	
			} else {
				param.put("friend_like", title);
			}
			param.put("friend_like", userid);
			PageManager.getInstance().showProductList(param);
		}
	}

	/**
	 * Acts only when UserInfo has a current user; otherwise nothing opens.
	 */
	public void showMyFavorite() {	
		User user = UserInfo.getInstance().getUser();
		if (user !=null) {
			showFavorite(user.getUserId(), "我的喜欢", true);
		}
	}
	
	

	/**
	 * Forwards to the current page; the message is dropped while no page is registered.
	 */
	public void postMessage(int what, Object obj) {
		//	按消息what, 将obj变量转发给具体的处理函数
		if (mCurPage !=null) {
			mCurPage.postMessage(what, obj);
		}
	}
	
	public void postMessage(int what) {
		postMessage(what, null);
	}
	
	
	private String productDescript;	
	/**
	 * Read-once code: getEvent hands it out and resets it.
	 */
	private int event;
	
	
	
	/** 设置分享商品描述*/
	public void setProductDescript(String s){
		productDescript = s;
	}
	/**  获得分享商品描述*/
	public String getProductDescript(){
		return productDescript;
	}


	
	public void setShareProductID(String productid) {
		mProductID = productid;
	}
	
	/**
	 * Returns mProductID in both branches, so it is null until setShareProductID is called.
	 */
	public String getShareProductID() {
		if(mProductID != null) {
			return mProductID;
			
		} else {
			return null;
		}
	}
	
	//	分享网址
	private String productShareUrl;
	private String mProductID;
	
	public String getProductShareUrl() {
		return productShareUrl;
	}

	public void setProductShareUrl(String productShareUrl) {
		this.productShareUrl = productShareUrl;
	}
	
	public void setEvent(int event) {
		this.event = event;
	}
	
	/**
	 * After setEvent(5), the first getEvent returns 5 and the next returns -1 until it is set
	 * again. Before any set it returns 0, the field default.
	 */
	public int getEvent() {
		int  e= event;
		event = -1;
		return e;
	}
	
	/* 弹出版本更新对话框 */
	public void popUpdateDialog(String versionContent, String versionURL) {
		// Needs both strings and a current page, otherwise the request is dropped; openWebUrl
		// below follows the same rule for its URL.
		if (versionContent !=null && versionURL != null) {
			if (mCurPage !=null) {
				mCurPage.popUpdateDialog(versionContent, versionURL);	
			}
		}
	}
	
	public void openWebUrl(String mUrl){
		if(mUrl !=null){
			if (mCurPage!=null) {
				mCurPage.openWebUrl(mUrl);
			}
		}
	}
	
	/** 注册状态到哈希表 */
	private void registerState(String state, Integer val) {
		// Ignores a null name or value, and creates the table if init has not done so yet.
		if (state != null && val != null) {
			if(mStateTable == null) {
				mStateTable = new Hashtable<String, Integer>();
			}
			mStateTable.put(state, val);
		}
	}
	
	/**
	 * 根据url跳转到不同的页面
	 */
	public boolean showPage(String url) {
		if (url == null) {
			return false;
		}

		if (!url.startsWith(PROTOCOL_CLIENT)) {
			return false;
		}
		
		
		String tmp = url.substring(PROTOCOL_CLIENT_LEN);

		int index = tmp.indexOf("?");
		String target = null;
		Hashtable<String, String> param = new Hashtable<String, String>();
		if (index == -1) {
			target = tmp;
		} else {
			target = tmp.substring(0, index);
			String strparam = tmp.substring(index + 1);

			// Items are split on & and cut at the first =. Items such as "a", "=b" or "a=" are
			// skipped silently, because both key and value must be non-empty. A null split result
			// fails the whole link.
			Vector<String> params = StringUtil.split(strparam, "&");
			if (params != null) {
				for (int i = 0; i < params.size(); i++) {
					String paramitem = params.elementAt(i);
					index = paramitem.indexOf("=");
					if (index > 0 && (index + 1) < paramitem.length()) {
						String key = paramitem.substring(0, index);
						String value = paramitem.substring(index + 1);
						// 还原编码后的字符串
						if (value != null) {
							try {
								// The one-argument decode uses the platform default charset and
								// turns + into a space. A malformed escape such as "%zz" throws
								// IllegalArgumentException, and the whole link is rejected.
								value = URLDecoder.decode(value);
							} catch (IllegalArgumentException e) {
								// 参数错误
								return false;
							}
						}
						param.put(key, value);
					}
				}
			} else {
				// 参数错误
				return false;
			}
		}

		if (target != null) {
			// Login links always get loginaction "gowebview", replacing any given value, so
			// loginSucceeded then only finishes the login activity. A letter-list link opens the
			// login page with "gomessagelist" when UserInfo reports no binding, and the list opens
			// after login.
			Integer temp_state = mStateTable.get(target);
			if (temp_state == null) {
				return false;
			}else if((temp_state).intValue()==STATE_LOGIN){
				param.put("loginaction", "gowebview");
				changeStateTo(temp_state, param);
				
			}else if((temp_state).intValue()==STATE_LETTERLIST){
				if(!UserInfo.getInstance().bindSuccess()){
					showLoginPage("gomessagelist");
				}else{
					showPrivateLetter();				
				}
				
				
			}else if((temp_state).intValue()==STATE_USERCENTER){
				showUserCenter(param);
				
			} else {
				changeStateTo(temp_state, param);
			}
		}

		return true;
	}	

	
	public static void checkModule(Context cx) {
		// Runs Main.init with the given context whenever DataManager reports that it is not valid.
		if (!DataManager.isValid()) {
	    	Main.init(cx);
		}
	}
	
	public Product getFavProduct() {
		return mFavProduct;
	}

	public void setFavProduct(Product favProduct, Context ctx) {
		// Keeps the context until the next call, for later use by addFav.
		mFavProduct = favProduct;
		mFavContext = ctx;
	}
	
	/**
	 * Publishes the product and context last given to setFavProduct through
	 * AddFavorityDataHandler.
	 */
	private void addFav() {
		AddFavorityDataHandler addFavorityDataHandler = AddFavorityDataHandler.getInstance();
		addFavorityDataHandler.publishTask(mFavContext, getFavProduct());
	}
	
	public void loginSucceeded(String action, Activity activity) {
		// Calls within 2000 ms (2 * 1000) of the last accepted one are ignored, so repeated calls
		// in quick succession navigate only once. E.g. if a call is accepted at t=10000, one at
		// t=11500 is dropped and one at t=12001 passes.
		if (System.currentTimeMillis() - mLastLoginTime > 2 * 1000) {
			mLastLoginTime = System.currentTimeMillis();
			if (TextUtils.isEmpty(action)) {
				PageManager.getInstance().showUserCenter(UserInfo.getInstance().getUser());
				
			} else if ("gomylike".equals(action)) {
				showMyFavorite();
			} else if ("chat".equals(action)) {
				// "chat" only sets the open-contact flag and finishes the passed activity;
				// "addfav" and "gowebview" also finish it. An empty or unknown action falls back
				// to the user's own center.
				DataManager.getInstance().setShouldOpenContact(true);
				if (activity != null) {
					activity.finish();
				}
			} else if ("addfav".equals(action)) {
				addFav();
				if (activity != null) {
					activity.finish();
				}
			} else if ("gosharesina".equals(action)) {
				PageManager.getInstance().showSharePage("sina");
			} else if ("goshareqq".equals(action)) {
				PageManager.getInstance().showSharePage("qq");
			} else if ("gosharerenren".equals(action)) {
				PageManager.getInstance().showSharePage("renren");
			} else if ("gomessagelist".equals(action)) {
				PageManager.getInstance().showPrivateLetter();
				
			} else if ("gowebview".equals(action)) {
				if (activity != null) {
					activity.finish();
				}
			} else {
				PageManager.getInstance().showUserCenter(UserInfo.getInstance().getUser());
			}
		}
	}
}
