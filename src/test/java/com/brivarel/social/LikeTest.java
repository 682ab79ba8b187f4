package com.brivarel.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivarel.Host;
import com.brivarel.application.page.LoginPage;
import com.brivarel.application.page.PageManager;
import com.brivarel.application.page.ProductListPage;
import com.brivarel.application.page.ProductPage;
import com.brivarel.application.page.UserCenterPage;
import com.brivarel.data.user.UserInfo;
import com.brivarel.engine.render.widget.FlowItemView;
import com.brivarel.shopytj2.entry.R;
import com.brivarel.stubs.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Like / unlike on the product page, my likes and a friend's likes. */
@RunWith(RobolectricTestRunner.class)
public class LikeTest {

    @Test
    public void likeThenUnlikeOnTheProductPage() throws Exception {
        ShopServer s = Host.server();
        Host.login("bobby", "bobby123");
        assertFalse(s.data.favourites("1004").contains("9033"));
        ProductPage page = Host.openProduct("9033");

        Host.click(page, R.id.product_like_btn);
        Host.await("the like", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(s.data.favourites("1004").contains("9033"));
        assertEquals(R.drawable.product_unlike_def, likeButton(page));

        Host.click(page, R.id.product_like_btn);
        Host.await("the unlike", () -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(s.data.favourites("1004").contains("9033"));
        assertEquals(R.drawable.product_like_def, likeButton(page));
    }

    @Test
    public void aGuestLikesAfterLoggingIn() throws Exception {
        ShopServer s = Host.server();
        // a login in an earlier test may lie within PageManager's 2 s guard against repeated logins
        Host.resetLoginClock();
        Host.init();
        UserInfo.exit();
        ProductPage page = Host.openProduct("9034");

        Host.click(page, R.id.product_like_btn);
        assertEquals("登陆可以收藏商品哦~", ShadowToast.getTextOfLatestToast());
        Intent login = Host.nextStarted();
        assertEquals(LoginPage.class.getName(), login.getComponent().getClassName());
        assertEquals("addfav", login.getStringExtra("loginaction"));
        LoginPage loginPage = Host.open(login);
        Host.signIn(loginPage, "bobby", "bobby123");
        Host.await("the like after login", () -> s.data.favourites("1004").contains("9034")
                && "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(loginPage.isFinishing());
        assertEquals(R.drawable.product_unlike_def, likeButton(page));
        Host.click(page, R.id.product_like_btn);
        Host.await("the unlike", () -> !s.data.favourites("1004").contains("9034"));
    }

    @Test
    public void myLikesFollowTheServerAfterEachChange() throws Exception {
        ShopServer s = Host.server();
        Host.login("zoe_zhang", "zoe123");
        assertTrue(s.data.favourites("1003").isEmpty());
        PageManager.getInstance().showUserCenter(UserInfo.getInstance().getUser());
        UserCenterPage centre = Host.follow();
        Host.click(centre, R.id.my_like);
        ActivityController<ProductListPage> likes = Robolectric.buildActivity(ProductListPage.class, Host.nextStarted()).setup();
        View empty = likes.get().findViewById(R.id.no_result);
        Host.await("the empty list", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.alert_nofavorite, shadowOf(empty.getBackground()).getCreatedFromResId());

        likes.pause().stop();
        ProductPage product = Host.openProduct("9035");
        Host.click(product, R.id.product_like_btn);
        Host.await("the like", () -> s.data.favourites("1003").contains("9035"));
        product.finish();
        likes.restart().start().resume();
        Host.await("the liked product", () -> items(likes.get()).size() == 1 && empty.getVisibility() == View.GONE);
        assertTrue(Host.texts(likes.get()).contains("￥64.00"));

        items(likes.get()).get(0).performClick();
        ActivityController<ProductPage> opened = Robolectric.buildActivity(ProductPage.class, Host.nextStarted());
        likes.pause();
        opened.setup();
        likes.stop();
        Host.await("the product from my likes", () -> Host.texts(opened.get()).contains("评论("));
        Host.click(opened.get(), R.id.product_like_btn);
        Host.await("the unlike", () -> !s.data.favourites("1003").contains("9035"));
        opened.pause();
        likes.restart().start().resume();
        Host.await("the emptied list", () -> items(likes.get()).isEmpty() && empty.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aFriendsLikesListTheirProducts() throws Exception {
        ShopServer s = Host.server();
        Host.login("bobby", "bobby123");
        PageManager.getInstance().showPage("client://usercenter?uid=1002");
        UserCenterPage centre = Host.follow();
        Host.await("miaomiao's centre", () -> Host.texts(centre).contains("miaomiao"));
        Host.click(centre, R.id.my_like);
        ProductListPage likes = Host.follow();
        List<String> liked = s.data.favourites("1002");
        Host.await("her likes", () -> items(likes).size() == liked.size());
        assertEquals("miaomiao", ((TextView) likes.findViewById(R.id.productlist_title)).getText().toString());
        // her seed likes: 9001 Linen dress 156.00, 9009 Cotton shirt 182.00
        assertTrue(liked.containsAll(java.util.Arrays.asList("9001", "9009")));
        String shown = Host.texts(likes);
        assertTrue(shown, shown.contains("￥156.00") && shown.contains("￥182.00"));
    }

    private static int likeButton(ProductPage page) {
        return shadowOf(page.findViewById(R.id.product_like_btn).getBackground()).getCreatedFromResId();
    }

    static List<FlowItemView> items(android.app.Activity page) {
        List<FlowItemView> out = new ArrayList<FlowItemView>();
        collect(page.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<FlowItemView> out) {
        if (v instanceof FlowItemView) {
            out.add((FlowItemView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
