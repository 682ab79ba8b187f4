package com.brivarel.engine.io;

import com.brivarel.engine.base.Task;
import com.brivarel.engine.io.core.IOResponse;
import com.brivarel.platform.Settings;
import com.brivarel.util.File;
import com.brivarel.util.L;
import com.brivarel.util.StringUtil;

import java.io.InputStream;
import java.io.OutputStream;

public class DownloadProtocol extends HttpProtocol
{
    private static final String mTag = "DownloadProtocol";
    private static String mLastFileName = "";
    private static int mFileNameOffset = 0;
    private static final String TYPE_APK = "application/vnd.android.package-archive";
    
    private static String mDirName = Settings.getFileUrl();
    
    @Override
    public IOResponse handleRequest(IOTask task)
    {
        // 解析出真正的 下载任务
        String url = (String)task.getData();
        url = url.substring("download://".length());
        if (!url.startsWith("http://") && !url.startsWith("https://"))
        {
            url = "http://" + url;
        }
        task.setData(url);
        task.setMonitor(true);
        
        return super.handleRequest(task);
    }

    @Override
    protected byte[] download(HttpResponse response) throws Exception
    {
        IOTask task = response.getTask();
        String type = response.getContentType();
        if (task == null)
        {
            return null;
        }
        InputStream in = null;
        byte[] buf = null;
        OutputStream bout = null;
        int downloadedSize = 0;
        int curSize = 0;
        int len;
        int contentLen;
        int sizeStep = 1024 * 4;
        try
        {
        	in = response.getInputStream(); // 获得输入流
            contentLen = response.getContentLength();
            Object fc = openFileConnection(task, type); // 打开文件
            if (null != fc)
            {
                task.setFileHandler(fc);
                // download content
                buf = new byte[sizeStep];
                bout = File.openOutputStream(fc);
                // Counting resumes from the task's stored size, so both the percentages and the
                // Content-Length stop include bytes written by earlier calls on the same task.
                downloadedSize = task.getCurDataSize();
                // 一直读取InputStream里的数据 并写入本地文件
                while ((len = in.read(buf)) > -1 && (contentLen == -1 || downloadedSize < contentLen))
                {
                    if (task.isCanceled()) // task被取消==还没读取完成时，直接返回null
                    {
                        return null;
                    }
                    bout.write(buf, 0, len);
                    downloadedSize += len;
                    curSize += len;
                    // set current downloaded data size
                    task.setCurDataSize(downloadedSize);
                    // call back to monitor
                    if (task.isMonitored() && task.getOwner() != null)
                    {
                        // Need to calculate percentages
                        doCallBack(task, calcPercent(task, contentLen), 1);
                    }
                    // curSize counts bytes since the last flush and drops by one step rather than
                    // to zero. With full 4096-byte reads, the first flush comes after the second
                    // read and leaves 4096, so every later read flushes.
                    if (task.getFileHandler() != null && curSize > sizeStep)
                    {
                        bout.flush();
                        curSize -= sizeStep;
                    }
                }
                // The size is checked only between reads, so the last read can carry the total
                // past Content-Length; the extra bytes stay in the file and are only logged.
                if (contentLen > -1 && task.getCurDataSize() > contentLen)
                {
                    if (L.WARN)
                        L.w(mTag,"Got more Bytes than Content-Length, while loading " + task.getData()
                            + ", [Content-Length=" + contentLen + ", Downloaded=" + downloadedSize + "]");
                }
            }
            else
            {
                response.setErrMessage("Failed to Open File for Downloading");
            }
        }
        finally
        {
            try
            {
            	bout.close();
			}
            catch (Exception e2)
            {
            }
        }
        // The returned value is the 4 KB read buffer, or null when the task was cancelled or no
        // file could be opened. The downloaded data itself is in the file.
        return buf;
    }
    
    private Object openFileConnection(IOTask task, String type)
    {
        Object conn = null;
        Object fc = task.getFileHandler();
        String url = (String)task.getData();
        if (fc == null)
        {
            String fname;
            // APK content gets a generated unique name; any other type uses the file part of the
            // URL.
            if (type.equals(TYPE_APK))
            {
                // .apk file
                fname = generateDownloadFileName(url);
            }
            else
            {
                fname = StringUtil.getUrlFile(url);
            }
            // Generated names already include the directory, so the startsWith check keeps it from
            // being added twice.
            if (mDirName != null
                    && !fname.startsWith(mDirName))
            {
                fname = mDirName + fname;
            }
            File.createDir(mDirName);
            fc = File.openFile(fname, false);
            // Event 27 sends the owner a new Task carrying the opened file's name, before any
            // bytes are written.
            if (fc != null)
            {
                // Callback fetching File name
                doCallBack(new Task(task.getElement(), File.getFileName(fc), null, null, task.getOwner()), null, 27);
                conn = fc;
            }
        }
        else
        {
            conn = fc;
        }
        return conn;
    }
    
    private int calcPercent(IOTask task, int total)
    {
        int percent = 0;
        int count = task.getCurDataSize();
        // A negative total means the length is unknown. Past 2,048,000 bytes an incomplete
        // download assumes 300,000 more, so 3,000,000 read gives 3,300,000 and 90 percent; a
        // complete download uses its own count and shows 100.
        if (total < 0)
        {
            if (!task.isComplete())
            {
                if (count > 1024 * 1000 * 2)
                {
                    total = count + 300000;
                }
            }
            else
            {
                total = count;
            }
        }
        if (count > 0 && total != 0)
        {
            // The long cast keeps count * 100 from overflowing int once count passes about 21 MB.
            percent = (int) ((long) count * 100 / total);
        }
        if (percent > 100)
        {
            percent = 100;
        }
        return percent;
    }
    
    private void doCallBack(Task task, Object param, int event)
    {
        if (task == null)
        {
            return;
        }
        task.setParameter(param);
        task.callback(1, event);
    }
    
    private String generateDownloadFileName(String url)
    {
        // The URL's hashCode plus the current milliseconds, masked to the low 40 bits, gives at
        // most ten hex digits.
        long uniqueID = url.hashCode() + System.currentTimeMillis();
        String fname = Long.toHexString(uniqueID & 0xFFFFFFFFFFL);
        // Only a repeat of the immediately previous name is caught: the first repeat gets suffix
        // 0, the next gets 1, and a different name resets the counter.
        if (fname.equals(mLastFileName))
        {
            fname += mFileNameOffset;
            mFileNameOffset++;
        }
        else
        {
            mLastFileName = fname;
            mFileNameOffset = 0;
        }
        return mDirName + fname + ".apk";
    }
}
