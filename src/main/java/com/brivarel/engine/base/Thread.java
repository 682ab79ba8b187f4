/*
 * Runs queued tasks one at a time on a java.lang.Thread, handing each one to the subclass's
 * mainLoop. addTask inserts into a TaskPriorityQueue and notifies under the queue's monitor, while
 * run() waits on that same monitor and takes the head task. A queue passed to the constructor may
 * be shared by several workers, so all queue access locks the queue object itself. Shutdown is a
 * handshake: kill() sets mIsExit and clears the queue, then keeps notifying until run() sets
 * mReadyToExit.
 */
package com.brivarel.engine.base;

import com.brivarel.util.L;

/**
 * <p>注释：线程基类</p>
 */
public abstract class Thread implements Runnable
{	
    /**
     * These are Java thread priorities that start() passes to setPriority, and all three lie
     * inside its 1 to 10 range.
     */
    public static final int HIGH_PRIORITY = 9;
    public static final int MEDIUM_PRIORITY = 5;
    public static final int LOW_PRIORITY = 2;

    /** thread name */
    private String mName;
    /** flag indicating whether thread is going to exit */
    private boolean mIsExit;
    /** flag indicating whether thread running is completed */
    private boolean mReadyToExit;
    /** flag indicating whether thread is stopped/paused */
    private boolean mIsStop;
    /** task queue */
    private TaskPriorityQueue mTaskQueue;
    /** current task */
    private Object mCurTask;    
    
    // 构造函数
    public Thread(String name)
    {
        this(name, null);
    }
    
    // 构造函数
    public Thread(String name, TaskPriorityQueue taskQueue)
    {
    	mName = name;
        mIsExit = false;
        mReadyToExit = false;
        mIsStop = false;
        
        // 传进来的任务队列非空，那么就使用传进来的，否者使用自己家的
        if (null != taskQueue)
        {
        	mTaskQueue = taskQueue;
        }
        else
        {
        	mTaskQueue = new TaskPriorityQueue();
        }
    }
    
    // 实现Runnable接口中的run方法
    public void run()
    {
        // The empty-queue condition lets the loop come around again after exit is requested, but
        // the mIsExit check below breaks before a fetched task runs, so pending work is dropped
        // rather than drained.
        while (false == mIsExit || false == mTaskQueue.isEmpty())
        {
            // Wait for Task when queue is empty, except thread is going to exit
            synchronized (mTaskQueue)
            {
                // This is a while and not an if, so a wakeup that still finds the queue empty goes
                // back to waiting, for example when another worker sharing the queue took the
                // task. An interrupt is only logged and the wait resumes.
                while (false == mIsExit && mTaskQueue.isEmpty())
                {
                    try
                    {
                        mTaskQueue.wait();
                    }
                    catch (InterruptedException e)
                    {
                        if(L.ERROR)
                            L.e("Thread", "[" + mName + "]: Failed to retrieve task", e);
                    }
                }

                if (false == mTaskQueue.isEmpty())
                {
                    // Fetch task and delete from queue
                    mCurTask = mTaskQueue.elementAt(0);
                    // Index 0 holds the oldest task of the highest priority present, because the
                    // queue inserts each task at the end of its priority band. Removing by index
                    // keeps the band ends in step.
                    mTaskQueue.removeElementAt(0);
                }
            }

            // mCurTask stays null only when the queue was empty, which after the wait means exit
            // was requested. The continue then re-tests the outer condition, which now fails.
            if (mCurTask == null) // no task fetched
            {
                continue;
            }
            if (mIsExit)
            {
                break;
            }
            
            // Exceptions from mainLoop are logged and swallowed so that one failing task does not
            // end the worker. Errors are not caught.
            try
            {
                // 子类实现这个接口 处理任务
                mainLoop(mCurTask);
            }
            catch (Exception x)
            {
                if(L.ERROR)
                    L.e("Thread", "[" + mName + "]: Failed to handle task", x);
            }
            mCurTask = null;
        }

        // 线程退出，清空任务队列
        removeAllTasks();
        // This is set last, after the queue is cleared, because kill() polls it to learn that
        // run() has fully finished.
        mReadyToExit = true;
    }
    
    // 结束线程
    public void kill()
    {
        // The flag is set before clearing and notifying, so a woken run() sees mIsExit and leaves
        // its wait.
        mIsExit = true;
        removeAllTasks();

        // wait until run() method of thread completes its final running and exits
        while (true)
        {
            synchronized (mTaskQueue)
            {
                if (null != mTaskQueue)
                {
                    // The notify is repeated on every pass because the worker may be inside
                    // mainLoop when the first one is sent. kill() blocks its caller in 50 ms steps
                    // until mReadyToExit is set.
                    mTaskQueue.notifyAll();
                }
            }
            if (mReadyToExit)
            {
                return;
            }
            sleep(50);
        }
    }
    
    // 让线程Sleep ms
    public void sleep(int ms)
    {
        if (ms > 0)
        {
            try {
                java.lang.Thread.sleep(ms);
            } catch (InterruptedException e)
            {
                if(L.ERROR)
                    L.e("Thread", "[" + mName + "]: Failed to sleep", e);
            }
        }
    }

    // 停止接收任务
    public void stop()
    {
        // This only gates addTask. Tasks already queued keep running, and tasks added while
        // stopped are dropped, not deferred.
        mIsStop = true;
    }

    // 恢复接收任务
    public void resume()
    {
        mIsStop = false;
    }

    // 获得任务队列中的任务数
    public int numOfTasks()
    {
        synchronized (mTaskQueue)
        {
            return mTaskQueue.size();
        }
    }

    // 添加任务
    public void addTask(Task task)
    {
        if (task == null)
        {
            if(L.ERROR)
                L.e("Thread", "[" + mName + "]: Cannot add NULL task to the task queque");
        }
        else if (!mIsStop)
        {
            // 加锁，通知任务队列 有新任务过来了
            synchronized (mTaskQueue)
            {
                mTaskQueue.addElement(task);
                mTaskQueue.notify();
            }
        }
    }

    public void removeAllTasks()
    {
        synchronized (mTaskQueue)
        {
            if (!mTaskQueue.isEmpty())
            {
                mTaskQueue.removeAllElements();
            }
        }
    }

    // 开始当前线程
    public void start()
    {
        start(MEDIUM_PRIORITY);
    }

    public void start(int priority)
    {
    	java.lang.Thread thread = new java.lang.Thread(this);
        // Values outside 1 to 10 would make setPriority throw, so they fall back to
        // MEDIUM_PRIORITY; for example, start(0) runs at 5.
        if (priority > 10 || priority < 1)
        {
        	thread.setPriority(MEDIUM_PRIORITY);
        }
        else
        {
        	thread.setPriority(priority);
        }
        thread.start();
    }
    
    public void removeTask(Object task)
    {
        if (task == null)
        {
            return;
        }
        synchronized (mTaskQueue)
        {
            if (!mTaskQueue.isEmpty())
            {
                if (mTaskQueue.contains(task))
                {
                    // remove through the queue so its priority positions stay in sync
                    mTaskQueue.removeElement((Task) task);
                }
            }
        }
    }

    public void removeAllTasks(Object parent)
    {
        if (null == parent)
        {
            return;
        }
        synchronized (mTaskQueue)
        {
            // The loop walks from the end so that removing index i does not shift the indices
            // still to be visited.
            for (int i = mTaskQueue.size() - 1; i >= 0; i--)
            {
                Task task = mTaskQueue.elementAt(i);
                if (task.getOwner() == parent)
                {
                    mTaskQueue.removeElementAt(i);
                }
            }
        }
    }

    /**
     * This function should be implemented in sub-class
     * 
     * @param input - input parameter
     */
    protected abstract void mainLoop(Object input);

    public String getName()
    {
        return mName;
    }

    public boolean isReadyToExit()
    {
        return mReadyToExit;
    }

    public Object getCurTask() {
        return mCurTask;
    }
}
