package com.brivarel.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brivarel.Host;
import com.brivarel.application.page.PageManager;
import com.brivarel.application.page.ProductListPage;
import com.brivarel.application.page.ProductPage;
import com.brivarel.application.page.TalkPage;
import com.brivarel.application.page.UserCenterPage;
import com.brivarel.engine.render.panel.MessageItemPanel;
import com.brivarel.platform.Settings;
import com.brivarel.shopytj2.entry.R;
import com.brivarel.stubs.ShopData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import com.brivarel.engine.base.Timer;
import com.brivarel.engine.io.HttpProtocol;
import com.brivarel.util.C;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.lang.reflect.Field;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Chat with a friend (TalkPage) against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    static final AtomicInteger SEQ = new AtomicInteger();

    /** A user registered on the server for this test: nickname, uid and session token. */
    static final class Account {
        String nick, uid, token;
    }

    @Before
    public void setUp() {
        Host.server();
        Host.drain();
    }

    /** Registers a fresh user through the server's register call, as another phone would. */
    static Account register(String prefix) throws Exception {
        Account a = new Account();
        a.nick = prefix + (System.currentTimeMillis() % 100000) + SEQ.incrementAndGet();
        HttpURLConnection c = call("/Client/client_user/register", "nickname=" + a.nick + "&password=pass123", null, null);
        String body = read(c);
        a.token = c.getHeaderField("auto_login");
        Matcher m = Pattern.compile("<userid>(\\d+)</userid>").matcher(body);
        assertTrue(body, m.find());
        a.uid = m.group(1);
        return a;
    }

    /** The friend sends a text message from his own phone. */
    static void send(Account from, Account to, String text) throws Exception {
        String b = "xyz";
        String body = "--" + b + "\r\nContent-Disposition: form-data; name=\"to_uid\"\r\n\r\n" + to.uid + "\r\n--" + b
                + "\r\nContent-Disposition: form-data; name=\"messagecontent\"\r\n\r\n" + text + "\r\n--" + b
                + "\r\nContent-Disposition: form-data; name=\"messagetype\"\r\n\r\n1\r\n--" + b + "--\r\n";
        read(call("/Client/client_messages/message?to_uid=" + to.uid, body, "multipart/form-data; boundary=" + b, from.token));
    }

    private static HttpURLConnection call(String path, String body, String type, String token) throws Exception {
        return call(path, body.getBytes(StandardCharsets.UTF_8), type, token);
    }

    private static HttpURLConnection call(String path, byte[] body, String type, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://www.shop.example" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        if (type != null)
            c.setRequestProperty("Content-Type", type);
        if (token != null)
            c.setRequestProperty("auto_login", token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body);
        }
        return c;
    }

    /** A GET as the given user's phone makes it (e.g. fetching new messages elsewhere). */
    static String get(String path, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://www.shop.example" + path).openConnection();
        c.setRequestProperty("auto_login", token);
        return read(c);
    }

    private static String read(HttpURLConnection c) throws Exception {
        return new String(readBytes(c), StandardCharsets.UTF_8);
    }

    private static byte[] readBytes(HttpURLConnection c) throws Exception {
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /** Messages the server holds from one user to another. */
    static List<ShopData.Message> between(Account from, Account to) {
        List<ShopData.Message> all = Host.server().data.messages();
        all.removeIf(m -> !m.from.equals(from.uid) || !m.to.equals(to.uid));
        return all;
    }

    /** Opens the friend's user center as client://usercenter does, then its "write a letter" button. */
    static TalkPage openChat(Account friend) {
        PageManager.getInstance().showPage("client://usercenter?uid=" + friend.uid);
        UserCenterPage center = Host.follow();
        Host.await("the friend's center", () -> Host.texts(center).contains(friend.nick));
        Host.click(center, R.id.send_btn);
        return Host.follow();
    }

    static EditText editText(TalkPage page) {
        ViewGroup bar = (ViewGroup) ((ViewGroup) page.findViewById(R.id.bottom_container)).getChildAt(0);
        for (int i = 0; i < bar.getChildCount(); i++)
            if (bar.getChildAt(i) instanceof EditText)
                return (EditText) bar.getChildAt(i);
        throw new AssertionError("no text field");
    }

    @Test
    public void textExpressionAndEmptyText() throws Exception {
        Account me = register("ca"), friend = register("cb");
        send(friend, me, "hello from friend");
        Host.login(me.nick, "pass123");

        TalkPage talk = openChat(friend);
        Host.await("the friend's message", () -> Host.texts(talk).contains("hello from friend"));
        assertTrue(Host.texts(talk.findViewById(R.id.top_title_text)).contains(friend.nick));

        Host.click(talk, C.TALK_BTN_TEXT);
        int posts = Host.count("POST ");
        Host.click(talk, C.TALK_BTN_SEND);
        assertEquals("请输入信息内容", ShadowToast.getTextOfLatestToast());
        Thread.sleep(200);
        assertEquals(posts, Host.count("POST "));

        editText(talk).setText("hi there");
        Host.click(talk, C.TALK_BTN_SEND);
        Host.await("the text on the server", () -> between(me, friend).stream().anyMatch(m -> "hi there".equals(m.content)));
        assertTrue(Host.texts(talk).contains("hi there"));

        Host.click(talk, C.TALK_BTN_EXPRESSION);
        Host.click(talk, C.TALK_EXPRESSION_ICON);
        Host.click(talk, C.TALK_BTN_SEND);
        Host.await("the expression on the server", () -> between(me, friend).stream().anyMatch(m -> "/e0".equals(m.content)));
    }

    @Test
    public void pollAndOlderHistory() throws Exception {
        Account me = register("ch"), friend = register("ci");
        send(friend, me, "an old one");
        get("/Client/client_messages/message?to_uid=" + friend.uid, me.token);
        send(friend, me, "a new one");
        Host.login(me.nick, "pass123");

        TalkPage talk = openChat(friend);
        Host.await("the new message", () -> Host.texts(talk).contains("a new one"));
        assertFalse(Host.texts(talk).contains("an old one"));

        send(friend, me, "while you were here");
        Field timer = TalkPage.class.getDeclaredField("mTimer");
        timer.setAccessible(true);
        talk.doTimeout((Timer) timer.get(talk));
        Host.await("the polled message", () -> Host.texts(talk).contains("while you were here"));

        talk.findViewById(R.id.loading_btn).performClick();
        Host.await("the older message", () -> Host.texts(talk).contains("an old one"));
        Host.await("the load button back", () -> talk.findViewById(R.id.loading_btn).getVisibility() == View.VISIBLE);
        talk.findViewById(R.id.loading_btn).performClick();
        Host.await("the end of history", () -> "没有更多历史消息".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void likedProductSendsAsBubbleThatOpensTheProduct() throws Exception {
        Account me = register("cp"), friend = register("cq");
        get("/Client/User/addfav/productid/9012", me.token);
        Host.login(me.nick, "pass123");
        TalkPage talk = openChat(friend);

        Host.click(talk, C.TALK_CHOOSE);
        Intent pick = Host.nextStarted();
        ProductListPage likes = Host.open(pick);
        // ProductListPage.FLOWITEM_ID: the waterfall's product items
        Host.await("my liked product", () -> likes.findViewById(16777217) != null);
        likes.findViewById(16777217).performClick();
        assertTrue(likes.isFinishing());
        shadowOf(talk).receiveResult(pick, shadowOf(likes).getResultCode(), shadowOf(likes).getResultIntent());

        Host.await("the product message on the server", () -> between(me, friend).stream().anyMatch(m -> "9012".equals(m.accessory)));
        Host.await("the product bubble", () -> talk.findViewById(C.ITEM_ICON) != null);
        talk.findViewById(C.ITEM_ICON).findViewById(C.MESSAGE_CONTENT).performClick();
        Intent product = Host.nextStarted();
        assertEquals(ProductPage.class.getName(), product.getComponent().getClassName());
        assertEquals("9012", product.getStringExtra("productid"));

        // a link that names the friend by id and a product sends the product once the friend is loaded
        PageManager.getInstance().showPage("client://talkpage?friendid=" + friend.uid + "&productid=9013");
        Host.follow();
        Host.await("the linked product on the server", () -> between(me, friend).stream().anyMatch(m -> "9013".equals(m.accessory)));
    }

    @Test
    public void voiceIsPlayedAndRecorded() throws Exception {
        Account me = register("cv"), friend = register("cw");
        byte[] voice = Files.readAllBytes(new File("stubs/data/voice/hello.amr").toPath());
        String b = "xyz";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"upfile\"; filename=\"a.dat\"\r\n\r\n").getBytes());
        body.write(voice);
        body.write(("\r\n--" + b + "\r\nContent-Disposition: form-data; name=\"to_uid\"\r\n\r\n" + me.uid + "\r\n--" + b
                + "\r\nContent-Disposition: form-data; name=\"messagetype\"\r\n\r\n2\r\n--" + b + "--\r\n").getBytes());
        read(call("/Client/client_messages/message?to_uid=" + me.uid, body.toByteArray(), "multipart/form-data; boundary=" + b, friend.token));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Host.login(me.nick, "pass123");
        TalkPage talk = openChat(friend);

        Host.await("the friend's voice bubble", () -> talk.findViewById(C.TALK_MESSAGE) != null);
        // well before the 15 s poll redraws the list
        long end = System.currentTimeMillis() + 5000;
        Host.await("the voice file downloaded", () -> !((MessageItemPanel) talk.findViewById(C.TALK_MESSAGE)).getContent().startsWith("http")
                || System.currentTimeMillis() > end);
        String saved = ((MessageItemPanel) talk.findViewById(C.TALK_MESSAGE)).getContent();
        assertArrayEquals(voice, Files.readAllBytes(new File(Settings.getProgramRootDir() + "amrs/" + saved).toPath()));
        talk.findViewById(C.TALK_MESSAGE).findViewById(C.MESSAGE_CONTENT).performClick();
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());

        View press = talk.findViewById(C.TALK_BTN_PRESS);
        press.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Thread.sleep(300);
        press.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Host.await("the voice message on the server", () -> between(me, friend).stream().anyMatch(m -> "2".equals(m.type)));
        String url = between(me, friend).get(0).content;
        byte[] uploaded = readBytes((HttpURLConnection) new URL(url).openConnection());
        assertEquals("#!AMR\n", new String(uploaded, 0, 6, "ISO-8859-1"));
        assertTrue(uploaded.length > 6);
    }

    @Test
    public void historyFailsWhenTheServerEndsTheSession() throws Exception {
        Account me = register("cf"), friend = register("cg");
        Host.login(me.nick, "pass123");
        TalkPage talk = openChat(friend);
        read(call("/Client/client_user/logout", "", null, HttpProtocol.AutoLoginCookie));

        talk.findViewById(R.id.loading_btn).performClick();
        Host.await("the failure", () -> "网络异常，请检查您的网络设置!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, talk.findViewById(R.id.loading_btn).getVisibility());
        int asked = Host.count("/client_messages/history");
        talk.findViewById(R.id.loading_btn).performClick();
        Host.await("the history asked again", () -> Host.count("/client_messages/history") > asked);
    }
}
