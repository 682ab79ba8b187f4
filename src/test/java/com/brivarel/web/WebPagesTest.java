package com.brivarel.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brivarel.Host;
import com.brivarel.PhoneWebView;
import com.brivarel.application.page.ActivityPage;
import com.brivarel.application.page.IndexPage;
import com.brivarel.application.page.PageManager;
import com.brivarel.application.page.ProductListPage;
import com.brivarel.application.page.UserCenterPage;
import com.brivarel.application.page.WebViewPage;
import com.brivarel.application.page.WikiPage;
import com.brivarel.data.user.UserInfo;
import com.brivarel.platform.Settings;
import com.brivarel.shopytj2.entry.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The web pages, as the home page, the bottom bar and the user centre open them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneWebView.class)
public class WebPagesTest {

    static WebView webView(Activity page) {
        return (WebView) page.findViewById(R.id.webview);
    }

    static WebViewClient client(Activity page) {
        return shadowOf(webView(page)).getWebViewClient();
    }

    /** The page the WebView would show: fetched from the replacement server through the proxy setting. */
    static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static String firstClientLink(String html) {
        Matcher m = Pattern.compile("href=\"(client://[^\"]*)\"").matcher(html);
        assertTrue("a client:// link in " + html, m.find());
        return m.group(1).replace("&amp;", "&");
    }

    /** The hosts the pages load hold a cookie (see Host.visited). */
    @Before
    public void visited() {
        Host.visited("http://www.shop.example", "http://www.shopstreet.example");
    }

    @Test
    public void wikiFromHomeLoadsWithClientIdShowsItsTitleAndOpensItsLinks() throws Exception {
        IndexPage home = Host.startApp();
        Host.drain();
        Host.click(home, R.id.index_image_fashion);
        Intent in = Host.nextStarted();
        assertEquals(WikiPage.class.getName(), in.getComponent().getClassName());
        WikiPage wiki = Host.open(in);
        String loaded = shadowOf(webView(wiki)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("http://www.shop.example/wiki?gsailsshowtitle="));
        assertTrue(loaded, loaded.endsWith("&clientid=" + Settings.getClientID()));
        assertTrue(Host.texts(wiki), Host.texts(wiki).contains("时尚百科"));

        String link = firstClientLink(fetch(loaded));
        client(wiki).shouldOverrideUrlLoading(webView(wiki), link);
        Intent list = Host.nextStarted();
        assertEquals(ProductListPage.class.getName(), list.getComponent().getClassName());
        assertEquals("10", list.getStringExtra("categoryid"));
    }

    @Test
    public void activitiesFromHomeWithTheirBadgeAndWikiFromTheBottomBar() throws Exception {
        Host.server().data.catalog.setProperty("activity.version", String.valueOf(System.nanoTime()));
        IndexPage home = Host.startApp();
        TextView badge = home.findViewById(R.id.activity_new_msg);
        Host.await("the new-activity badge", () -> badge.getVisibility() == View.VISIBLE);
        assertEquals(Host.server().data.catalog.getProperty("activity.newcount"), badge.getText().toString());
        Host.drain();
        Host.click(home, R.id.index_image_wonderful);
        ActivityPage activities = Host.follow();
        assertNotEquals(View.VISIBLE, activities.findViewById(R.id.activity_new_msg).getVisibility());
        String loaded = shadowOf(webView(activities)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("http://www.shop.example/client_activity?gsailsshowtitle="));
        assertTrue(Host.texts(activities), Host.texts(activities).contains("精彩活动"));
        Host.click(activities, R.id.category_baike_btn);
        assertEquals(WikiPage.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void friendSearchAndTopicsFromTheUserCentre() throws Exception {
        Host.login("zoe_zhang", "zoe123");
        IndexPage home = Host.startApp();
        Host.drain();
        Host.click(home, R.id.index_image_friend);
        UserCenterPage centre = Host.follow();
        Host.click(centre, R.id.find_friend_layout);
        WebViewPage search = Host.follow();
        String loaded = shadowOf(webView(search)).getLastLoadedUrl();
        assertEquals("http://www.shopstreet.example/Wap/User?clientid=" + Settings.getClientID(), loaded);
        assertTrue(Host.texts(search), Host.texts(search).contains("搜索好友"));
        String link = firstClientLink(fetch(loaded));
        client(search).shouldOverrideUrlLoading(webView(search), link);
        Intent friend = Host.nextStarted();
        assertEquals(UserCenterPage.class.getName(), friend.getComponent().getClassName());
        assertEquals(link.substring(link.indexOf("uid=") + 4), friend.getStringExtra("uid"));

        Host.click(centre, R.id.whose_topic);
        WebViewPage topics = Host.follow();
        loaded = shadowOf(webView(topics)).getLastLoadedUrl();
        assertEquals("http://www.shopstreet.example/forum/mybar?userid=1003&clientid=" + Settings.getClientID(), loaded);
        assertTrue(fetch(loaded), fetch(loaded).contains("zoe_zhang has written"));
    }

    /** A web page as a client://webview link opens it: the guide, with its own title in the address. */
    static WebViewPage guide() throws Exception {
        Host.startApp();
        Host.drain();
        String address = "http://www.shop.example/guide.html?gsailsshowtitle=" + URLEncoder.encode("购物指南", "UTF-8");
        PageManager.getInstance().showPage("client://webview?uri=" + URLEncoder.encode(address, "UTF-8") + "&webviewtitle=Guide");
        return Host.follow();
    }

    @Test
    public void aWebPageTakesItsTitleFromTheAddressHandsOtherSchemesToThePhoneAndGoesBackBeforeClosing() throws Exception {
        WebViewPage page = guide();
        WebView view = webView(page);
        assertTrue(shadowOf(view).getLastLoadedUrl().endsWith("&clientid=" + Settings.getClientID()));
        Host.await("the title from the address", () -> Host.texts(page).contains("购物指南"));

        assertTrue(client(page).shouldOverrideUrlLoading(view, "http://www.shop.example/item/9001.html"));
        assertEquals("http://www.shop.example/item/9001.html?clientid=" + Settings.getClientID(), shadowOf(view).getLastLoadedUrl());

        assertTrue(client(page).shouldOverrideUrlLoading(view, "sms:10086?body=" + URLEncoder.encode("你好", "UTF-8")));
        Intent sms = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:10086", sms.getDataString());
        assertEquals("你好", sms.getStringExtra("sms_body"));

        client(page).onLoadResource(view, "http://www.shop.example/download/shop-1.2.0.apk");
        Intent apk = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, apk.getAction());
        assertEquals("http://www.shop.example/download/shop-1.2.0.apk", apk.getDataString());

        Host.click(page, R.id.top_back_btn);
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(page.isFinishing());
        Host.click(page, R.id.top_back_btn);
        assertTrue(page.isFinishing());
    }

    @Test
    public void clientLinksOpenTheNamedPages() throws Exception {
        WebViewPage page = guide();
        UserInfo.exit();
        String[][] table = {
            {"home", "IndexPage"}, {"category", "CatePage"}, {"album", "AlbumPage"}, {"waterfall", "ProductListPage"},
            {"detail?productid=9001", "ProductPage"}, {"webview?uri=http%3A%2F%2Fwww.shop.example%2F", "WebViewPage"},
            {"talkpage", "TalkPage"}, {"bind", "BindPage"}, {"usercenter?uid=1001", "UserCenterPage"},
            {"myusercenter?uid=1002", "UserCenterPage"}, {"share", "SharePage"}, {"about", "AboutPage"},
            {"login", "LoginPage"}, {"register", "RegPage"}, {"friendlist", "FriendListPage"},
            {"messagelist", "LoginPage"}, {"modifyuserinfo", "ModifyUserInfoPage"}, {"changepsd", "ChangePwdPage"},
        };
        for (String[] row : table) {
            assertTrue(row[0], client(page).shouldOverrideUrlLoading(webView(page), "client://" + row[0]));
            assertEquals(row[0], "com.brivarel.application.page." + row[1], Host.nextStarted().getComponent().getClassName());
        }
    }
}
