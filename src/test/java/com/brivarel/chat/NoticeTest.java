package com.brivarel.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brivarel.Host;
import com.brivarel.application.page.PageManager;
import com.brivarel.application.page.TalkPage;
import com.brivarel.application.page.UserCenterPage;
import com.brivarel.application.service.NotificationService;
import com.brivarel.chat.ChatTest.Account;
import com.brivarel.data.user.UserInfo;
import com.brivarel.entry.Main;
import com.brivarel.shopytj2.entry.R;
import com.brivarel.stubs.ShopServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

/** The notice popup of the user centre; the background notice service. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    @Before
    public void setUp() {
        Host.server();
        Host.drain();
    }

    /** The friend follows me and writes to me, from his own phone. */
    private static void followAndWrite(Account friend, Account me, String text) throws Exception {
        ChatTest.get("/Client/client_weibo/add_follow?userid=" + friend.uid + "&target=" + me.uid, friend.token);
        ChatTest.send(friend, me, text);
    }

    @Test
    public void popupOpensANoticeAndIgnoresAll() throws Exception {
        Account me = ChatTest.register("na"), friend = ChatTest.register("nb");
        followAndWrite(friend, me, "see my notice");
        Host.login(me.nick, "pass123");

        PageManager.getInstance().showPage("client://myusercenter");
        UserCenterPage center = Host.follow();
        Host.await("the notice popup", () -> {
            PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return w != null && w.isShowing() && ((ListView) w.getContentView().findViewById(R.id.message_list)).getChildCount() == 2;
        });
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        String shown = Host.texts(popup.getContentView());
        assertTrue(shown, shown.contains(friend.nick + ": see my notice"));
        assertTrue(shown, shown.contains(friend.nick + " followed you"));
        assertEquals(View.VISIBLE, center.findViewById(R.id.private_letter_msg).getVisibility());

        ListView list = popup.getContentView().findViewById(R.id.message_list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent talk = Host.nextStarted();
        assertEquals(TalkPage.class.getName(), talk.getComponent().getClassName());
        assertEquals(friend.uid, talk.getStringExtra("friendid"));
        assertEquals("0", UserInfo.getInstance().getUser().getNewmessagecount());

        popup.getContentView().findViewById(R.id.disable_btn).performClick();
        ShopServer server = Host.server();
        Host.await("the notices cleared on the server", () -> server.data.notices(me.uid).isEmpty());
        assertEquals(0, server.data.userById(me.uid).newfanscount);
        assertFalse(popup.isShowing());
        assertEquals("0", UserInfo.getInstance().getUser().getTotalnews());
        assertEquals(View.GONE, center.findViewById(R.id.my_fans_count_msg).getVisibility());
        assertEquals(View.GONE, center.findViewById(R.id.private_letter_msg).getVisibility());
    }

    @Test
    public void serviceRefreshesBadgesInTheAppAndNotifiesOutside() throws Exception {
        Account me = ChatTest.register("ns"), friend = ChatTest.register("nt");
        Host.login(me.nick, "pass123");
        Robolectric.buildActivity(Main.class).setup();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
        Host.drain();

        PageManager.getInstance().showPage("client://myusercenter");
        ActivityController<UserCenterPage> page = Robolectric.buildActivity(UserCenterPage.class, Host.nextStarted()).setup();
        UserCenterPage center = page.get();
        ShopServer server = Host.server();
        Host.await("my centre", () -> Host.texts(center).contains(me.nick)
                && Host.count("/get_new_notice_list") > 0);
        Thread.sleep(300);
        Host.await("its answers", () -> true);
        assertEquals(View.GONE, center.findViewById(R.id.private_letter_msg).getVisibility());
        followAndWrite(friend, me, "while you shop");

        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class, started).create()
                .startCommand(0, 1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) service.get().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() - System.currentTimeMillis() > 170000);
        service.withIntent(shadowOf(alarm.operation).getSavedIntent()).startCommand(0, 2);
        Host.await("the letter badge", () -> center.findViewById(R.id.private_letter_msg).getVisibility() == View.VISIBLE);
        assertTrue(server.requests.stream().anyMatch(r -> r.endsWith("/Client/client_user/get_new_notice")));
        assertEquals("1", Host.texts(center.findViewById(R.id.private_letter_msg)).trim());
        assertEquals("1", Host.texts(center.findViewById(R.id.my_fans_count_msg)).trim());

        page.pause().stop();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        NotificationManager nm = (NotificationManager) service.get().getSystemService(Context.NOTIFICATION_SERVICE);
        Host.await("a notification", () -> !shadowOf(nm).getAllNotifications().isEmpty());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(friend.nick + " followed you", n.tickerText.toString());

        service.withIntent(shadowOf(n.contentIntent).getSavedIntent()).startCommand(0, 3);
        assertEquals(Main.class.getName(), Host.nextStarted().getComponent().getClassName());
    }
}
