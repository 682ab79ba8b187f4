package com.brivarel.engine.base;

import java.util.Hashtable;

/**
 * A unit of work passed between the IO workers and the parser thread.
 * <p>
 * State: 0 new, 1 started, 2 complete, 3 failed, 4 redirected (already started).
 */
public class Task
{
    /** request element, set only through the constructors */
    private Object mElement;
    /** the URL, then the received stream, then the parse result */
    private Object mData;
    /** the request method before IO, the content type after it */
    private String mType;
    private Object mParameter;
    /** receives callback() when it is an IEventHandler */
    private Object mOwner;
    private Object mDataHandler;
    /** 300 high, 200 medium, anything else low */
    private int mPriority = 100;
    private int mState = 0;
    /** set from the UI thread, polled by the workers */
    private volatile boolean mCanceled = false;
    private Hashtable mHeader;
    private Object mPostData;

    public Task()
    {
    }

    public Task(Object element, String url, String type, Object parameter)
    {
        this(element, url, type, parameter, null);
    }

    public Task(Object element, String url, String type, Object parameter, Object owner)
    {
        mElement = element;
        mData = url;
        mType = type;
        mParameter = parameter;
        mOwner = owner;
    }

    /**
     * Reports to the owner on the calling thread.
     * 
     * @param source 1 = IO, 2 = parser
     * @param status result or event code
     */
    public void callback(int source, int status)
    {
        Object owner = mOwner;
        if (owner instanceof IEventHandler)
        {
            ((IEventHandler) owner).handleTask(source, this, status);
        }
    }

    public void cancel()
    {
        mCanceled = true;
    }

    public boolean isCanceled()
    {
        return mCanceled;
    }

    /** Marks the task started, which clears complete and failed. */
    public void start()
    {
        mState = 1;
    }

    public int getState()
    {
        return mState;
    }

    public void setState(int state)
    {
        mState = state;
    }

    public boolean isComplete()
    {
        return mState == 2;
    }

    public boolean isFailed()
    {
        return mState == 3;
    }

    public Object getData()
    {
        return mData;
    }

    public void setData(Object data)
    {
        mData = data;
    }

    public Object getOwner()
    {
        return mOwner;
    }

    public void setOwner(Object owner)
    {
        mOwner = owner;
    }

    public Object getDataHandler()
    {
        return mDataHandler;
    }

    public void setDataHandler(Object dataHandler)
    {
        mDataHandler = dataHandler;
    }

    public Object getElement()
    {
        return mElement;
    }

    public Object getParameter()
    {
        return mParameter;
    }

    public void setParameter(Object parameter)
    {
        mParameter = parameter;
    }

    public int getPriority()
    {
        return mPriority;
    }

    public void setPriority(int priority)
    {
        mPriority = priority;
    }

    public String getType()
    {
        return mType;
    }

    public void setType(String type)
    {
        mType = type;
    }

    public Hashtable getHeader()
    {
        return mHeader;
    }

    public void setHeader(Hashtable header)
    {
        mHeader = header;
    }

    public Object getPostData()
    {
        return mPostData;
    }

    public void setPostData(Object postData)
    {
        mPostData = postData;
    }
}
