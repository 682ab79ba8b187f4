package com.brivarel.shop;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivarel.Host;
import com.brivarel.application.page.AboutPage;
import com.brivarel.application.page.ActivityPage;
import com.brivarel.application.page.AlbumPage;
import com.brivarel.application.page.IndexPage;
import com.brivarel.application.page.LoginPage;
import com.brivarel.application.page.ProductListPage;
import com.brivarel.application.page.ProductPage;
import com.brivarel.application.page.WebViewPage;
import com.brivarel.application.page.WikiPage;
import com.brivarel.data.DataManager;
import com.brivarel.data.user.UserInfo;
import com.brivarel.entry.BrivarelApplication;
import com.brivarel.entry.Main;
import com.brivarel.shopytj2.entry.R;
import com.brivarel.stubs.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The start to the home page, and what the home page opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private static final int[] TILES = {R.id.index_cate_item1, R.id.index_cate_item2, R.id.index_cate_item3,
            R.id.index_cate_item4, R.id.index_cate_item5};

    private static IndexPage home() throws Exception {
        IndexPage home = Host.startApp();
        Host.await("the category tiles with their pictures", () -> {
            for (int id : TILES) {
                if (Screens.picture(home.findViewById(id).findViewById(R.id.index_item_image)) == null) {
                    return false;
                }
            }
            return true;
        });
        return home;
    }

    @Test
    public void startShowsTilesAdsThatAdvanceAndTheNewAlbumBadge() throws Exception {
        ShopServer s = Host.server();
        // the server publishes a new album set and new ads
        s.data.catalog.setProperty("album.version", String.valueOf(System.nanoTime()));
        s.data.catalog.setProperty("ads.version", String.valueOf(System.nanoTime()));
        int from = s.requests.size();
        IndexPage home = home();
        String texts = Host.texts(home);
        for (String name : new String[] {"Women", "Men", "Home", "Beauty", "Shoes & Bags"}) {
            assertTrue(name, texts.contains(name));
        }
        LinearLayout dots = home.findViewById(R.id.ads_gallery_point_linear);
        Host.await("the ads and their dots", () -> dots.getChildCount() == 3);
        Gallery ads = home.findViewById(R.id.ads_image_wall_gallery);
        Host.await("the ad's picture", () -> {
            Host.layout(home);
            View shown = ads.getSelectedView();
            Bitmap b = shown == null ? null : Screens.picture(shown.findViewById(R.id.ads_gallery_image));
            return b != null && b != BrivarelApplication.getDefaultAdBitmap();
        });
        int at = ads.getSelectedItemPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(at + 1, ads.getSelectedItemPosition());
        TextView badge = home.findViewById(R.id.album_new_msg);
        Host.await("the new-album badge", () -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());
        // the start-up check goes out once, from the first page started in this process
        assertTrue(s.requests.contains("GET www.shop.example/Client/Index/startup"));
        List<String> got = new ArrayList<String>(s.requests.subList(from, s.requests.size()));
        for (String path : new String[] {"/Client/Category/catlist/", "/Client/Ads/index/",
                "/Client/Albums/index/", "/Client/Activity/index", "/Client/client_user?"}) {
            assertTrue(path + " in " + got, got.stream().anyMatch(r -> r.startsWith("GET www.shop.example" + path)));
        }
    }

    private static Intent click(IndexPage home, int id) {
        Host.click(home, id);
        return Host.nextStarted();
    }

    private static void assertOpens(Class<?> page, Intent in) {
        assertEquals(page.getName(), in.getComponent().getClassName());
    }

    @Test
    public void tilesAndAdsOpenTheirPagesAndLikesAndFriendsAskForLogin() throws Exception {
        ShopServer s = Host.server();
        IndexPage home = home();
        UserInfo.exit();
        Host.drain();

        ProductListPage men = Host.open(click(home, R.id.index_cate_item2));
        assertEquals("Men", ((TextView) men.findViewById(R.id.productlist_title)).getText().toString());
        assertEquals(View.VISIBLE, men.findViewById(R.id.productlist_layout_hotnew).getVisibility());
        Host.await("the men's products",
                () -> Host.count("GET www.mall.example/Client/Product/prolist/width/106/category/20/pageid/0/order/hot") > 0);

        assertOpens(AlbumPage.class, click(home, R.id.index_image_recommend));
        assertOpens(WikiPage.class, click(home, R.id.index_image_fashion));
        assertOpens(ActivityPage.class, click(home, R.id.index_image_wonderful));
        assertOpens(AboutPage.class, click(home, R.id.index_image_message));
        Intent like = click(home, R.id.index_image_like);
        assertOpens(LoginPage.class, like);
        assertEquals("gomylike", like.getStringExtra("loginaction"));
        Intent friends = click(home, R.id.index_image_friend);
        assertOpens(LoginPage.class, friends);
        assertEquals("登录就可以和好友边逛边聊哦", ShadowToast.getTextOfLatestToast());

        // the seed's ads: a client:// list, a web page, a client:// product
        Gallery ads = home.findViewById(R.id.ads_image_wall_gallery);
        int first = ads.getSelectedItemPosition() / 3 * 3;
        ads.performItemClick(null, first, first);
        Intent women = Host.nextStarted();
        assertOpens(ProductListPage.class, women);
        assertEquals("10", women.getStringExtra("categoryid"));
        ads.performItemClick(null, first + 1, first + 1);
        Intent guide = Host.nextStarted();
        assertOpens(WebViewPage.class, guide);
        assertEquals("http://www.shop.example/guide.html", guide.getStringExtra("url"));
        ads.performItemClick(null, first + 2, first + 2);
        Intent shirt = Host.nextStarted();
        assertOpens(ProductPage.class, shirt);
        assertEquals("9009", shirt.getStringExtra("productid"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void leavingAndComingBackDrawsTheHomePageAfterTheNewAnswers() throws Exception {
        Host.server();
        Robolectric.buildActivity(Main.class).setup();
        ActivityController<IndexPage> page = Robolectric.buildActivity(IndexPage.class, Host.nextStarted()).setup();
        IndexPage home = page.get();
        Host.layout(home); // the gallery asks for the pictures of the ads it shows
        Host.await("the ad pictures", () -> DataManager.getInstance().getAdsData() != null
                && DataManager.getInstance().getAdsData().getAds().get(0).getBitmap() != null);
        Host.click(home, R.id.index_cate_item1);
        page.pause().stop();
        int asked = Host.count("/Client/Ads/index/");
        page.restart().resume();
        Host.await("the ads request", () -> Host.count("/Client/Ads/index/") > asked);
        for (int i = 0; i < 25; i++) { // its answer (the same version) is handled
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Host.layout(home);
        home.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
    }
}
