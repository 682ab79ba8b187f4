package com.brivarel.engine.base;

import com.brivarel.util.L;

import java.util.TimerTask;

/**
 * Calls ITimer.doTimeout every interval on the TimerManager thread. A new Timer starts at once.
 */
public class Timer
{
    private int mInterval;
    /** number of firings, -1 for no limit */
    private int mRepeat;
    private int mCount;
    private ITimer mHandler;
    /** the scheduled run, null while stopped */
    private TimerTask mTask;

    /** A one-shot timer. */
    public Timer(int interval, ITimer handler, Object owner)
    {
        this(interval, 1, handler, owner);
    }

    public Timer(int interval, int repeat, ITimer handler, Object owner)
    {
        mInterval = interval;
        mRepeat = repeat;
        mHandler = handler;
        start();
    }

    public synchronized boolean isStarted()
    {
        return mTask != null;
    }

    /** Does nothing while started; otherwise starts counting the firings anew. */
    public synchronized void start()
    {
        if (mTask != null)
        {
            return;
        }
        mCount = 0;
        mTask = new TimerTask()
        {
            public void run()
            {
                fire(this);
            }
        };
        TimerManager.schedule(this, mTask, mInterval);
    }

    /** Can be called from doTimeout. */
    public synchronized void stop()
    {
        if (mTask == null)
        {
            return;
        }
        mTask.cancel();
        mTask = null;
        TimerManager.remove(this);
    }

    private void fire(TimerTask task)
    {
        synchronized (this)
        {
            // a run of a stopped (or since restarted) timer
            if (task != mTask)
            {
                return;
            }
            mCount++;
            if (mRepeat >= 0 && mCount >= mRepeat)
            {
                stop();
            }
        }
        try
        {
            mHandler.doTimeout(this);
        }
        catch (Exception e)
        {
            if (L.ERROR)
                L.e("Timer", "doTimeout failed", e);
        }
    }
}
