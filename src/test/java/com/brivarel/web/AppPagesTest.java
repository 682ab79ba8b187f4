package com.brivarel.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.brivarel.Host;
import com.brivarel.application.page.AboutPage;
import com.brivarel.application.page.IndexPage;
import com.brivarel.application.page.PageManager;
import com.brivarel.data.StartUpDataHandler;
import com.brivarel.engine.render.dialog.MUpdateAlertDialog;
import com.brivarel.platform.Settings;
import com.brivarel.shopytj2.entry.R;
import com.brivarel.stubs.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;

/** About, exit, update prompt: from the home page, as the user meets them. */
@RunWith(RobolectricTestRunner.class)
public class AppPagesTest {

    static void back(IndexPage home) {
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String dialogTexts(AlertDialog dialog) {
        return Host.texts(dialog.getWindow().getDecorView());
    }

    @Test
    public void aboutShowsTheVersionOfTheManifest() throws Exception {
        IndexPage home = Host.startApp();
        Host.drain();
        Host.click(home, R.id.index_image_message);
        AboutPage about = Host.follow();
        assertTrue(Host.texts(about), Host.texts(about).contains("版本 : 4.0.0"));
    }

    @Test
    public void backOnTheHomePageAsksAndYesSavesAndClosesEveryPage() throws Exception {
        IndexPage home = Host.startApp();
        Host.await("the categories", () -> home.findViewById(R.id.index_cate_item5).getTag() != null);
        Host.drain();
        Host.click(home, R.id.index_image_message);
        AboutPage about = Host.follow();
        String root = Settings.getProgramRootDir();
        File settings = new File(root + "settings.dat");
        File categories = new File(root + "categroy.dat");
        settings.delete();
        categories.delete();

        back(home);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialogTexts(ask), dialogTexts(ask).contains("您确定退出吗 ？"));
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.isFinishing());
        assertFalse(settings.exists());

        back(home);
        try {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(home.isFinishing());
            assertTrue(about.isFinishing());
            assertTrue(settings.exists());
            assertTrue(categories.exists());
        } finally {
            // the app started anew in this process, as the launcher would
            PageManager.getInstance().setExit(false);
            Host.init();
        }
    }

    /** Runs the app with the server announcing the given version; the prompt not yet shown in this process. */
    static IndexPage startAnnouncing(String version) throws Exception {
        ShopServer server = Host.server();
        server.data.catalog.setProperty("app.versionid", version);
        MUpdateAlertDialog.exit();
        StartUpDataHandler.getInstance().resetRequested();
        ShadowAlertDialog.reset();
        IndexPage home = Host.startApp();
        Host.await("the start-up answer", () -> requested());
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return home;
    }

    static boolean requested() {
        try {
            Field f = StartUpDataHandler.class.getDeclaredField("mRequested");
            f.setAccessible(true);
            return f.getBoolean(StartUpDataHandler.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aNewerVersionIsOfferedOnceAndUpdateOpensItsAddressInTheBrowser() throws Exception {
        String current = Host.server().data.catalog.getProperty("app.versionid");
        try {
            startAnnouncing("4.1.0");
            AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
            String texts = dialogTexts(offer);
            assertTrue(texts, texts.contains("您有可更新的版本"));
            assertTrue(texts, texts.contains("1. Faster lists"));
            assertTrue(texts, texts.contains("2. Voice chat fixes"));
            Host.drain();
            offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            Intent browser = Host.nextStarted();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(Host.server().data.catalog.getProperty("app.url"), browser.getDataString());

            // a second start-up answer in the same process offers nothing more
            StartUpDataHandler.getInstance().resetRequested();
            Host.startApp();
            Host.await("the second start-up answer", () -> requested());
            shadowOf(Looper.getMainLooper()).idle();
            assertSame(offer, ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            Host.server().data.catalog.setProperty("app.versionid", current);
        }
    }

    @Test
    public void laterClosesTheOfferAndTheSameVersionOffersNothing() throws Exception {
        String current = Host.server().data.catalog.getProperty("app.versionid");
        try {
            startAnnouncing("4.0.0");
            assertNull(ShadowAlertDialog.getLatestAlertDialog());

            startAnnouncing("4.0.1");
            AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
            Host.drain();
            offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(offer.isShowing());
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            Host.server().data.catalog.setProperty("app.versionid", current);
        }
    }
}
