package com.brivarel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brivarel.application.page.IndexPage;
import com.brivarel.application.page.LoginPage;
import com.brivarel.data.user.UserInfo;
import com.brivarel.entry.Main;
import com.brivarel.shopytj2.entry.R;
import com.brivarel.stubs.ShopServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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
    public static synchronized ShopServer server() throws Exception {
        if (server == null) {
            server = ShopServer.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        }
        return server;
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
    public static Activity init() throws Exception {
        server();
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Main.init(first);
        return first;
    }

    /** Logs in through the login page as a user does; the page closes itself ("gowebview"). */
    public static void login(String nickname, String password) throws Exception {
        init();
        UserInfo.exit();
        LoginPage page = open(new Intent(RuntimeEnvironment.getApplication(), LoginPage.class)
                .putExtra("loginaction", "gowebview"));
        ((EditText) page.findViewById(R.id.login_name)).setText(nickname);
        ((EditText) page.findViewById(R.id.login_pwd)).setText(password);
        click(page, R.id.login_btn);
        await("login of " + nickname, () -> UserInfo.getInstance().getUser() != null);
    }

    /** Launches Main as the launcher does and follows it to the home page. */
    public static IndexPage startApp() throws Exception {
        server();
        Robolectric.buildActivity(Main.class).setup();
        return follow();
    }

    public static void click(Activity page, int id) {
        page.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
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
