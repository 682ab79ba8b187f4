package com.brivarel.engine.base;

/**
 * Receives the results of tasks it owns.
 */
public interface IEventHandler
{
    /**
     * @param source 1 = IO, 2 = parser
     * @param task   the task reported on
     * @param status result or event code
     */
    public void handleTask(int source, Task task, int status);
}
