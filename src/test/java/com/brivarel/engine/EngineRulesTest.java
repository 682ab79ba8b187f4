package com.brivarel.engine;

import static org.junit.Assert.*;

import android.content.Intent;

import com.brivarel.Host;
import com.brivarel.application.page.PageManager;
import com.brivarel.application.page.ProductListPage;
import com.brivarel.engine.base.Task;
import com.brivarel.engine.base.TaskPriorityQueue;
import com.brivarel.engine.base.Timer;
import com.brivarel.platform.Settings;
import com.brivarel.util.C;
import com.brivarel.util.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** The string, version, task queue and timer rules the engine and pages rest on, as their callers use them. */
@RunWith(RobolectricTestRunner.class)
public class EngineRulesTest {

    @Test
    public void stringRulesAsCallersUseThem() throws Exception {
        Host.init();
        // split: versions, the update log ("|||"), deep-link parameters (empty pieces kept)
        assertEquals(Arrays.asList("1", "10", "0"), StringUtil.split("1.10.0", "."));
        assertEquals(Arrays.asList("Faster lists", "Voice chat fixes"), StringUtil.split("Faster lists|||Voice chat fixes", "|||"));
        assertEquals(Arrays.asList("a=1", "", "b=2"), StringUtil.split("a=1&&b=2", "&"));
        assertEquals(Arrays.asList("plain"), StringUtil.split("plain", "&"));
        PageManager.getInstance().showPage("client://waterfall?title=%E5%A5%B3%E8%A3%85&&categoryid=10&show_hot_new=1");
        Intent list = Host.nextStarted();
        assertEquals(ProductListPage.class.getName(), list.getComponent().getClassName());
        assertEquals("女装", list.getStringExtra("title"));
        assertEquals("10", list.getStringExtra("categoryid"));
        assertEquals("1", list.getStringExtra("show_hot_new"));

        // URL processing before a request, and a redirect's Location
        assertEquals("http://www.shop.example/Client/Product/search/keyword/%E8%BF%9E%E8%A1%A3%20%E8%A3%99/pageid/1?x=a%20b",
                StringUtil.proccessUrl(" http://www.shop.example/Client/Product/search/keyword/连衣 裙/pageid/1?x=a%20b\n", false));
        assertNull(StringUtil.proccessUrl("  ", false));
        assertEquals("http://www.shop.example/Wap/User", StringUtil.handleRelURL("http://www.shop.example/Wap/oauth/qq?x=1", "/Wap/User"));
        assertEquals("http://www.shop.example/Wap/oauth/back", StringUtil.handleRelURL("http://www.shop.example/Wap/oauth/qq", "back"));
        assertEquals("http://www.mall.example/x", StringUtil.handleRelURL("http://www.shop.example/a", "http://www.mall.example/x"));
        assertEquals("http://www.shop.example", StringUtil.getUrlRoot("http://www.shop.example/wiki?t=1"));
        assertEquals("shop-4.0.0.apk", StringUtil.getUrlFile("http://www.shop.example/download/shop-4.0.0.apk?from=app"));
        assertTrue(StringUtil.isApkUrl("http://www.shop.example/download/shop-4.0.0.apk?from=app"));
        assertFalse(StringUtil.isApkUrl("http://www.shop.example/apk/page"));

        // lengths and cuts for nicknames and titles (wide characters count 2), the password hash
        assertEquals(6, StringUtil.getStringLength("ab连衣"));
        assertEquals("连衣裙...", StringUtil.substring("连衣裙连衣裙", 6));
        assertEquals("短标题", StringUtil.substring("短标题", 14));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", StringUtil.MD5("abc"));

        // versions through Settings: the app is 4.0.0 (manifest versionName)
        assertEquals("4.0.0", Settings.getVersion());
        assertEquals(400, Settings.getCurVersion());
        assertTrue(Settings.needUpdate("4.1.0"));
        assertTrue(Settings.needUpdate("4.10.0"));
        assertFalse(Settings.needUpdate("4.0.0"));
        assertFalse(Settings.needUpdate("3.9.9"));
        assertFalse(Settings.needUpdate("v2"));
    }

    @Test
    public void timerRepeatsUntilStoppedAndOneShotFiresOnce() throws Exception {
        // repeating, as TalkPage polls: fires until stop()
        AtomicInteger polls = new AtomicInteger();
        CountDownLatch three = new CountDownLatch(3);
        Timer poll = new Timer(20, -1, t -> {
            polls.incrementAndGet();
            three.countDown();
        }, null);
        assertTrue(three.await(5, TimeUnit.SECONDS));
        poll.stop();
        assertFalse(poll.isStarted());
        Thread.sleep(50);
        int atStop = polls.get();
        Thread.sleep(150);
        assertEquals(atStop, polls.get());

        // one-shot, as WebViewPage uses it, stopping itself in doTimeout; start() runs it again
        AtomicInteger shots = new AtomicInteger();
        Timer once = new Timer(20, t -> {
            shots.incrementAndGet();
            t.stop();
        }, null);
        Thread.sleep(200);
        assertEquals(1, shots.get());
        assertFalse(once.isStarted());
        once.start();
        Thread.sleep(200);
        assertEquals(2, shots.get());
    }

    @Test
    public void taskQueueKeepsPriorityOrderAfterAWorkerTakesTheHead() throws Exception {
        TaskPriorityQueue queue = new TaskPriorityQueue();
        Task[] tasks = new Task[3];
        int[] priorities = {C.DEFAULT_PRIORITY, C.HIGH_PRIORITY, C.MEDIUM_PRIORITY};
        for (int i = 0; i < 3; i++) {
            tasks[i] = new Task(null, "http://www.shop.example/" + i, null, null);
            tasks[i].setPriority(priorities[i]);
        }
        // a default task is queued and taken at index 0, as engine.base.Thread takes it
        queue.addElement(tasks[0]);
        queue.removeElementAt(0);
        queue.addElement(tasks[1]);
        queue.addElement(tasks[2]);
        assertEquals(Arrays.asList(tasks[1], tasks[2]), queue);
    }
}
