package com.brivarel.engine.io.core;

import com.brivarel.engine.io.IOTask;

/**
 * A scheme handled by IOManager. The workers call, for each attempt, validateRequest,
 * handleRequest, handleResponse, then finishRequest on success or retryRequest on failure.
 */
public abstract class IOProtocol {

    /** 1 resource, 2 http, 3 sms, 4 tel, 5 browser */
    private int mType;
    private IOEncoder mEncoder;

    public void setType(int type) {
        mType = type;
    }

    public void setEncoder(IOEncoder encoder) {
        mEncoder = encoder;
    }

    public IOEncoder getEncoder() {
        return mEncoder;
    }

    public boolean isEncoderEnabled() {
        return mEncoder != null;
    }

    public abstract boolean init();

    public boolean exit() {
        return true;
    }

    /**
     * @return false if the task cannot be handled
     */
    public abstract boolean validateRequest(IOTask task);

    /**
     * @return the response, or null if none could be made
     */
    public abstract IOResponse handleRequest(IOTask task);

    /**
     * @return 0 on success, -1 on failure
     */
    public int handleResponse(IOResponse response) {
        return (response != null && response.getCode() == 0) ? 0 : -1;
    }

    /**
     * @return true if the task was queued again
     */
    public boolean retryRequest(IOTask task) {
        return false;
    }

    public void cancelRequest(IOTask task) {
    }

    public void finishRequest(IOTask task) {
    }
}
