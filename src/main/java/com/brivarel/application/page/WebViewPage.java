package com.brivarel.application.page;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.brivarel.data.SignDataHandler;
import com.brivarel.data.user.User;
import com.brivarel.data.user.UserInfo;
import com.brivarel.engine.base.ITimer;
import com.brivarel.engine.base.Timer;
import com.brivarel.engine.render.dialog.MAlertDialog;
import com.brivarel.engine.render.dialog.MAlertDialogParameters;
import com.brivarel.engine.render.dialog.MToastDialog;
import com.brivarel.platform.Settings;
import com.brivarel.shopytj2.entry.R;
import com.brivarel.util.StringUtil;

import java.net.URLDecoder;
import java.util.Vector;

/**
 * 网页控制
 */
public class WebViewPage extends Page implements View.OnKeyListener, Runnable {
    public static final String LOGIN_TYPE = "login";
    private static final String PARAMDELIM = "&";

    public static final String SHARE_TYPE_QQ = "qq";
    public static final String SHARE_TYPE_Sina = "sina";
    public static final String SHARE_TYPE_Renren = "renren";

    protected static final int SIGN_SUCCESS = 11;
    protected static final int SIGN_FAIL = 12;

    /**
     * Query key whose value onPageFinished decodes into the header title, e.g.
     * "...?gsailsshowtitle=Red%20Shoes&b=2" gives "Red Shoes".
     */
    private static final String TITLEMARK = "gsailsshowtitle";

    /**
     * Replaced in onCreate by the "webviewtype" extra, so it is null when the Intent lacks that
     * extra.
     */
    protected String changeType = LOGIN_TYPE;

    protected WebView webView = null;

    /**
     * Set in onCreate; handleMessage and ChromeClient do nothing while it is still null.
     */
    protected WebViewPage instance = null;
    /**
     * 是否正在显示载入动画
     */
    protected boolean isProgressShowing;
    /**
     * 正在载入一个页面，除了下载数据，还有一些其他的工作
     */
    protected boolean isPageLoading;
    /**
     * 页面下载动画容器布局
     */
    protected FrameLayout progressContainer;
    /**
     * 首页下载动画布局
     */
    protected LinearLayout pageProgress;
    /**
     * 布局兼充器
     */
    protected LayoutInflater inflater;
    /**
     * 主布局
     */
    protected FrameLayout main_layout;

    /**
     * From the "webviewtitle" extra; setTitle changes the header only when this is non-null.
     */
    protected String webViewTitle = null;
    /**
     * True only when the title extra equals one fixed title; it then highlights the category_baike
     * button, and tapping that button does nothing.
     */
    protected boolean mIsBaike = false;

    /**
     * 头部关闭按钮
     */
    protected Button mClose;
    /**
     * 头部返回按钮
     */
    protected Button mBack;

    protected Button mBtnIndex;
    protected Button mBtnProductList;
    protected Button mBtnAlbum;
    protected Button mBtnMine;
    protected Button mBtnActivity;

    /**
     * 记录当前展示的URL
     */
    protected String mCurrentURL;
    /**
     * 延时隐藏载入动画的定时器
     */
    protected Timer mTimer;
    protected static final int POPUP_ALERT_WEBVIEW = 10;
    protected TextView mTitle;
    /**
     * The "loginaction" extra, passed to PageManager.loginSucceeded after a successful sign.
     */
    private String mAction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.webviewpage);

        mPageState = 2;
        // Must be set before any message arrives, because handleMessage skips every message while
        // instance is null.
        instance = this;
        Intent in = getIntent();
        if (in != null) {
            webViewTitle = in.getStringExtra("webviewtitle");
            changeType = in.getStringExtra("webviewtype");
            if ("时尚百科".equals(webViewTitle)) {
                mIsBaike = true;
            } else {
                mIsBaike = false;
            }
            mAction = in.getStringExtra("loginaction");
        }
        // 主布局
        main_layout = (FrameLayout) findViewById(R.id.main_layout);
        // 关闭按钮
        mClose = (Button) findViewById(R.id.navi_close);
        mBack = (Button) findViewById(R.id.top_back_btn);
        mTitle = (TextView) findViewById(R.id.top_title_text);

        mBtnIndex = (Button) findViewById(R.id.category_index_btn);
        mBtnIndex.setOnClickListener(this);
        mBtnProductList = (Button) findViewById(R.id.category_shopping_btn);
        mBtnProductList.setOnClickListener(this);
        mBtnAlbum = (Button) findViewById(R.id.category_album_btn);
        mBtnAlbum.setOnClickListener(this);
        mBtnMine = (Button) findViewById(R.id.category_center_btn);
        mBtnMine.setOnClickListener(this);
        mBtnActivity = (Button) findViewById(R.id.category_baike_btn);
        if (mIsBaike) {
            mBtnActivity.setBackgroundResource(R.drawable.cate_baike_act);
        }
        mBtnActivity.setOnClickListener(this);

        mNewAlbumText = (TextView) findViewById(R.id.album_new_msg);
        mNewActivityText = (TextView) findViewById(R.id.activity_new_msg);
        mNewResultText = (TextView) findViewById(R.id.result_new_msg);

        mClose.setOnClickListener(this);
        mBack.setOnClickListener(this);

        // 设置标题
        if (webViewTitle != null) {
            mTitle.setText(webViewTitle);
        }

        // Cleared before addContentView can start a load; from here on only the Client callbacks
        // flip these flags.
        isProgressShowing = false;
        isPageLoading = false;
        mTimer = null;

        // The overlay is added to main_layout after the web view is set up, so in that FrameLayout
        // it is drawn above children added earlier, and it starts visible until message 2 hides
        // it.
        addContentView();
        addPageProgress();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 切换回来时重新载入当前页面
        loadUrl(webView, mCurrentURL);
    }

    /**
     * 显示拦截页面载入的动画
     * 
     * @return void
     */
    protected void addPageProgress() {
        inflater = LayoutInflater.from(this);
        pageProgress = (LinearLayout) inflater.inflate(R.layout.page_progress, null);

        if (pageProgress != null) {
            FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);

            progressContainer = new FrameLayout(this);
            progressContainer.setLayoutParams(containerParams);
            // Opaque white so the partly loaded page is hidden while the overlay shows.
            progressContainer.setBackgroundColor(0xFFFFFFFF);// 设置背景色白色

            FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            progressParams.gravity = Gravity.CENTER;

            pageProgress.setLayoutParams(progressParams);

            progressContainer.addView(pageProgress);

            main_layout.addView(progressContainer);
        }
    }

    protected void addContentView() {
        // 设置webview
        webView = (WebView) findViewById(R.id.webview);
        initWebView();

        // Only the "url" extra starts a load; without it the web view stays empty.
        String requestUrl = getIntent().getStringExtra("url");

        if (requestUrl != null) {
            // Records the analytics event "Forward" before loading.
            MobclickAgent.onEvent(this, "Forward");
            loadUrl(webView, requestUrl);
        }
    }

    protected void loadUrl(WebView view, String url) {
        if (url == null || view == null) {
            return;
        }

        // CookieSyncManager must exist before the sync call at the end of this method.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        String loginCookie = cookieManager.getCookie(url);

        if (view != null) {
            // 判断是否需要附加clientid
            if (url.indexOf("clientid") == -1) { // 第一次要加上clientID
                String domain = StringUtil.getUrlRoot(url);
                if (!"http://www.shop.example".equals(domain)
                        && !"http://192.168.0.106:8090".equals(domain)) {
                }
                boolean isMWP = false;

                String separator = "";
                String value = "";
                if (isMWP) {
                    separator = "?";
                    value = "clientid=" + Settings.getClientID();
                    url += separator + value;
                } else {
                    separator = "&";
                    value = "clientid=" + Settings.getClientID();

                    // 存在?，则把数据加到后面，不存在，加了之后再加到最后面
                    int index = url.indexOf("?");
                    if (index == -1) {
                        url += "?" + value;
                    } else {
                        url += separator + value;
                    }
                }
            }
            try {
                view.loadUrl(url);
            } catch (Exception e) {
                
            }
        }
        // The cookie was read for the URL before clientid was added and is stored under the URL
        // after it, then flushed.
        cookieManager.setCookie(url, loginCookie);
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 初始化WebView
     * 
     * @return boolean
     */
    protected boolean initWebView() {
        // Returns true only when the web view takes focus; the key listener and both clients are
        // attached only in that case.
        boolean ret = false;
        try {
            WebSettings s = webView.getSettings();
            s.setSavePassword(true);
            s.setSaveFormData(true);
            s.setAllowFileAccess(true);
            s.setAppCacheEnabled(false);
            // JavaScript must be on for page alerts to reach ChromeClient.onJsAlert.
            s.setJavaScriptEnabled(true);
            s.setSupportZoom(true);
            s.setBuiltInZoomControls(true);

            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webView.setFocusable(true);
            webView.setFocusableInTouchMode(true);
            if (webView.requestFocus()) {
                webView.setOnKeyListener(this);

                Client client = new Client();
                // The owner lets onPageFinished push a parsed title into this page's header.
                client.setOwner(this);
                webView.setWebViewClient(client);
                webView.setWebChromeClient(new ChromeClient());

                ret = true;
            }
        } catch (Exception e) {

        }
        return ret;
    }

    /**
     * Steps back in web history; with no history or no web view it finishes whatever page
     * PageManager reports as current.
     */
    public void goBack() {
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else { // 无法后退时关闭当前页
                Page p = PageManager.getInstance().getCurPage();
                if (p != null) {
                    p.finish();
                }
            }
        } else {
            Page p = PageManager.getInstance().getCurPage();
            if (p != null) {
                p.finish();
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only ACTION_UP is handled, so each press acts once; search is swallowed and back walks
        // history through goBack.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_SEARCH:
                    return true;
                case KeyEvent.KEYCODE_BACK:
                    goBack();
                    return true;
            }
        }
        return false;
    }

    /**
     * Drives the loading overlay and sign detection; as an ITimer it receives the delayed hide
     * through doTimeout.
     */
    protected class Client extends WebViewClient implements ITimer {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri query_string = Uri.parse(url);
            String query_scheme = query_string.getScheme();

            // Stays true on every branch, so the WebView never follows a link on its own; http(s)
            // links go back through loadUrl to get clientid.
            boolean ret = true;
            if (url.startsWith("client://")) {
                PageManager.getInstance().showPage(url);

                // clearCache(true) also deletes the cached files on disk, not just memory.
                view.clearCache(true);
            } else if (query_scheme.equalsIgnoreCase("https") || query_scheme.equalsIgnoreCase("http")) {
                view.clearCache(true);

                loadUrl(view, url);
            } else {
                
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, query_string);
                    // For "sms:123?body=Hi%20there" the intent gets data "sms:123" and extra
                    // sms_body "Hi there"; a failure to start any intent is swallowed.
                    String[] body = url.split("\\?body=");
                    if (query_scheme.equalsIgnoreCase("sms") && body.length > 1) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(body[0]));
                        intent.putExtra("sms_body", URLDecoder.decode(body[1]));
                    }
                    view.getContext().startActivity(intent);

                } catch (Exception e) {
                    
                }

                ret = true;
            }

            return ret;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);

            // When StringUtil.isApkUrl accepts a loaded resource, an empty download listener is
            // installed and the URL is handed to the system through ACTION_VIEW on the enclosing
            // page.
            if (StringUtil.isApkUrl(url)) {
                view.setDownloadListener(new DownloadListener() {
                    public void onDownloadStart(String url, String userAgent,
                            String contentDisposition, String mimetype, long contentLength) {
                    }
                });

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Marks a load in progress so a pending timeout will not hide the overlay; message 1
            // is posted only while the overlay is hidden, so redirects do not queue repeat shows.
            isPageLoading = true;
            if (!isProgressShowing) {
                postMessage(1);
                isProgressShowing = true;
            }

            // onResume reloads this URL and needToSign reads it.
            mCurrentURL = url;

            needToSign();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            isPageLoading = false;

            // Sign URLs keep isPageLoading true after finishing, so doTimeout leaves the overlay
            // up for them.
            if (mCurrentURL.startsWith("http://xxxx/")) {
                isPageLoading = true;
            }
            // 这里改成定时器
            if (mTimer == null) {
                // One timer with this Client as callback; the delay of 400 lets a page that starts
                // another load in time keep the overlay.
                mTimer = new Timer(400, this, this);
            }
            // A finish that arrives while the timer runs does not restart it.
            if (!mTimer.isStarted()) {
                mTimer.start();
            }

            // 解析出里面的参数
            int index = url.indexOf(TITLEMARK);
            if (index != -1) {
                String title = url.substring(index, url.length());
                Vector<String> params = StringUtil.split(title, PARAMDELIM);
                if (params.size() > 0) {
                    String titlekey = params.elementAt(0);
                    title = titlekey.substring(TITLEMARK.length() + 1, titlekey.length());
                    title = URLDecoder.decode(title);

                    if (this.mOwner != null) {
                        this.mOwner.setTitle(title);
                    }
                }
            }

            // 缩放设置到50
            view.setInitialScale(50);
        }

        /**
         * Hides the overlay only when no load is in progress, then always stops and drops mTimer
         * so the next onPageFinished builds a fresh one.
         */
        public void doTimeout(Timer timer) {
            if (isProgressShowing && !isPageLoading) {
                postMessage(2);
                isProgressShowing = false;
            }
            mTimer.stop();
            mTimer = null;
        }

        /**
         * The uid is the path after the prefix up to the first "?": prefix plus "123?x=1" and
         * prefix plus "123" both give "123"; the result arrives later in loadData.
         */
        protected void needToSign() {
            // 从当前链接的路径中取出签到参数
            if (!TextUtils.isEmpty(mCurrentURL) && mCurrentURL.startsWith("http://xxxx/")) {
                String uid = null;
                // 带有？
                if (mCurrentURL.contains("?")) {
                    uid = mCurrentURL.substring("http://xxxx/".length(), mCurrentURL.indexOf("?"));
                } else {
                    uid = mCurrentURL.substring("http://xxxx/".length());
                }
                SignDataHandler.getInstance().publishTask(WebViewPage.this, uid);
            }
        }

        private WebViewPage mOwner = null;

        private void setOwner(WebViewPage owner) {
            mOwner = owner;
        }
    }

    class ChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            boolean ret = true;

            if (instance != null) {
                if (message.length() != 0) {
                    if (instance != null) {
                        instance.postMessage(POPUP_ALERT_WEBVIEW,
                                new MAlertDialogParameters(null, "提示：", message, true));
                    }
                    result.cancel();
                } else {
                    ret = false;
                }
            }

            return ret;
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is hidden, stopped and destroyed before the activity's own teardown.
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.stopLoading();
            webView.destroy();
        }

        super.onDestroy();
    }

    /**
     * Codes 1 and 2 toggle the overlay, 3 shows msg.obj as a toast and finishes, the sign codes
     * report the sign result, and the alert code shows a dialog; unhandled codes go to the
     * superclass. A null message returns false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        boolean ret = true;
        if (msg == null) {
            ret = false;
        } else if (instance != null) {
            switch (msg.what) {
                case 1:
                    showProgress();
                    break;
                case 2:
                    dismissProgress();
                    break;
                case 3:
                    if (msg.obj != null && msg.obj instanceof String) {
                        String url = (String) msg.obj;

                        if (url != null && url.length() > 0) {
                            MToastDialog.showMsg(this, url);
                        }
                    }

                    finish();
                    break;

                case SIGN_FAIL:
                    if (msg.obj instanceof String) {
                        showToast((String) msg.obj);
                    }
                    break;

                case SIGN_SUCCESS:
                    PageManager.getInstance().loginSucceeded(mAction, WebViewPage.this);
                    break;

                case POPUP_ALERT_WEBVIEW:
                    if (msg.obj != null && msg.obj instanceof MAlertDialogParameters) {
                        new MAlertDialog(this, (MAlertDialogParameters) msg.obj);
                    }
                    break;
                default:
                    ret = false;
                    break;
            }
            if (!ret) {
                ret = super.handleMessage(msg);
            }
        }

        return ret;
    }

    /**
     * 显示等待动画
     */
    protected void showProgress() {
        // Rebuilds the overlay if it was never built, so message 1 works on its own.
        if (progressContainer == null) {
            addPageProgress();
        }

        progressContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏等待动画
     */
    protected void dismissProgress() {
        if (progressContainer != null) {
            progressContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置页面标题
     */
    public void setTitle(String title) {
        // Only pages opened with a title extra take web titles; StringUtil.substring with 14
        // shortens the text first.
        if (webViewTitle != null) {
            if (mTitle != null) {
                String temp = StringUtil.substring(title, 14);
                mTitle.setText(temp);
            }
        }
    }

    @Override
    public void run() {
        
    }

    @Override
    public void onClick(View v) {
        // Back walks history, close finishes the current page and then, because of break, still
        // reaches super.onClick; the baike button never reaches it.
        switch (v.getId()) {
            case R.id.top_back_btn:
                goBack();
                return;
            case R.id.navi_close: {
                Page p = PageManager.getInstance().getCurPage();
                if (p != null) {
                    p.finish();
                }
            }
                break;
            case R.id.category_baike_btn:
                if (!mIsBaike) {
                    PageManager.getInstance().showWikiWebView();
                    return;
                }
                return;
        }
        super.onClick(v);
    }

    @Override
    public void loadData(Object dataHandler, Object data) {
        super.loadData(dataHandler, data);
        if (dataHandler == null || data == null) {
            postMessage(SIGN_FAIL);
            return;
        }

        if (dataHandler == SignDataHandler.getInstance()) {
            if (data instanceof User) {
                UserInfo.getInstance().setUser(this, (User) data);
                postMessage(SIGN_SUCCESS, data);
            } else {
                postMessage(SIGN_FAIL, data);
            }
        }
    }
}
