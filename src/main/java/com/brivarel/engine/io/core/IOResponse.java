package com.brivarel.engine.io.core;

import com.brivarel.engine.io.IOTask;

/**
 * Result of IOProtocol.handleRequest. Code 0 means success.
 */
public class IOResponse {

    private int mCode = 0;
    private String mMessage;
    private IOTask mTask;

    public int getCode() {
        return mCode;
    }

    public void setCode(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }

    public IOTask getTask() {
        return mTask;
    }

    public void setTask(IOTask task) {
        mTask = task;
    }

    /**
     * Releases what the response holds. Can be called more than once.
     */
    public void close() {
    }
}
