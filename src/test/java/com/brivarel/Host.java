package com.brivarel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.TextView;

import com.brivarel.application.page.IndexPage;
import com.brivarel.application.page.LoginPage;
import com.brivarel.application.page.PageManager;
import com.brivarel.application.page.ProductPage;
import com.brivarel.data.user.UserInfo;
import com.brivarel.entry.Main;
import com.brivarel.shopytj2.entry.R;
import com.brivarel.stubs.ShopServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

/**
 * What the phone does around the app in tests: the replacement server behind the proxy setting,
 * the main looper the engine's threads post to, and the pages the app asks to start.
 */
public final class Host {
    private static ShopServer server;

    private Host() {
    }

    /** The replacement server, started once for the JVM; every host name the app uses reaches it. */
    public static synchronized ShopServer server() {
        if (server == null) {
            try {
                server = ShopServer.start(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        }
        return server;
    }

    /** How many requests the server has had whose line contains the part. */
    public static int count(String part) {
        int n = 0;
        synchronized (server().requests) {
            for (String r : server().requests)
                if (r.contains(part))
                    n++;
        }
        return n;
    }

    /** Runs what with the server out of reach (the proxy on a closed port). */
    public static void offline(Runnable what) throws IOException {
        String port = System.getProperty("http.proxyPort");
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            what.run();
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    /** Runs the main looper until the condition holds; fails after 15 s. */
    public static void await(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next page the app started (from any of its contexts), waiting for it. */
    public static Intent nextStarted() {
        final Intent[] found = new Intent[1];
        await("a page to be started", () -> (found[0] = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null);
        return found[0];
    }

    /** Creates, starts and resumes the page an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> page = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(page, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the next page the app starts. */
    public static <T extends Activity> T follow() {
        return open(nextStarted());
    }

    /** What Main.init does before any page (managers, settings, IO), for a test that opens a page directly. */
    public static Activity init() {
        server();
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Main.init(first);
        return first;
    }

    /** Logs in through the login page as a user does; the page closes itself ("gowebview"). */
    public static void login(String nickname, String password) {
        init();
        UserInfo.exit();
        LoginPage page = open(new Intent(RuntimeEnvironment.getApplication(), LoginPage.class)
                .putExtra("loginaction", "gowebview"));
        signIn(page, nickname, password);
        await("login of " + nickname, () -> UserInfo.getInstance().getUser() != null);
    }

    /** Types the name and password on the login page and taps its login button. */
    public static void signIn(LoginPage page, String nickname, String password) {
        type(page, R.id.login_name, nickname);
        type(page, R.id.login_pwd, password);
        click(page, R.id.login_btn);
    }

    /**
     * PageManager ignores a login within 2 s of the last one it took (a double tap); this sets its
     * clock as if the last one was long ago.
     */
    public static void resetLoginClock() throws Exception {
        Field last = PageManager.class.getDeclaredField("mLastLoginTime");
        last.setAccessible(true);
        last.setLong(PageManager.getInstance(), 0);
    }

    /**
     * The phone's cookie store answers null for a host it holds nothing for and then takes
     * setCookie(url, null) as WebViewPage gives it back; Robolectric's store cannot, so the hosts
     * hold one cookie, as after a first visit.
     */
    public static void visited(String... hosts) {
        for (String host : hosts)
            CookieManager.getInstance().setCookie(host, "visited=1");
    }

    /** Forgets the pages the app has asked to start so far. */
    public static void drain() {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Opens a product page as PageManager.showProduct does and waits for its details. */
    public static ProductPage openProduct(String id) {
        PageManager.getInstance().showProduct(id);
        ProductPage page = follow();
        await("the details of " + id, () -> texts(page).contains("评论("));
        return page;
    }

    /** Launches Main as the launcher does and follows it to the home page. */
    public static IndexPage startApp() {
        server();
        Robolectric.buildActivity(Main.class).setup();
        return follow();
    }

    public static void click(Activity page, int id) {
        page.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /** Measures and lays the page out on a 480x800 screen, as the phone does before it draws. */
    public static void layout(Activity page) {
        View root = page.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /** Every text the view tree shows, one per line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    public static String texts(Activity page) {
        return texts(page.getWindow().getDecorView());
    }
}
