package com.brivarel.engine.base;

import java.util.TimerTask;
import java.util.Vector;

/**
 * Owns the thread that all Timers run on.
 */
public class TimerManager
{
    private static java.util.Timer mThread = null;
    /** started timers */
    private static Vector<Timer> mTimers = new Vector<Timer>();

    public static synchronized void init()
    {
        if (mThread == null)
        {
            mThread = new java.util.Timer("TimerManager", true);
        }
    }

    /** Stops all timers and the thread; a later init() or timer start creates a new one. */
    public static void exit()
    {
        Vector<Timer> timers;
        synchronized (TimerManager.class)
        {
            timers = mTimers;
            mTimers = new Vector<Timer>();
            if (mThread != null)
            {
                mThread.cancel();
                mThread = null;
            }
        }
        // outside the lock, since Timer.stop() locks the timer first
        for (int i = 0; i < timers.size(); i++)
        {
            timers.elementAt(i).stop();
        }
    }

    static synchronized void schedule(Timer timer, TimerTask task, int interval)
    {
        init();
        mTimers.addElement(timer);
        mThread.schedule(task, interval, interval);
    }

    static synchronized void remove(Timer timer)
    {
        mTimers.removeElement(timer);
    }
}
