package com.brivarel.engine.io;

import com.brivarel.engine.base.ITaskManager;
import com.brivarel.engine.base.Task;
import com.brivarel.engine.base.TaskPriorityQueue;
import com.brivarel.engine.io.core.IOProtocol;
import com.brivarel.engine.io.core.IOResponse;
import com.brivarel.engine.io.httpcache.HttpCache;
import com.brivarel.platform.Settings;
import com.brivarel.util.L;

/**
 * Runs IO tasks on worker threads that share one priority queue. The protocol of a task is
 * chosen by the prefix of its URL. The result is reported with task.callback(1, status) on the
 * worker: status 0 and a complete task on success, else the response code (or -1) and a failed
 * task. Canceled tasks get no callback.
 */
public class IOManager implements ITaskManager {

    private static final String mTag = "IOManager";

    private static IOManager mSingleton = null;

    /** URL prefixes and their protocols, in the same order */
    private static final String[] PREFIXES = {
        "http://", "res://", "download://", "sms://", "tel://", "browser://"
    };
    private IOProtocol[] mProtocols;

    private TaskPriorityQueue mQueue;
    private Worker[] mWorkers;
    /** set by exit() until init() starts the workers again */
    private boolean mStopped;

    private class Worker extends com.brivarel.engine.base.Thread {
        Worker(String name, TaskPriorityQueue queue) {
            super(name, queue);
        }

        protected void mainLoop(Object input) {
            process((IOTask) input);
        }
    }

    private IOManager() {
        mQueue = new TaskPriorityQueue();
        start();
    }

    /** Creates the protocols and starts the workers, again after exit(). */
    private void start() {
        mProtocols = new IOProtocol[] {
            new HttpProtocol(), new ResourceProtocol(), new DownloadProtocol(),
            new SmsProtocol(), new TelProtocol(), new BrowserProtocol()
        };
        for (int i = 0; i < mProtocols.length; i++) {
            if (!mProtocols[i].init() && L.ERROR)
                L.e(mTag, "Failed to init " + PREFIXES[i]);
        }

        int count = Settings.getMaxIOConnections();
        mWorkers = new Worker[count > 0 ? count : 1];
        for (int i = 0; i < mWorkers.length; i++) {
            mWorkers[i] = new Worker("IOThread" + i, mQueue);
            mWorkers[i].start();
        }
    }

    /** Creates the protocols and starts the workers; does nothing if they run. */
    public static synchronized void init() {
        if (mSingleton == null) {
            mSingleton = new IOManager();
        } else if (mSingleton.mStopped) {
            mSingleton.mStopped = false;
            mSingleton.start();
        }
    }

    public static synchronized IOManager getInstance() {
        if (mSingleton == null) {
            init();
        }
        return mSingleton;
    }

    /**
     * Cancels the running tasks, stops the workers, exits the protocols and saves the HTTP cache.
     * Must not be called on a worker. A later init() starts the same manager again, so the data
     * handlers that keep it keep working when the app is started anew.
     */
    public static void exit() {
        IOManager manager;
        synchronized (IOManager.class) {
            manager = mSingleton;
            if (manager != null && manager.mStopped) {
                manager = null;
            } else if (manager != null) {
                manager.mStopped = true;
            }
        }
        // outside the lock: a worker may still call getInstance() while it is killed
        if (manager != null) {
            for (int i = 0; i < manager.mWorkers.length; i++) {
                manager.cancel((IOTask) manager.mWorkers[i].getCurTask());
            }
            for (int i = 0; i < manager.mWorkers.length; i++) {
                manager.mWorkers[i].kill();
            }
            for (int i = 0; i < manager.mProtocols.length; i++) {
                manager.mProtocols[i].exit();
            }
            HttpCache.exit();
        }
    }

    /**
     * Queues a task. A plain Task is copied into an IOTask, which is what the owner gets back; an
     * IOTask is queued as it is, as on a retry.
     */
    public void addTask(Task task) {
        if (task == null) {
            return;
        }
        IOTask ioTask = (task instanceof IOTask) ? (IOTask) task : new IOTask(task);
        // all workers share the queue
        mWorkers[0].addTask(ioTask);
    }

    /**
     * Cancels the queued and running tasks whose owner or data handler is the given object.
     */
    public void cancelCurrentTask(Object owner) {
        if (owner == null) {
            return;
        }
        synchronized (mQueue) {
            for (int i = mQueue.size() - 1; i >= 0; i--) {
                Task task = mQueue.elementAt(i);
                if (task.getOwner() == owner || task.getDataHandler() == owner) {
                    task.cancel();
                    mQueue.removeElementAt(i);
                }
            }
        }
        for (int i = 0; i < mWorkers.length; i++) {
            IOTask task = (IOTask) mWorkers[i].getCurTask();
            if (task != null && (task.getOwner() == owner || task.getDataHandler() == owner)) {
                cancel(task);
            }
        }
    }

    private void cancel(IOTask task) {
        if (task != null) {
            task.cancel();
            if (task.getProtocol() != null) {
                task.getProtocol().cancelRequest(task);
            }
        }
    }

    private IOProtocol findProtocol(Object url) {
        if (url instanceof String) {
            for (int i = 0; i < PREFIXES.length; i++) {
                if (((String) url).startsWith(PREFIXES[i])) {
                    return mProtocols[i];
                }
            }
        }
        return null;
    }

    /** One attempt of a task, on a worker. */
    private void process(IOTask task) {
        if (task.isCanceled()) {
            return;
        }
        IOProtocol protocol = task.getProtocol();
        if (protocol == null) {
            protocol = findProtocol(task.getData());
            task.setProtocol(protocol);
        }
        // A later attempt starts from the URL and method the first one sent: the protocols
        // overwrite them (redirect, content type, POST query, stripped prefix).
        if (task.mRequestUrl != null) {
            task.setData(task.mRequestUrl);
            task.setType(task.mRequestMethod);
            task.setRedirect(0);
        }
        task.start();

        IOResponse response = null;
        int ret = -1;
        try {
            if (protocol == null) {
                if (L.WARN) L.w(mTag, "No protocol for " + task.getData());
            } else if (!protocol.validateRequest(task)) {
                if (L.WARN) L.w(mTag, "Invalid request " + task.getData());
            } else {
                if (task.mRequestUrl == null && task.getData() instanceof String) {
                    task.mRequestUrl = (String) task.getData();
                    task.mRequestMethod = task.getType();
                }
                response = protocol.handleRequest(task);
                // handleResponse also closes the response and releases the bandwidth
                if (response != null) {
                    ret = protocol.handleResponse(response);
                }
            }
        } catch (Exception e) {
            if (L.ERROR) L.e(mTag, "Failed to handle " + task.getData(), e);
            ret = -1;
        }

        if (task.isCanceled()) {
            if (protocol != null) {
                protocol.cancelRequest(task);
            }
            return;
        }
        if (ret == 0) {
            protocol.finishRequest(task);
            task.setState(2);
            task.callback(1, 0);
        } else if (protocol == null || response == null || !protocol.retryRequest(task)) {
            int code = (response != null) ? response.getCode() : -1;
            if (L.WARN) L.w(mTag, "Failed [" + code + "] " + (response != null ? response.getMessage() : "") + " " + task.getData());
            task.setState(3);
            task.callback(1, code);
        }
    }
}
