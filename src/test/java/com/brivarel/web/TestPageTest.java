package com.brivarel.web;

import static org.junit.Assert.assertFalse;

import com.brivarel.Host;
import com.brivarel.application.page.PageManager;
import com.brivarel.shopytj2.entry.R;
import com.brivarel.stubs.ShopServer;
import com.brivarel.test.TestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The debug page PageManager.showHudong opens: one request a button. */
@RunWith(RobolectricTestRunner.class)
public class TestPageTest {

    @Test
    public void eachButtonSendsItsRequestToTheServer() throws Exception {
        Host.startApp();
        PageManager.getInstance().showHudong();
        TestActivity page = Host.follow();
        ShopServer s = Host.server();
        Object[][] buttons = {
            {R.id.login, "POST www.mall.example/Client/client_user/login"},
            {R.id.reg, "POST www.storefront.example/Client/client_user/register"},
            {R.id.get_userinfo, "GET www.shop.example/Client/client_user?userid=866"},
            {R.id.follow, "GET www.shop.example/Client/client_weibo/add_follow?userid=914&target=912"},
            {R.id.cancel_follow, "GET www.shop.example/Client/client_weibo/remove_follow?userid=914&target=912"},
            {R.id.get_sixinlist, "GET www.shop.example/Client/client_messages?userid=914&pageid=0"},
            {R.id.get_clientweibo, "GET www.shop.example/Client/client_weibo?userid=866&type=fans&pageid=0"},
            {R.id.get_history, "GET www.shop.example/Client/client_messages/history?userid=866&pageid=0&targetid=76"},
            {R.id.modify, "POST www.mall.example/Client/client_user/update"},
        };
        for (Object[] b : buttons) {
            int before = s.requests.size();
            Host.click(page, (Integer) b[0]);
            Host.await((String) b[1], () -> s.requests.subList(before, s.requests.size()).contains(b[1]));
        }
        assertFalse(page.isFinishing());
    }
}
