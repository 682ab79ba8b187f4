package com.brivarel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brivarel.Host;
import com.brivarel.application.page.IndexPage;
import com.brivarel.application.page.LoginPage;
import com.brivarel.application.page.PageManager;
import com.brivarel.application.page.RegPage;
import com.brivarel.application.page.UserCenterPage;
import com.brivarel.data.user.UserInfo;
import com.brivarel.engine.io.HttpProtocol;
import com.brivarel.platform.Settings;
import com.brivarel.shopytj2.entry.R;
import com.brivarel.stubs.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

/** Login, register, signing in again: from the login and register pages against the server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** Registers an account on the server as another phone would; gives its auto_login token. */
    static String register(String nick, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://www.storefront.example/Client/client_user/register?nickname="
                + nick + "&password=" + password).openConnection();
        c.setRequestMethod("POST");
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
        return c.getHeaderField("auto_login");
    }

    /** A new account, logged in through the login page. */
    static String freshUser(String prefix, String password) throws Exception {
        String nick = prefix + Long.toString(System.nanoTime() % 1000000000L, 36);
        register(nick, password);
        Host.login(nick, password);
        return nick;
    }

    @Test
    public void loginFromTheFriendTileOpensOwnUserCentre() throws Exception {
        ShopServer s = Host.server();
        IndexPage home = Host.startApp();
        UserInfo.exit();
        Host.resetLoginClock();
        Host.drain();
        Host.click(home, R.id.index_image_friend);
        assertEquals("登录就可以和好友边逛边聊哦", ShadowToast.getTextOfLatestToast());
        LoginPage login = Host.follow();
        Host.signIn(login, "zoe_zhang", "zoe123");
        Host.await("the login", () -> UserInfo.getInstance().getUser() != null);

        assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("1003", UserInfo.getInstance().getUserId(login));
        assertEquals("1003", s.data.sessionUser(HttpProtocol.AutoLoginCookie).uid);
        assertTrue(new File(Settings.getProgramRootDir() + "autologin.txt").exists());
        UserCenterPage centre = Host.follow();
        Host.await("the user centre", () -> Host.texts(centre).contains("zoe_zhang"));
    }

    @Test
    public void loginChecksFieldsAndShowsTheServersAnswer() throws Exception {
        Host.init();
        UserInfo.exit();
        PageManager.getInstance().showLoginPage();
        LoginPage login = Host.follow();
        int before = Host.count("/client_user/login");
        Host.type(login, R.id.login_name, "lily");
        Host.click(login, R.id.login_btn);
        assertEquals("用户名或密码都不能为空，请重新输入！", ShadowToast.getTextOfLatestToast());
        Host.type(login, R.id.login_name, "");
        Host.type(login, R.id.login_pwd, "lily123");
        Host.click(login, R.id.login_btn);
        assertEquals("用户名或密码都不能为空，请重新输入！", ShadowToast.getTextOfLatestToast());
        assertEquals(before, Host.count("/client_user/login"));

        Host.signIn(login, "lily", "wrong-one");
        Host.await("the refusal", () -> "Wrong nickname or password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(UserInfo.getInstance().getUser());
    }

    @Test
    public void registerCreatesTheUserAndOpensTheUserCentre() throws Exception {
        ShopServer s = Host.server();
        Host.init();
        UserInfo.exit();
        PageManager.getInstance().showLoginPage();
        LoginPage login = Host.follow();
        Host.click(login, R.id.login_reg);
        RegPage reg = Host.follow();
        String nick = "newbie" + System.nanoTime() % 100000;
        Host.type(reg, R.id.reg_name, nick);
        Host.type(reg, R.id.reg_pwd, "secret77");
        Host.type(reg, R.id.re_reg_pwd, "secret77");
        Host.click(reg, R.id.btn_reg);
        Host.await("the registration", () -> UserInfo.getInstance().getUser() != null);

        assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(nick, UserInfo.getInstance().getUser().getNickName());
        assertEquals(s.data.userByNickname(nick).uid, UserInfo.getInstance().getUserId(reg));
        UserCenterPage centre = Host.follow();
        Host.await("the user centre", () -> Host.texts(centre).contains(nick));
    }

    @Test
    public void registerChecksTheFormAndShowsATakenNickname() throws Exception {
        ShopServer s = Host.server();
        Host.init();
        UserInfo.exit();
        PageManager.getInstance().showRegPage();
        RegPage reg = Host.follow();
        int sent = Host.count("/client_user/register");
        String[][] cases = {
            { "", "secret77", "secret77", "用户名或者密码不能为空!" },
            { "abc", "secret77", "secret77", "用户昵称要4~20位" },
            { "abcdefghijklmnopqrstu", "secret77", "secret77", "用户昵称要4~20位" },
            { "abcd", "12345", "12345", "密码要在6~32位之间" },
            { "abcd", "123456789012345678901234567890123", "123456789012345678901234567890123", "密码要在6~32位之间" },
            { "abcd", "secret77", "secret78", "两次密码输入不一致！" },
        };
        for (String[] c : cases) {
            Host.type(reg, R.id.reg_name, c[0]);
            Host.type(reg, R.id.reg_pwd, c[1]);
            Host.type(reg, R.id.re_reg_pwd, c[2]);
            Host.click(reg, R.id.btn_reg);
            assertEquals(c[0] + "/" + c[1], c[3], ShadowToast.getTextOfLatestToast());
        }
        assertEquals(sent, Host.count("/client_user/register"));

        Host.type(reg, R.id.reg_name, "miaomiao");
        Host.type(reg, R.id.reg_pwd, "secret77");
        Host.type(reg, R.id.re_reg_pwd, "secret77");
        Host.click(reg, R.id.btn_reg);
        Host.await("the refusal", () -> "Nickname taken".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1002", s.data.userByNickname("miaomiao").uid);
        assertNull(UserInfo.getInstance().getUser());

        // with the server out of reach the page says that the registration failed
        Host.type(reg, R.id.reg_name, "newcomer");
        Host.offline(() -> {
            Host.click(reg, R.id.btn_reg);
            Host.await("the failure", () -> "注册失败，请稍后重试！".equals(ShadowToast.getTextOfLatestToast()));
        });
    }
}
