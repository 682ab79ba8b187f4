/*
 * Holds one product review: author, text and creation time. Product embeds it in its own stream as
 * three UTF strings, with null written as "NULL". Both load methods wrap read failures in
 * IllegalStateException, which Product's loaders catch and swallow.
 */
package com.brivarel.data.products;

import com.brivarel.util.L;
import com.brivarel.util.StringUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Product评论信息
 */
public class Traderate {
    private String name; // 评论的用户
    private String content; // 评论的内容
    private String createdTime; // 评论的创建时间
    
    /**
     * Cache for the formatted createdTime, filled lazily by getDisplayTime.
     */
    private String mDisplayTime;
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public String getContent() {
        return content;
    }
    
    public void setContent(String content) {
        this.content = content;
    }
    
    public String getCreatedTime() {
        return createdTime;
    }
    
    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }
    
    /**
     * Field order must match loadTraderateInfo. Returns false for a null stream or a failed write.
     */
    public boolean saveTraderateInfo(DataOutputStream dos) {
        if (dos == null) return false;
        
        boolean saved = false;
        
        try {
            dos.writeUTF(name == null ? "NULL" : name);
            dos.writeUTF(content == null ? "NULL" : content);
            dos.writeUTF(createdTime == null ? "NULL" : createdTime);
            saved = true;
        } catch (Exception e) {}
        
        return saved;
    }
    
    /**
     * Reads and discards the three strings of a stored review.
     */
    public static void loadOldTraderateInfo(DataInputStream dis) {
        try {
            dis.readUTF();
            dis.readUTF();
            dis.readUTF();
        } catch (Exception e) {
            throw new IllegalStateException("Could not read stored traderate", e);
        }
    }
    
    /**
     * When a read fails, fields already read keep their new values before the exception is
     * rethrown.
     */
    public void loadTraderateInfo(DataInputStream dis) {
        try {
            name = dis.readUTF();
            if ("NULL".equals(name)) name = null;
            
            content = dis.readUTF();
            if ("NULL".equals(content)) content = null;
            
            createdTime = dis.readUTF();
            if ("NULL".equals(createdTime)) createdTime = null;
        } catch (Exception e) {
            throw new IllegalStateException("Could not read stored traderate", e);
        }
    }
    
    /**
     * Formats once and caches the result, so a later setCreatedTime does not refresh it. A null
     * result is recomputed on the next call.
     */
    public String getDisplayTime() {
        if (mDisplayTime == null)
            mDisplayTime = StringUtil.getStringTime(createdTime, true);
        
        return mDisplayTime;
    }
    
    public void printLog() {
    	L.i("Traderates", "name-" + name);
    	L.i("Traderates", "content-" + content);
    	L.i("Traderates", "mDisplayTime-" + mDisplayTime);
    }
}
