package com.brivarel.engine.base;

/**
 * A queue of tasks run in the background.
 */
public interface ITaskManager
{
    public void addTask(Task task);

    /**
     * Cancels the tasks of the given owner.
     */
    public void cancelCurrentTask(Object owner);
}
