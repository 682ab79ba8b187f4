package com.brivarel.application.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.brivarel.util.L;

/**
 * This class represents the background service implement class
 *
 */
public class BaseService extends Service {

    private static String TAG = "Service";

    private PendingIntent pendingIntent;
    private AlarmManager am;
    private long now;

    /**
     * Delay in ms from one onStart to the next alarm.
     */
    private long updateMilis = 5 * 1000L;
    /**
     * -1 means repeat without limit.
     */
    private int updateCycles = -1;

    public BaseService() {
        // Runs before subclass field initializers, so those can overwrite values set in init().
        init();
    }

    public void setUpdateMilis(long updateMilis) {
        this.updateMilis = updateMilis;
    }

    public void setUpdateCycles(int updateCycles) {
        this.updateCycles = updateCycles;
    }

    protected void update() {
        if (L.DEBUG) {
            L.d("BaseService", "update");
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Started only, never bound.
        return null;
    }

    protected void init() {

    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (L.INFO) {
            L.i(TAG, "GService onStart");
        }
        update();
        // With 3 cycles, update runs 3 times and the alarm is set twice, then the service stops.
        if (updateCycles != -1) {
            updateCycles--;
            if (updateCycles <= 0) {
                stopSelf();
                return;
            }
        }
        pendingIntent = PendingIntent.getService(this, 0, intent, 0);
        now = System.currentTimeMillis();
        if (am == null) {
            am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        }
        // One-shot alarm. Repeating depends on it delivering the same intent back to onStart.
        am.set(AlarmManager.RTC_WAKEUP, now + updateMilis, pendingIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stop();
        if (L.INFO) {
            L.i(TAG, "GService onDestroy");
        }
    }

    public void stop() {
        if (am != null) {
            am.cancel(pendingIntent);
            am = null;
        }
    }

}
