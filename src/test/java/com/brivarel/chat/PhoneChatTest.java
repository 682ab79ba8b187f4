package com.brivarel.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.brivarel.Host;
import com.brivarel.PhoneProvider;
import com.brivarel.application.page.PageManager;
import com.brivarel.application.page.TalkPage;
import com.brivarel.chat.ChatTest.Account;
import com.brivarel.stubs.ShopServer;
import com.brivarel.util.C;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Chat by phone number, and the SMS invite for a number nobody registered. */
@RunWith(RobolectricTestRunner.class)
public class PhoneChatTest {

    /** The phone's SMS store: what the composer puts in the outbox, with the change notice it sends. */
    public static class SmsStore extends PhoneProvider {
        final List<String> outbox = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] { "address" });
            for (String a : outbox)
                c.addRow(new Object[] { a });
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            outbox.add(values.getAsString("address"));
            getContext().getContentResolver().notifyChange(uri, null);
            return uri;
        }
    }

    @Before
    public void setUp() {
        Host.server();
        Host.drain();
    }

    private static String newMobile() {
        return "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000);
    }

    private static ActivityController<TalkPage> openByPhone(String mobile) {
        PageManager.getInstance().showPage("client://talkpage?friendtelephone=" + mobile);
        Intent talk = Host.nextStarted();
        assertEquals(TalkPage.class.getName(), talk.getComponent().getClassName());
        return Robolectric.buildActivity(TalkPage.class, talk).setup();
    }

    @Test
    public void registeredNumberOpensTheChat() throws Exception {
        Account me = ChatTest.register("pa"), friend = ChatTest.register("pb");
        String mobile = newMobile();
        ChatTest.get("/Client/User/register/mobile/" + mobile, friend.token);
        ChatTest.get("/Client/User/login/mobile/" + mobile + "/secode/" + Host.server().data.smsCode(mobile), friend.token);
        Host.login(me.nick, "pass123");

        TalkPage talk = openByPhone(mobile).get();
        Host.await("the friend's name", () -> Host.texts(talk).contains(friend.nick));
        assertFalse(Host.texts(talk).contains("邀请"));
        assertTrue(Host.server().data.follows(me.uid, friend.uid));

        Host.click(talk, C.TALK_BTN_TEXT);
        ChatTest.editText(talk).setText("found you by phone");
        Host.click(talk, C.TALK_BTN_SEND);
        Host.await("the text on the server",
                () -> ChatTest.between(me, friend).stream().anyMatch(m -> "found you by phone".equals(m.content)));
    }

    @Test
    public void unregisteredNumberIsInvitedBySms() throws Exception {
        SmsStore sms = Robolectric.setupContentProvider(SmsStore.class, "sms");
        Account me = ChatTest.register("pi");
        String mobile = newMobile();
        Host.login(me.nick, "pass123");

        ActivityController<TalkPage> page = openByPhone(mobile);
        TalkPage talk = page.get();
        Host.await("the invite overlay", () -> Host.texts(talk).contains("你的朋友还没在悦淘街注册哦"));

        Host.click(talk, C.TALK_BTN_INVITE);
        Intent composer = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, composer.getAction());
        assertEquals("vnd.android-dir/mms-sms", composer.getType());
        assertEquals(mobile, composer.getStringExtra("address"));
        assertTrue(composer.getStringExtra("sms_body").contains("下载地址"));

        page.pause();
        ContentValues sent = new ContentValues();
        sent.put("address", mobile);
        talk.getContentResolver().insert(Uri.parse("content://sms/outbox"), sent);
        Host.await("the observer", () -> true);
        page.resume();
        ShopServer server = Host.server();
        Host.await("the invite on the server", () -> server.data.invites().contains(mobile));
        assertTrue(Host.texts(talk).contains("邀请信息已发送"));
    }
}
