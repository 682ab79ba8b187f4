package com.brivarel.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brivarel.Host;
import com.brivarel.application.page.FriendListPage;
import com.brivarel.application.page.PageManager;
import com.brivarel.application.page.TalkPage;
import com.brivarel.application.page.UserCenterPage;
import com.brivarel.data.user.User;
import com.brivarel.data.user.UserInfo;
import com.brivarel.shopytj2.entry.R;
import com.brivarel.stubs.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Another user's centre, the follow and fans lists. */
@RunWith(RobolectricTestRunner.class)
public class FollowTest {

    @Test
    public void anotherUsersCentreFollowsUnfollowsAndSends() throws Exception {
        ShopServer s = Host.server();
        s.data.userByNickname("bobby").newfanscount = 1;
        Host.login("bobby", "bobby123");
        // lily follows bobby, bobby does not follow her (seed)
        PageManager.getInstance().showPage("client://usercenter?uid=1001");
        UserCenterPage centre = Host.follow();
        Button follow = (Button) centre.findViewById(R.id.follow_btn);
        Host.await("lily's centre", () -> "lily".equals(text(centre, R.id.user_name)) && "关注".equals(follow.getText().toString()));
        assertEquals("她的推荐", text(centre, R.id.whose_like));

        Host.click(centre, R.id.follow_btn);
        Host.await("the follow", () -> "互相关注".equals(follow.getText().toString()));
        assertEquals("添加关注成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(s.data.follows("1004", "1001"));

        Host.click(centre, R.id.follow_btn);
        Host.await("the unfollow", () -> "关注".equals(follow.getText().toString()));
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
        assertFalse(s.data.follows("1004", "1001"));

        Host.click(centre, R.id.send_btn);
        Intent talk = Host.nextStarted();
        assertEquals(TalkPage.class.getName(), talk.getComponent().getClassName());
        assertEquals("1001", ((User) talk.getParcelableExtra("user_key")).getUserId());

        // lily's fans are hers to read: bobby's own new fan stays counted
        Host.click(centre, R.id.friend_fans_btn);
        assertEquals("1", UserInfo.getInstance().getUser().getNewfanscount());
        assertEquals("1", UserInfo.getInstance().getUser().getTotalnews());
        s.data.userByNickname("bobby").newfanscount = 0;
    }

    @Test
    public void fansListShowsTheServersUsersPagesAndFollowsFromARow() throws Exception {
        ShopServer s = Host.server();
        Host.login("lily", "lily123");
        // lily's fans: zoe_zhang (follows her only) and miaomiao (mutual)
        PageManager.getInstance().showUserCenter(UserInfo.getInstance().getUser());
        UserCenterPage centre = Host.follow();
        Host.click(centre, R.id.my_fans_btn);
        FriendListPage fans = Host.follow();
        ListView list = (ListView) fans.findViewById(R.id.friend_list);
        Host.await("the fans and the end of the list", () -> list.getFooterViewsCount() == 0);
        Host.layout(fans);
        String shown = Host.texts(fans);
        assertTrue(shown, shown.startsWith("返回\n粉丝列表\n") && shown.contains("zoe_zhang") && shown.contains("miaomiao"));
        assertTrue(s.requests.toString(), s.requests.contains("GET www.shop.example/Client/client_weibo?userid=1001&type=fans&pageid=1"));

        View zoeRow = row(list, "zoe_zhang");
        Button rowFollow = (Button) zoeRow.findViewById(R.id.attention_btn);
        assertEquals("关注", rowFollow.getText().toString());
        rowFollow.performClick();
        Host.await("the follow from the row", () -> s.data.follows("1001", "1003"));
        Host.await("the row's state", () -> "互相关注".equals(((Button) row(list, "zoe_zhang").findViewById(R.id.attention_btn)).getText().toString()));
        ((Button) row(list, "zoe_zhang").findViewById(R.id.attention_btn)).performClick();
        Host.await("the unfollow from the row", () -> !s.data.follows("1001", "1003"));

        list.performItemClick(row(list, "miaomiao"), list.indexOfChild(row(list, "miaomiao")), 0);
        Intent open = Host.nextStarted();
        assertEquals(UserCenterPage.class.getName(), open.getComponent().getClassName());
        assertEquals("1002", ((User) open.getParcelableExtra("user_key")).getUserId());
    }

    @Test
    public void anEmptyFollowListShowsItsPicture() throws Exception {
        Host.login("bobby", "bobby123");
        PageManager.getInstance().showUserCenter(UserInfo.getInstance().getUser());
        UserCenterPage centre = Host.follow();
        Host.click(centre, R.id.my_attention_btn);
        FriendListPage follows = Host.follow();
        View empty = follows.findViewById(R.id.no_content);
        Host.await("the empty list", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals("关注列表", text(follows, R.id.top_title_text));
        assertEquals(R.drawable.alert_nofriend,
                shadowOf(follows.findViewById(R.id.no_friend_frame).getBackground()).getCreatedFromResId());
    }

    private static String text(android.app.Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }


    private static View row(ListView list, String nickname) {
        Host.layout((android.app.Activity) list.getContext());
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(R.id.friend_name);
            if (v != null && nickname.equals(((TextView) v).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row for " + nickname + " in\n" + Host.texts(list));
    }
}
