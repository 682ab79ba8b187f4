package com.brivarel.engine.io;

import com.brivarel.engine.base.Task;
import com.brivarel.engine.io.core.IOProtocol;
import com.brivarel.engine.io.core.IOResponse;

import java.io.ByteArrayOutputStream;

/**
 * A Task with the transfer state IOManager and the protocols keep. It is queued again as is on a
 * retry, so that state carries over between attempts.
 */
public class IOTask extends Task {

    private ByteArrayOutputStream mBuffer;
    /** bytes received so far */
    private int mCurDataSize = 0;
    private int mContentLength = 0;
    private int mCompressType = 0;
    private boolean mEncoded = false;
    private int mRetry = 0;
    private int mRedirect = 0;
    private IOResponse mResponse;
    private Object mFileHandler;
    private boolean mMonitored = false;
    private IOProtocol mProtocol;

    /** URL and method as the first attempt sent them; IOManager restores them on later attempts */
    String mRequestUrl;
    String mRequestMethod;

    /** Copies a plain Task that was handed to IOManager. */
    IOTask(Task task) {
        super(task.getElement(), null, task.getType(), task.getParameter(), task.getOwner());
        setData(task.getData());
        setDataHandler(task.getDataHandler());
        setPriority(task.getPriority());
        setState(task.getState());
        setHeader(task.getHeader());
        setPostData(task.getPostData());
        if (task.isCanceled()) {
            cancel();
        }
    }

    /** Starts the body anew: drops the received bytes, keeps the retry count and response. */
    public void reset() {
        mCurDataSize = 0;
        mBuffer = null;
    }

    public ByteArrayOutputStream getBuffer() {
        return mBuffer;
    }

    public void setBuffer(ByteArrayOutputStream buffer) {
        mBuffer = buffer;
    }

    public int getCurDataSize() {
        return mCurDataSize;
    }

    public void setCurDataSize(int size) {
        mCurDataSize = size;
    }

    public int getContentLength() {
        return mContentLength;
    }

    public void setContentLength(int length) {
        mContentLength = length;
    }

    public int getCompressType() {
        return mCompressType;
    }

    public void setCompressType(int type) {
        mCompressType = type;
    }

    public boolean isEncoded() {
        return mEncoded;
    }

    public void setEncoded(boolean encoded) {
        mEncoded = encoded;
    }

    public int getRetry() {
        return mRetry;
    }

    public void setRetry(int retry) {
        mRetry = retry;
    }

    public int getRedirect() {
        return mRedirect;
    }

    public void setRedirect(int redirect) {
        mRedirect = redirect;
    }

    public IOResponse getResponse() {
        return mResponse;
    }

    public void setResponse(IOResponse response) {
        mResponse = response;
    }

    public Object getFileHandler() {
        return mFileHandler;
    }

    public void setFileHandler(Object fileHandler) {
        mFileHandler = fileHandler;
    }

    public boolean isMonitored() {
        return mMonitored;
    }

    public void setMonitor(boolean monitor) {
        mMonitored = monitor;
    }

    /** Only one expensive task may hold the bandwidth at a time; no task is marked so. */
    public boolean isExpensive() {
        return false;
    }

    public IOProtocol getProtocol() {
        return mProtocol;
    }

    public void setProtocol(IOProtocol protocol) {
        mProtocol = protocol;
    }
}
