package com.brivarel.engine.base;

/**
 * Receives the firings of a Timer.
 */
public interface ITimer
{
    /**
     * Called on the timer thread.
     */
    public void doTimeout(Timer timer);
}
