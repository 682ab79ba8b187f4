package com.brivarel.pages;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.brivarel.Host;
import com.brivarel.application.page.AboutPage;
import com.brivarel.application.page.ActivityPage;
import com.brivarel.application.page.AlbumPage;
import com.brivarel.application.page.BindPage;
import com.brivarel.application.page.CatePage;
import com.brivarel.application.page.ChangePwdPage;
import com.brivarel.application.page.FriendListPage;
import com.brivarel.application.page.IndexPage;
import com.brivarel.application.page.LoginPage;
import com.brivarel.application.page.MobileLoginPage;
import com.brivarel.application.page.ModifyUserInfoPage;
import com.brivarel.application.page.PageManager;
import com.brivarel.application.page.PrivateLetterPage;
import com.brivarel.application.page.ProductListPage;
import com.brivarel.application.page.ProductPage;
import com.brivarel.application.page.RegPage;
import com.brivarel.application.page.SharePage;
import com.brivarel.application.page.TalkPage;
import com.brivarel.application.page.UserCenterPage;
import com.brivarel.application.page.WebViewPage;
import com.brivarel.application.page.WikiPage;
import com.brivarel.data.DataManager;
import com.brivarel.data.user.User;
import com.brivarel.data.user.UserInfo;
import com.brivarel.platform.Settings;
import com.brivarel.shopytj2.entry.R;
import com.brivarel.test.TestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Hashtable;

/** The start, and every page of the app opened as PageManager opens it. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    private static final int[] TILES = {R.id.index_cate_item1, R.id.index_cate_item2, R.id.index_cate_item3,
            R.id.index_cate_item4, R.id.index_cate_item5};

    private static String tiles(Activity home) {
        StringBuilder out = new StringBuilder();
        for (int id : TILES) {
            out.append(Host.texts(home.findViewById(id)).trim()).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void firstStartShowsBundledCategoriesOfflineAndTheServersOnline() throws Exception {
        Host.init();
        // a first start: no catalogue saved yet (DataManager.exit saves it, so drop it after)
        DataManager.exit();
        new File(Settings.getProgramRootDir() + "categroy.dat").delete();
        Host.drain();
        // ... with the server out of reach: the home page shows raw/category
        Host.offline(() -> assertEquals("女装 男装 鞋包 配饰 美妆", tiles(Host.startApp())));
        // the next start, with the server up, shows the server's catalogue
        Host.drain();
        IndexPage online = Host.startApp();
        Host.await("the server's categories", () -> tiles(online).equals("Women Men Home Beauty Shoes & Bags"));
    }

    /** Opens the page the app just started, lets its first answers arrive, and checks it stays. */
    private static <T extends Activity> ActivityController<T> open(Class<T> page) {
        Intent intent = Host.nextStarted();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(page, intent).setup();
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(page.getSimpleName() + " closed itself", controller.get().isFinishing());
        return controller;
    }

    private static void visit(Runnable show, Class<? extends Activity> page) {
        show.run();
        open(page).pause().stop().destroy();
    }

    @Test
    public void everyPageOpensFromPageManager() throws Exception {
        Host.login("zoe_zhang", "zoe123");
        Host.drain();
        PageManager pm = PageManager.getInstance();
        User me = UserInfo.getInstance().getUser();
        Host.visited("http://www.shop.example");

        visit(pm::showIndex, IndexPage.class);
        visit(pm::showCate, CatePage.class);
        visit(pm::showAlbum, AlbumPage.class);
        visit(pm::showCasual, ProductListPage.class);
        visit(() -> pm.showProduct("9001"), ProductPage.class);
        visit(() -> pm.showWebView("http://www.shop.example/Wap/User", "搜索好友"), WebViewPage.class);
        visit(pm::showWikiWebView, WikiPage.class);
        visit(pm::showActivityWebView, ActivityPage.class);
        visit(pm::showAbout, AboutPage.class);
        visit(pm::showLoginPage, LoginPage.class);
        visit(pm::showRegPage, RegPage.class);
        visit(pm::showBindPage, BindPage.class);
        visit(() -> pm.showMobileLoginPage(null), MobileLoginPage.class);
        visit(() -> pm.showUserCenter(me), UserCenterPage.class);
        visit(() -> pm.showFriendList("follow", me), FriendListPage.class);
        visit(pm::showPrivateLetter, PrivateLetterPage.class);
        visit(pm::showModifyUserInfo, ModifyUserInfoPage.class);
        visit(pm::showChangePwd, ChangePwdPage.class);
        visit(pm::showHudong, TestActivity.class);
        // the share page takes the product ProductPage hands on
        pm.setProductDescript("Linen dress");
        pm.setShareProductID("9001");
        pm.setProductShareUrl("http://www.shop.example/item/9001");
        visit(() -> pm.showSharePage("sina"), SharePage.class);

        // the talk page takes the user another user's center loaded (its send button)
        Hashtable<String, String> uid = new Hashtable<String, String>();
        uid.put("uid", "1004");
        pm.showUserCenter(uid);
        ActivityController<UserCenterPage> other = open(UserCenterPage.class);
        Host.await("bobby's center", () -> Host.texts(other.get()).contains("bobby"));
        Host.click(other.get(), R.id.send_btn);
        other.pause();
        open(TalkPage.class).pause().stop().destroy();
    }
}
