package com.brivarel.engine.base;

import com.brivarel.util.C;

import java.util.Vector;

/**
 * Tasks stay ordered high, then medium, then all other priorities. Each m*PrioPos is the index
 * just past its band, so that high <= medium <= low.
 */
public class TaskPriorityQueue extends Vector<Task> // 继承Vector
{
	private static final long serialVersionUID = -7146978256965913213L;
	// 高优先级任务队列结束位置
    private int mHighPrioPos = 0;
    // 中优先级任务队列结束位置
    private int mMedPrioPos = 0;
    // 低优先级任务队列结束位置
    private int mLowPrioPos = 0;

    /**
     * Adjust Position to Add one Task based on its priority
     * 
     * @param priority
     *            - Task Priority
     * @return Add Task Position
     */
    private int increasePositionsByPriority(int priority)
    {
        // A new task goes to the end of its own band, so equal priorities stay first-in first-out.
        // Example: with ends 2,5,7, a medium task is inserted at 5 and the ends become 2,6,8.
        int position = 0;
        switch (priority)
        {
        case C.HIGH_PRIORITY: // high priority
            position = mHighPrioPos;
            ++mHighPrioPos;
            ++mMedPrioPos;
            ++mLowPrioPos;
            break;
        case C.MEDIUM_PRIORITY: // medium priority
            position = mMedPrioPos;
            ++mMedPrioPos;
            ++mLowPrioPos;
            break;
        // Any priority other than 300 or 200 is treated as low.
        default:
            position = mLowPrioPos;
            ++mLowPrioPos;
            break;
        }
        // 防止异常
        if (position < 0)
        {
            position = 0;
        }
        return position;
    }
    
    /**
     * Adjust Position to remove One Task based on its location in the queue
     * 
     * @param location
     *            of Task
     */
    private void decreasePositionsByLocation(int location)
    {
        // Counters shrink from the band matched by location onward, before the element itself is
        // removed.
        if (location < mHighPrioPos)
        {
            --mHighPrioPos;
            --mMedPrioPos;
            --mLowPrioPos;
        }
        else if (location < mMedPrioPos)
        {
            --mMedPrioPos;
            --mLowPrioPos;
        }
        else if (location < mLowPrioPos)
        {
            --mLowPrioPos;
        }
    }
    
    /**
     * Adjust Position to remove One Task based on its priority
     * 
     * @param priority
     *            of Task
     */
    private void decreasePositionsByPriority(int priority)
    {
        switch (priority)
        {
        case C.HIGH_PRIORITY: // high priority
            --mHighPrioPos;
            --mMedPrioPos;
            --mLowPrioPos;
            break;
        case C.MEDIUM_PRIORITY: // medium priority
            --mMedPrioPos;
            --mLowPrioPos;
            break;
        default:
            --mLowPrioPos;
            break;
        }
    }
    
    /**
     * Add Task into Queue based on priority
     * 
     * @param task - Task
     */
    public synchronized void addElement(Task task)
    {
        if (null == task)
        {
            return;
        }
        int position = increasePositionsByPriority(task.getPriority());
        super.add(position, task);
    }
    
    /**
     * remove all tasks
     * 
     */
    public synchronized void removeAllElements()
    {
        // All band ends reset together with the contents, so the next add starts at index 0.
        mHighPrioPos = 0;
        mMedPrioPos = 0;
        mLowPrioPos = 0;
        super.removeAllElements();
    }
    
    /**
     * remove the given task
     * 
     * @param task deleting object
     * @return true or false
     */
    public synchronized boolean removeElement(Task task)
    {
        if (null == task)
        {
            return false;
        }
        // Counters follow the task's current priority, so a task's priority must not change while
        // it is queued.
        decreasePositionsByPriority(task.getPriority());
        return super.removeElement(task);
    }
    
    /**
     * remove task in given location
     * 
     * @param location
     */
    public synchronized void removeElementAt(int location)
    {
        // Negative indexes are ignored and the counters are left untouched.
        if (location < 0)
        {
            //invalid location
            return;
        }
        decreasePositionsByLocation(location);
        super.removeElementAt(location);
    }
}
