package com.brivarel.account;

import static com.brivarel.account.LoginTest.freshUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivarel.Host;
import com.brivarel.PhoneWebView;
import com.brivarel.application.page.BindPage;
import com.brivarel.application.page.ChangePwdPage;
import com.brivarel.application.page.LoginPage;
import com.brivarel.application.page.MobileLoginPage;
import com.brivarel.application.page.PageManager;
import com.brivarel.application.page.UserCenterPage;
import com.brivarel.application.page.WebViewPage;
import com.brivarel.data.DataManager;
import com.brivarel.data.user.UserInfo;
import com.brivarel.engine.render.panel.CertAlertPanel;
import com.brivarel.platform.Settings;
import com.brivarel.shopytj2.entry.R;
import com.brivarel.stubs.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

/** Web sign-in, signing in again, SMS code, mobile binding. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneWebView.class)
public class SignInTest {

    @Test
    public void sinaSignInThroughTheWebPageLogsInAndOpensTheUserCentre() throws Exception {
        ShopServer s = Host.server();
        Host.init();
        UserInfo.exit();
        Host.resetLoginClock();
        Host.visited("https://www.mall.example", "http://xxxx");
        PageManager.getInstance().showLoginPage();
        LoginPage login = Host.follow();
        int[] buttons = { R.id.login_qq_btn, R.id.login_renren_btn, R.id.login_taobao_btn };
        String[][] pages = { { "QQ登录", "https://www.mall.example/Wap/oauth/qq" }, { "人人登录", "https://www.mall.example/Wap/oauth/renren" },
            { "淘宝登录", "https://www.mall.example/Client/client_user/oauth/type/taobao" } };
        for (int i = 0; i < buttons.length; i++) {
            Host.click(login, buttons[i]);
            Intent in = Host.nextStarted();
            assertEquals(WebViewPage.class.getName(), in.getComponent().getClassName());
            assertEquals(pages[i][0], in.getStringExtra("webviewtitle"));
            assertEquals(pages[i][1], in.getStringExtra("url"));
            try (java.io.InputStream form = new URL(pages[i][1].replace("https:", "http:")).openStream()) {
                assertTrue(new String(form.readAllBytes(), "UTF-8").contains("<form"));
            }
        }
        Host.click(login, R.id.login_sina_btn);
        WebViewPage web = Host.follow();
        assertEquals("新浪登录", ((android.widget.TextView) web.findViewById(R.id.top_title_text)).getText().toString());
        WebView view = (WebView) web.findViewById(R.id.webview);
        String signInPage = shadowOf(view).getLastLoadedUrl();
        assertTrue(signInPage, signInPage.startsWith("https://www.mall.example/Wap/oauth/sina?clientid="));

        // What the user does on that page: the form is sent and the service leads to http://xxxx/<uid>.
        String nick = "weibo" + Long.toString(System.nanoTime() % 1000000000L, 36);
        HttpURLConnection c = (HttpURLConnection) new URL("http://www.mall.example/Wap/oauth/sina/callback?clientid="
                + Uri.parse(signInPage).getQueryParameter("clientid") + "&nickname=" + nick + "&password=weibo123").openConnection();
        c.setInstanceFollowRedirects(false);
        assertEquals(302, c.getResponseCode());
        String next = c.getHeaderField("Location");
        WebViewClient client = shadowOf(view).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(view, next));
        client.onPageStarted(view, shadowOf(view).getLastLoadedUrl(), null);
        Host.await("the sign-in", () -> UserInfo.getInstance().getUser() != null);

        String uid = s.data.userByNickname(nick).uid;
        assertEquals(uid, UserInfo.getInstance().getUser().getUserId());
        assertEquals("1", s.data.userByNickname(nick).sinainfo);
        assertEquals(uid, UserInfo.getInstance().getUserId(web));
        UserCenterPage centre = Host.follow();
        Host.await("the user centre", () -> Host.texts(centre).contains(nick));
    }

    @Test
    public void aRememberedUserIsSignedInAgainAtStartAndOnTheLoginPage() throws Exception {
        Host.login("miaomiao", "miao123");
        UserInfo.exit();
        Host.startApp();
        Host.await("the start-up sign-in", () -> UserInfo.getInstance().getUser() != null);
        assertEquals("miaomiao", UserInfo.getInstance().getUser().getNickName());

        UserInfo.exit();
        Host.resetLoginClock();
        Host.drain();
        PageManager.getInstance().showLoginPage();
        LoginPage login = Host.follow();
        Host.await("the user info", () -> UserInfo.getInstance().getUser() != null);
        assertEquals("获取账户信息成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("1002", UserInfo.getInstance().getUser().getUserId());
        assertEquals(UserCenterPage.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void theAccountUpgradeSignsInAndLeadsToThePasswordPage() throws Exception {
        Host.login("bobby", "bobby123");
        UserInfo.getInstance().setUser(RuntimeEnvironment.getApplication(), null);
        Settings.getInstance().setUpdateToV4(true);
        Host.resetLoginClock();
        PageManager.getInstance().showLoginPage();
        LoginPage login = Host.follow();
        Host.await("the sign-in", () -> UserInfo.getInstance().getUser() != null);
        assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("1004", UserInfo.getInstance().getUser().getUserId());
        assertTrue(!Settings.getInstance().isUpdateToV4() && Settings.getInstance().isUpdatePassword());

        UserCenterPage centre = Host.follow();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(notice).getMessage().toString().contains("初始密码是您手机号的后六位数字"));
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(ChangePwdPage.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertTrue(!Settings.getInstance().isUpdatePassword());
    }

    @Test
    public void theCodePageChecksTheNumberAndTheServerSendsACode() throws Exception {
        ShopServer s = Host.server();
        Host.init();
        DataManager.loginTime = 0;
        PageManager.getInstance().showMobileLoginPage(null);
        MobileLoginPage mobile = Host.follow();
        Host.click(mobile, R.id.login_cert_btn);
        BindPage bind = Host.follow();
        int sent = Host.count("/Client/User/register/mobile/");
        for (String wrong : new String[] { "", "1380013800", "23800138000", "1380013800a" }) {
            Host.type(bind, R.id.bind_edit, wrong);
            Host.click(bind, R.id.bind_ok);
            assertEquals(wrong, "请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(sent, Host.count("/Client/User/register/mobile/"));

        String number = "139" + String.format("%08d", System.nanoTime() % 100000000L);
        Host.type(bind, R.id.bind_edit, number);
        Host.click(bind, R.id.bind_ok);
        Host.await("the code", () -> bind.isFinishing());
        assertEquals("手机验证码以短信形式发送到您手机", ShadowToast.getTextOfLatestToast());
        assertNotNull(s.data.smsCode(number));
        assertTrue(DataManager.loginTime != 0);
    }

    @Test
    public void theMobileIsBoundWithTheIssuedCodeAndANewCodeWaits60s() throws Exception {
        ShopServer s = Host.server();
        String nick = freshUser("mob", "mobile123");
        DataManager.loginTime = 0;
        PageManager.getInstance().showMobileLoginPage(null);
        MobileLoginPage mobile = Host.follow();
        Host.click(mobile, R.id.login_cert_btn);
        BindPage bind = Host.follow();
        String number = "137" + String.format("%08d", System.nanoTime() % 100000000L);
        Host.type(bind, R.id.bind_edit, number);
        Host.click(bind, R.id.bind_ok);
        Host.await("the code", () -> bind.isFinishing());

        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        assertTrue(Host.texts(mobile).contains("认证码发送中,请等待..."));
        Host.drain();
        Host.click(mobile, R.id.login_cert_btn);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        Host.type(mobile, R.id.login_edit, "000000".equals(s.data.smsCode(number)) ? "111111" : "000000");
        Host.click(mobile, R.id.login_btn);
        Host.await("the refusal", () -> "认证失败，请重新输入呦~".equals(ShadowToast.getTextOfLatestToast()));

        Host.type(mobile, R.id.login_edit, s.data.smsCode(number));
        Host.click(mobile, R.id.login_btn);
        Host.await("the binding", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof CertAlertPanel);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertTrue(UserInfo.getInstance().bindSuccess());
        assertEquals(nick, s.data.userByMobile(number).nickname);

        DataManager.loginTime = System.currentTimeMillis() - 61000;
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        assertTrue(Host.texts(mobile).contains("若未收到验证短信请重新发送"));
        Host.click(mobile, R.id.login_cert_btn);
        assertEquals(BindPage.class.getName(), Host.nextStarted().getComponent().getClassName());
    }
}
