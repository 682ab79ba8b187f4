package com.brivarel.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;

import com.brivarel.Host;
import com.brivarel.application.page.IndexPage;
import com.brivarel.data.DataManager;
import com.brivarel.data.GetUserInfoDataHandler;
import com.brivarel.data.ImageDataHandler;
import com.brivarel.data.user.User;
import com.brivarel.data.user.UserInfo;
import com.brivarel.engine.base.IDataHandler;
import com.brivarel.engine.base.Task;
import com.brivarel.engine.io.HttpProtocol;
import com.brivarel.engine.io.HttpSession;
import com.brivarel.engine.io.IOManager;
import com.brivarel.engine.io.httpcache.HttpCache;
import com.brivarel.engine.io.httpcache.HttpCacheObject;
import com.brivarel.platform.Settings;
import com.brivarel.shopytj2.entry.R;
import com.brivarel.stubs.ShopServer;
import com.brivarel.util.RMSManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;

/** HTTP cache, auto-login, settings, saved data: what a second start finds. */
@RunWith(RobolectricTestRunner.class)
public class CachesTest {

    /**
     * The process ends (managers save what they hold) and a new one starts: memory is empty, the
     * files stay. Robolectric gives each test a new storage folder while the app's statics keep
     * the folder of an earlier test, so a test first starts the app anew on its own folder.
     */
    static void restart() throws Exception {
        DataManager.exit();
        UserInfo.exit();
        IOManager.exit();
        Settings.exit();
        RMSManager.exit();
        HttpProtocol.AutoLoginCookie = null;
        Field cookies = HttpSession.class.getDeclaredField("storage");
        cookies.setAccessible(true);
        cookies.set(null, null);
        Host.init();
    }

    /** What a data handler hands its owner, waited for. */
    static Object answer(java.util.function.Consumer<IDataHandler> request) {
        AtomicReference<Object> got = new AtomicReference<Object>();
        request.accept((handler, data) -> got.set(data == null ? "none" : data));
        Host.await("the answer", () -> got.get() != null);
        return got.get();
    }

    static Bitmap image(String url) {
        Object task = answer(owner -> ImageDataHandler.getInstance().publishTask(owner, url, null));
        return (Bitmap) ((Task) task).getData();
    }

    @Test
    public void aSecondStartUsesTheSavedFilesAndClientId() throws Exception {
        restart();
        IndexPage home = Host.startApp();
        Host.await("the categories", () -> home.findViewById(R.id.index_cate_item5).getTag() != null);
        Host.await("album, ads and activities", () -> DataManager.getInstance().getAlbumData() != null
                && DataManager.getInstance().getAdsData() != null && DataManager.getInstance().getActivityData() != null);
        Thread.sleep(300); // the files are written on their own threads
        String clientId = Settings.getClientID();
        restart();
        ShopServer s = Host.server();
        DataManager saved = DataManager.getInstance();
        assertEquals(s.data.catalog.getProperty("category.version"), saved.getCategoryData().getVersion());
        assertEquals(5, saved.getCategoryData().getCategory().size());
        assertEquals(s.data.catalog.getProperty("album.version"), saved.getAlbumData().getVersion());
        assertEquals(s.data.catalog.getProperty("ads.version"), saved.getAdsData().getVersion());
        assertEquals(s.data.catalog.getProperty("activity.version"), saved.getActivityData().getVersion());
        assertEquals(clientId, Settings.getClientID());
        // the version stored by the first start is this one: no account upgrade
        assertFalse(Settings.getInstance().isUpdateToV4());

        int asked = Host.count("/Client/Category/catlist/");
        int askedWithVersion = Host.count("/version/3");
        Host.startApp();
        Host.await("the category request", () -> Host.count("/Client/Category/catlist/") > asked);
        assertTrue(Host.count("/version/3") > askedWithVersion);

        // a start after a 3.x client runs the account upgrade and drops the old home data
        Files.write(Paths.get(Environment.getExternalStorageDirectory().getPath(), "Nimbus3", "version.dat"),
                "3.0.0".getBytes());
        restart();
        assertTrue(Settings.getInstance().isUpdateToV4());
        assertTrue(Settings.getInstance().deleteHomeData());
    }

    @Test
    public void imagesAreServedFromTheHttpCacheAndAnExpiredOneIsRevalidated() throws Exception {
        Host.init();
        String url = "http://www.shop.example/img/cat/505.png";
        assertNotNull(image(url));
        HttpCacheObject kept = HttpCache.getInstance().get(url);
        assertNotNull(kept);
        int fetched = Host.count("/img/cat/505.png");

        assertNotNull(image(url));
        assertEquals(fetched, Host.count("/img/cat/505.png"));

        kept.setExpireTime(0);
        assertNotNull(image(url));
        assertEquals(fetched + 1, Host.count("/img/cat/505.png"));
        assertSame(kept, HttpCache.getInstance().get(url));
        assertFalse(kept.isExpired());
    }

    @Test
    public void theAutoLoginTokenSurvivesARestart() throws Exception {
        restart();
        Host.login("bobby", "bobby123");
        String token = HttpProtocol.AutoLoginCookie;
        assertNotNull(token);

        restart();
        assertEquals(token, HttpProtocol.AutoLoginCookie);
        Object user = answer(owner -> GetUserInfoDataHandler.getInstance().publishTask(owner));
        assertTrue(user.toString(), user instanceof User);
        assertEquals("bobby", ((User) user).getNickName());
    }
}
