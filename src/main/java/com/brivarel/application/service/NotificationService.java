package com.brivarel.application.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.brivarel.application.page.PageManager;
import com.brivarel.data.DataManager;
import com.brivarel.data.GetNotificationDataHandler;
import com.brivarel.data.messages.Message;
import com.brivarel.engine.base.IDataHandler;
import com.brivarel.entry.Main;
import com.brivarel.util.L;
import com.brivarel.util.NotificationUtil;

/**
 * This class represents the background service implement class
 * 
 */
public class NotificationService extends BaseService implements IDataHandler {

    private static String TAG = "NotificationService";
    /**
     * 3 minutes, i.e. 180000 ms.
     */
    private static final long UPDATEMILIS = (1000L * 60 * 3);

    /**
     * Set in the constructor, and used as the context when popping notifications.
     */
    public static NotificationService instance;

    private boolean mRun = false;

    public static String GO_CLIENT = "goClient";

    public NotificationService() {
        if (L.DEBUG) {
            L.d(TAG, "NotificationService");
        }
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter sFilter = new IntentFilter();
        sFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Connectivity changes trigger an immediate update when a network is available.
        registerReceiver(sReceiver, sFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate.
        unregisterReceiver(sReceiver);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        if (intent != null) {
            PageManager.checkModule(this);
            // Only an intent without an action takes the periodic path that calls update and
            // re-arms the alarm. GO_CLIENT opens the client, other actions are ignored, and a null
            // intent does nothing.
            if (intent.getAction() == null) {
                super.onStart(intent, startId);
            } else if (intent.getAction().equals(GO_CLIENT)) {
                Intent cIntent = new Intent(this, Main.class);
                Bundle mBundle = intent.getExtras();
                // The client is opened only when the incoming intent has extras. They are replaced
                // by the current page state and a timestamp.
                if (mBundle != null) {
                    mBundle.clear();
                    mBundle.putInt("curstate", PageManager.getInstance().getCurState());
                    mBundle.putLong("time", System.currentTimeMillis());
                    cIntent.putExtras(mBundle);
                    cIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivity(cIntent);
                }
            }
        }
    }

    private ConnectivityManager cm;
    private NetworkInfo info;

    private BroadcastReceiver sReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                info = cm.getActiveNetworkInfo();
                if (info != null && info.isAvailable()) {
                    update();
                }
            }

        }
    };

    @Override
    public void update() {

        if (L.DEBUG) {
            L.d(TAG, "on timer");
        }
        // the first call only arms the flag; later calls fetch messages
        if (!mRun) {
            mRun = true;
        } else {
            // Inside the app, DataManager fetches the messages. Otherwise this service is the
            // handler and receives the result in loadData.
            if (PageManager.inSoftware) {
                DataManager.getInstance().requestMessage();
            } else {
                GetNotificationDataHandler.getInstance().publishTask(this);
            }
        }

    }

    @Override
    protected void init() {
        if (L.DEBUG) {
            L.d(TAG, "init");
        }
        mRun = false;
        setUpdateMilis(UPDATEMILIS);
    }

    @Override
    public void loadData(Object dataHandler, Object data) {
        try {
            // Only results from GetNotificationDataHandler are handled; a built-in title and text
            // fill in empty fields.
            if (data != null && dataHandler == GetNotificationDataHandler.getInstance()) {
                if (data instanceof Message) {

                    Message message = (Message) data;
                    String title = "悦淘街";
                    String content = "你有新消息了";
                    if (!TextUtils.isEmpty(message.getContent())) {
                        content = message.getContent();
                    }
                    if (!TextUtils.isEmpty(message.getTitle())) {
                        title = message.getTitle();
                    }
                    // A notification pops only while the app is not in use.
                    if (!PageManager.inSoftware) {
                        NotificationUtil.pop(instance, title, content, null);
                    }

                }
            }
        } catch (Exception e) { // NOSONAR
        }
    }
}
