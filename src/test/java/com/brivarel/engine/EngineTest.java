package com.brivarel.engine;

import static org.junit.Assert.*;

import com.brivarel.Host;
import com.brivarel.application.page.Page;
import com.brivarel.application.structures.CategoryData;
import com.brivarel.data.CategoryDataHandler;
import com.brivarel.data.ImageDataHandler;
import com.brivarel.data.LoginDataHandler;
import com.brivarel.data.categories.Category;
import com.brivarel.engine.base.IDataHandler;
import com.brivarel.engine.io.HttpProtocol;
import com.brivarel.platform.Settings;
import com.brivarel.stubs.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Requests through the engine (DataHandler, IOManager, the protocols, WebParser) as the pages
 * publish them, and the engine's failure, retry and cancel paths.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {

    /** A page's side of a request: the handler calls loadData once with its result. */
    static class Callback implements IDataHandler {
        final List<Object> results = Collections.synchronizedList(new ArrayList<Object>());
        final CountDownLatch done = new CountDownLatch(1);
        volatile Object handler;

        public void loadData(Object dataHandler, Object data) {
            handler = dataHandler;
            results.add(data);
            done.countDown();
        }

        Object result() throws InterruptedException {
            assertTrue("no callback", done.await(15, TimeUnit.SECONDS));
            return results.get(0);
        }
    }

    /** A page that records its callbacks; pausing it runs Page.onPause (clearCurTasks). */
    public static class RecordingPage extends Page {
        final List<Object> results = Collections.synchronizedList(new ArrayList<Object>());

        @Override
        public void loadData(Object dataHandler, Object data) {
            results.add(data);
        }
    }

    private static String names(CategoryData data) {
        StringBuilder out = new StringBuilder();
        for (Category c : data.getCategory()) {
            out.append(c.getName()).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void resourceAndHttpRequestsReachTheCallback() throws Exception {
        ShopServer server = Host.server();
        Host.init();
        CategoryDataHandler handler = CategoryDataHandler.getInstance();

        // res:// through ResourceProtocol: the bundled raw/category, as DataManager asks for it
        Callback bundled = new Callback();
        handler.publishTask(bundled, "res://2131034112");
        CategoryData local = (CategoryData) bundled.result();
        assertSame(handler, bundled.handler);
        assertEquals("0", local.getVersion());
        assertEquals("女装 男装 鞋包 配饰 美妆 家居", names(local));

        // http:// through HttpProtocol and NetConnection to the server, as IndexPage asks for it
        int before = server.requests.size();
        Callback served = new Callback();
        handler.publishTask(served, 165, 165, 160, 160);
        CategoryData remote = (CategoryData) served.result();
        assertEquals("3", remote.getVersion());
        assertTrue(names(remote), names(remote).startsWith("Women Men Home Beauty"));
        List<String> sent = new ArrayList<String>(server.requests.subList(before, server.requests.size()));
        assertTrue(sent.toString(), sent.stream().anyMatch(r -> r.startsWith(
                "GET www.shop.example/Client/Category/catlist/width/165/height/165/index_width/160/index_height/160")));
        assertEquals(1, served.results.size());
    }

    @Test
    public void requestWithServerDownEndsInNullCallback() throws Exception {
        Host.init();
        String port = System.getProperty("http.proxyPort");
        int closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        System.setProperty("http.proxyPort", String.valueOf(closed));
        try {
            Callback callback = new Callback();
            CategoryDataHandler.getInstance().publishTask(callback,
                    "http://www.shop.example/Client/Category/catlist/width/1/height/1/index_width/1/index_height/1");
            assertNull(callback.result());
            assertSame(CategoryDataHandler.getInstance(), callback.handler);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    /**
     * A stand-in for a misbehaving network behind the proxy setting: it records each request
     * ("METHOD url body", and its head in heads) and either answers 503 or holds the connection
     * until the app closes it.
     */
    static class Proxy implements Runnable {
        final ServerSocket socket = new ServerSocket(0);
        final boolean hold;
        final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
        final List<String> heads = Collections.synchronizedList(new ArrayList<String>());
        final List<String> closedByApp = Collections.synchronizedList(new ArrayList<String>());
        final List<Socket> open = Collections.synchronizedList(new ArrayList<Socket>());

        Proxy(boolean hold) throws Exception {
            this.hold = hold;
            Thread t = new Thread(this, "test proxy");
            t.setDaemon(true);
            t.start();
        }

        public void run() {
            while (true) {
                try {
                    final Socket s = socket.accept();
                    open.add(s);
                    new Thread(() -> serve(s)).start();
                } catch (Exception e) {
                    return;
                }
            }
        }

        void close() throws Exception {
            socket.close();
            synchronized (open) {
                for (Socket s : open) s.close();
            }
        }

        List<String> of(List<String> list, String part) {
            List<String> found = new ArrayList<String>();
            synchronized (list) {
                for (String r : list) if (r.contains(part)) found.add(r);
            }
            return found;
        }

        private void serve(Socket s) {
            try (Socket c = s) {
                InputStream in = c.getInputStream();
                ByteArrayOutputStream head = new ByteArrayOutputStream();
                while (!head.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
                    int b = in.read();
                    if (b < 0) return;
                    head.write(b);
                }
                String h = head.toString("ISO-8859-1");
                int length = 0;
                for (String line : h.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(line.substring(15).trim());
                }
                byte[] body = new byte[length];
                for (int n = 0; n < length; ) n += in.read(body, n, length - n);
                String request = h.substring(0, h.indexOf(" HTTP/")) + " " + new String(body, StandardCharsets.UTF_8);
                heads.add(h);
                requests.add(request);
                if (hold) {
                    while (in.read() >= 0) { }
                    closedByApp.add(request);
                } else {
                    OutputStream out = c.getOutputStream();
                    out.write("HTTP/1.1 503 Unavailable\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes());
                    out.flush();
                }
            } catch (Exception e) {
                // a connection the app dropped
            }
        }
    }

    @Test
    public void failedRequestIsRetriedAsFirstSentAndCanceledTasksGiveNoCallback() throws Exception {
        Host.init();
        String port = System.getProperty("http.proxyPort");
        Proxy failing = new Proxy(false);
        Proxy hanging = new Proxy(true);
        try {
            // a POST that keeps failing: each retry sends the same URL and body, then the null callback
            System.setProperty("http.proxyPort", String.valueOf(failing.socket.getLocalPort()));
            Callback login = new Callback();
            LoginDataHandler.getInstance().publishTask(login, "retry_probe", "pw1");
            assertNull(login.result());
            String first = "POST http://www.mall.example/Client/client_user/login nickname=retry_probe&password=pw1";
            assertEquals(Collections.nCopies(1 + Settings.getMaxNetworkRetries(), first), failing.of(failing.requests, "retry_probe"));

            // a page's tasks, running (held by the network) and queued behind them: leaving the
            // page cancels them all, the running connections are closed and no callback comes
            ActivityController<RecordingPage> controller = Robolectric.buildActivity(RecordingPage.class).setup();
            RecordingPage page = controller.get();
            System.setProperty("http.proxyPort", String.valueOf(hanging.socket.getLocalPort()));
            for (int i = 0; i < Settings.getMaxIOConnections() + 1; i++) {
                CategoryDataHandler.getInstance().publishTask(page,
                        "http://www.shop.example/Client/Category/catlist/page/" + i);
            }
            String mine = "/catlist/page/";
            Host.await("the page's requests to be on the network", () -> !hanging.of(hanging.requests, mine).isEmpty());
            Thread.sleep(200); // the other free workers reach the network too
            controller.pause();
            Host.await("the canceled connections to be closed", () ->
                    hanging.of(hanging.closedByApp, mine).size() == hanging.of(hanging.requests, mine).size());
            int sent = hanging.of(hanging.requests, mine).size();
            Thread.sleep(500);
            assertEquals("a canceled task was sent again", sent, hanging.of(hanging.requests, mine).size());
            assertEquals(Collections.emptyList(), page.results);
        } finally {
            System.setProperty("http.proxyPort", port);
            failing.close();
            hanging.close();
        }
    }

    @Test
    public void loginTokenGoesToTheShopsServersAndNotToAnotherPictureHost() throws Exception {
        Host.login("lily", "lily123");
        String token = HttpProtocol.AutoLoginCookie;
        assertNotNull(token);
        String port = System.getProperty("http.proxyPort");
        Proxy failing = new Proxy(false);
        try {
            System.setProperty("http.proxyPort", String.valueOf(failing.socket.getLocalPort()));
            Callback shop = new Callback();
            Callback picture = new Callback();
            CategoryDataHandler.getInstance().publishTask(shop, "http://www.shop.example/Client/Category/catlist/token");
            ImageDataHandler.getInstance().publishTask(picture, "http://img.pictures.example/token.jpg", null);
            shop.result();
            picture.result();
            assertTrue(failing.of(failing.heads, "/catlist/token").get(0).contains("auto_login: " + token));
            assertFalse(failing.of(failing.heads, "/token.jpg").get(0).contains("auto_login"));
        } finally {
            System.setProperty("http.proxyPort", port);
            failing.close();
        }
    }
}
