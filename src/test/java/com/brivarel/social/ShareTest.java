package com.brivarel.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.brivarel.Host;
import com.brivarel.application.page.ProductPage;
import com.brivarel.application.page.SharePage;
import com.brivarel.application.page.WebViewPage;
import com.brivarel.shopytj2.entry.R;
import com.brivarel.stubs.ShopData;
import com.brivarel.stubs.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Sharing a product through the share dialog and the share page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneDialogs.class)
public class ShareTest {

    @Test
    public void aLinkedAccountSharesAndAnUnlinkedOneSignsInFirst() throws Exception {
        ShopServer s = Host.server();
        // lily's Sina account is linked, her QQ account is not (seed)
        Host.login("lily", "lily123");
        ProductPage product = Host.openProduct("9037");

        Intent signIn = choose(product, R.id.tencent_share);
        assertEquals(WebViewPage.class.getName(), signIn.getComponent().getClassName());
        assertEquals("http://www.shop.example/Wap/oauth/qq", signIn.getStringExtra("uri"));
        assertEquals("goshareqq", signIn.getStringExtra("loginaction"));

        Intent share = choose(product, R.id.sina_share);
        assertEquals(SharePage.class.getName(), share.getComponent().getClassName());
        SharePage page = Host.open(share);
        assertEquals("新浪分享", ((TextView) page.findViewById(R.id.top_title_text)).getText().toString());
        String text = ((EditText) page.findViewById(R.id.share_edit)).getText().toString();
        assertEquals("我在@示例商城 发现了一个不错的东东:Linen backpack感觉不错，分享一下http://www.shop.example/s/9037", text);
        int before = s.data.shares().size();
        Host.click(page, R.id.share_pos);
        Host.click(page, R.id.share_pos); // a second tap while the share is on its way sends nothing
        Host.await("the share", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(page.isFinishing());
        Thread.sleep(300);
        assertEquals(before + 1, s.data.shares().size());
        ShopData.Share made = s.data.shares().get(before);
        assertEquals("1001 sina 9037 " + text, made.uid + " " + made.type + " " + made.productid + " " + made.content);
    }

    @Test
    public void emptyTextSendsNothingAndARefusalIsReported() throws Exception {
        ShopServer s = Host.server();
        Host.login("miaomiao", "miao123");
        ProductPage product = Host.openProduct("9038");
        SharePage page = Host.open(choose(product, R.id.tencent_share));
        EditText edit = (EditText) page.findViewById(R.id.share_edit);
        int before = s.data.shares().size();
        int sent = s.requests.size();

        edit.setText("");
        Host.click(page, R.id.share_pos);
        assertEquals("请输入分享内容", ShadowToast.getTextOfLatestToast());

        // the QQ link was revoked on the server since the login
        s.data.userByNickname("miaomiao").qqinfo = "0";
        edit.setText("Look at this");
        Host.click(page, R.id.share_pos);
        Host.await("the refusal", () -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
        s.data.userByNickname("miaomiao").qqinfo = "1";
        assertFalse(page.isFinishing());
        assertEquals(before, s.data.shares().size());
        List<String> requests = s.requests.subList(sent, s.requests.size());
        assertEquals("[POST www.shop.example/Client/client_share]", requests.toString());
    }

    /** Taps share, then a platform in the dialog; returns the page that opens. */
    private static Intent choose(ProductPage product, int platform) {
        Host.click(product, R.id.product_share_btn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(platform).performClick();
        return Host.nextStarted();
    }
}
