/*
 * Holds one tag with an id, a name and a list of child tags. printLog walks the children
 * recursively. saveTags and loadTags persist only the id and name, as two UTF strings, and not the
 * child list.
 */
package com.brivarel.data.categories;

import com.brivarel.util.L;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * \brief this is an implementaion of product't tag
 */
public class Tag {
    private static String mTag = "Tag";
    private String mID = null;
    private String mName = null;
    private Vector<Tag> mTags = new Vector<Tag>();
    
    public  void setID(String sid) {
        mID = sid;
    }

    public String getID() {
    	return mID;
    }

    public  void setName(String name) {
        mName = name;
    }

    public  String getName() {
    	return mName;
    }

    public void addChild(Tag tag){
    	if (mTags == null) {
			mTags = new Vector<Tag>();
		}
        mTags.addElement(tag);
    }
    
    public void printLog(){
		if (mName != null) {
			if (L.DEBUG) {
				L.d(mTag, "Tag name : " + mName);
			}
		}
		
		if (mID != null) {
			if (L.DEBUG) {
				L.d(mTag, "Tag ID : " + mID);
			}
		}
		
		if (mTags != null) {
			 for (int i = 0; i < mTags.size(); ++i) {
				 Tag tagtmp = mTags.elementAt( i);
				 tagtmp.printLog();
			 }
		}
    }
    
    
    /**
     * Writes id then name, storing null as an empty string rather than the "NULL" marker used by
     * the other classes.
     */
    public void saveTags(DataOutputStream dos){
    	if(dos != null){
			try {
				
					dos.writeUTF( (mID==null?"":mID) );
			
			} catch ( Exception e) {
				// If the id cannot be written, the name is skipped as well.
				return; 
			}
			try{
				dos.writeUTF( (mName == null ? "": mName));
			}catch (IOException e) {
				//ignore
			}
			 
    	}
    }
    
    
    /**
     * Reads id then name. A read failure or an empty string sets the field to null, and no error
     * reaches the caller.
     */
    public void loadTags(DataInputStream dis){
		try {
			mID = dis.readUTF();
		} catch (Exception e) {
			mID = null;
		}
		// Empty strings are what saveTags writes for null, so this check restores the null.
		if( mID != null && mID.length() <= 0) {
			mID = null;
		}
		
		try{
			mName = dis.readUTF();
		}catch (Exception e){
			mName = null;
		}
		if(mName != null && mName.length() <=0 ){
			mName = null;
		}
    }
    
}
