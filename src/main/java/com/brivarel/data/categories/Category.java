/*
 * Builds a category tree: each node has an id, name, URL and colour string, plus image children,
 * sub children and a list of Tag entries. addChild sorts children into the image or sub list by
 * the type that setType derived from a string. saveCategroy writes a node depth-first: its four
 * strings, then a count and each image child, a count and each sub child, and a count and each
 * tag. loadCategory reads that same layout recursively. If a child fails to load, mLoadFailed is
 * set and the failure is passed up to the parent.
 */
package com.brivarel.data.categories;

import android.graphics.Bitmap;

import com.brivarel.util.L;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * \brief this is an implementaion of product category.
 */
public class Category {
    public static final int CATEGORY_LEFT = 0;
    public static final int CATEGORY_RIGHT1 = 1;
    public static final int CATEGORY_RIGHT2 = 2;
    public static final int CATEGORY_RIGHT3 = 3;
    public static final int CATEGORY_RIGHT4 = 4;

    private static String mTag = "Category";
    /**
     * Background values cycled through by getBGColor; shared by all instances.
     */
    private static int[] mColors = new int[]{1,2,3,4,5};
    private String mID = null;
    private String mName = null;
    String mURL = null;
    String mColor = null;
    /**
     * 0 = untyped, 1 = image child, 2 = sub child, as set by setType and tested in addChild.
     */
    int mType = 0; 
    private Vector<Category> mImages = new Vector<Category>();
    private Vector<Category> mSubs = new Vector<Category>();
    private Vector<Tag> mTags = new Vector<Tag>();
    private Bitmap mBitmap;
    /**
     * Set when loadCategory hits an exception; the parent reads it on each freshly loaded child to
     * stop reading and fail as well.
     */
    private boolean mLoadFailed = false;

    public String getID() {
    	return mID;
    }

    public void setID(String ID) {
        mID = ID;
    }

    public String getName() {
    	return mName;
    }

    public void setName( String name) {
        mName = name;
    }

    public Vector<Category> getImageCategories() {
		return mImages;
	}
	
    public Vector<Category> getSubCategories() {
		return mSubs;
	}
    
    public Vector<Tag> getTagCategories() {
		return mTags;
	}

	public void addImageCategory(Category item) {
		if (mImages != null) {
			mImages.addElement(item);
		}
	}
	
	public void addSubCategory(Category item) {
		if (mSubs != null) {
			mSubs.addElement(item);
		}
	}
	
	public void addTagCategory(Tag item) {
		if (mTags != null) {
			mTags.addElement(item);
		}
	}

    /**
     * Wraps the index around the table. For example, index 7 gives 7 % 5 = 2 and returns
     * mColors[2] = 3, and any negative index returns 0.
     */
    public int getBGColor(int index) {
		if (index < 0) {
			return 0;
		}
		index = index % mColors.length;
		return mColors[index];
    }

    /**
     * Returns 0 regardless of the mColor string set by setColor.
     */
    public int getColor() {
		return 0;
	}

    public void setColor(String color) {
        this.mColor = color;
    }

    public String getURL() {
        return mURL;
    }

    public void setImageURL(String url) {
        this.mURL = url;
    }

    public Bitmap getBitmap() {
		return mBitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.mBitmap = bitmap;
	}

    /**
     * Maps "image" to 1 and "sub" to 2, and null resets the type to 0. Any other string leaves the
     * current type unchanged.
     */
    public void setType( String type) {
        if( type == null ) {
            mType = 0;
        } else if( type.equals( "image" )) {
            mType = 1;
        } else if(type.equals("sub") ) {
            mType = 2;
        }
    }
    public int getType() {
        return mType;
    }

    /**
     * A null child or a child whose type is 0 or anything other than 1 or 2 is dropped without
     * error, so setType must be called on the child first.
     */
    public void addChild( Category category) {
        if( category != null ) {
            if( category.getType() == 1 ) {
                addImageCategory(category);
            } else if( category.getType() == 2 ) {
                addSubCategory(category);
            }
        }
    }
    
    /**
     * Appends each tag of the given list in order; a null list adds nothing.
     */
    public void addChild( Vector<Tag> category) {

        if( category != null && mTags != null ) {
        	for (int i = 0; i < category.size(); i++) {
				mTags.addElement(category.elementAt(i));
			}
        }
    }
    
    public void addChild( Tag tag){
    	if (mTags == null) {
			mTags = new Vector<Tag>();
		}
        mTags.addElement(tag);
    }

    public void printLog() {
		int i;
		Category tmp;
		Tag tagtmp;
		
		if (mName != null) {
			if (L.DEBUG) {
				L.d(mTag, "Category name : " + mName);
			}
		}
		
		if (mID != null) {
			if (L.DEBUG) {
				L.d(mTag, "Category ID : " + mID);
			}
		}

		if (mURL != null) {
			if (L.DEBUG) {
				L.d(mTag, "Category ID : " + mURL);
			}
		}
		
		if (mImages != null) {
			for (i = 0; i < mImages.size(); ++i) {
				tmp = mImages.elementAt(i);
				tmp.printLog();
			}
		}

		if (mSubs != null) {
			for (i = 0; i < mSubs.size(); ++i) {
				tmp = mSubs.elementAt(i);
				tmp.printLog();
			}
		}
		
		if (mTags != null) {
			 for (i = 0; i < mTags.size(); ++i) {
				 tagtmp = mTags.elementAt(i);
				 tagtmp.printLog();
			 }
		}
    }

    /**
     * Writes the node and its whole subtree recursively. Returns true only if no exception reached
     * this level; a child's own return value is not checked.
     */
    public boolean saveCategroy(DataOutputStream dos){
    	boolean success = false;
    	if(dos != null){
    		try{
                String tmp = "NULL";
                dos.writeUTF(mID==null?tmp:mID);
                dos.writeUTF(mName==null?tmp:mName);
                dos.writeUTF(mURL==null?tmp:mURL);
                dos.writeUTF(mColor==null?tmp:mColor);
                int size = 0;
                Category imgtmp;
                if(mImages != null){
                    size = mImages.size();
                }

                // Each list is preceded by its size so loadCategory knows how many child records
                // to read.
                dos.writeInt(size);
                for(int i = 0;i<size;++i){
                    imgtmp = mImages.elementAt(i);
                    imgtmp.saveCategroy(dos);
                }
                Category subtmp;
                size = 0;

                if(mSubs != null){
                    size = mSubs.size();
                }
                dos.writeInt(size);
                for(int i = 0;i<size;++i){
                    subtmp = mSubs.elementAt(i);
                    subtmp.saveCategroy(dos);
                }

                Tag tagtmp;
                size = 0;
                if(mTags != null){
                    size = mTags.size();
                }
                dos.writeInt(size);
                for(int i = 0;i<size;++i){
                    tagtmp = mTags.elementAt(i);
                    tagtmp.saveTags(dos);
                }
                success = true;

            }catch (Exception e){

            }
    	}
		return success;
    }
    
    public void loadCategory(DataInputStream dis){
    	if(dis != null ){
            try {
                mID = dis.readUTF();
                if(mID != null && mID.equals("NULL")){
                    mID = null;
                }
                mName = dis.readUTF();
                if(mName != null && mName.equals("NULL")){
                    mName = null;
                }
                mURL = dis.readUTF();
                if(mURL != null && mURL.equals("NULL")){
                    mURL = null;
                }
                mColor = dis.readUTF();
                if(mColor != null && mColor.equals("NULL")){
                    mColor = null;
                }

                // Child records are read in the order image children, sub children, tags, matching
                // saveCategroy.
                int size = dis.readInt();
                for(int i = 0;i<size;++i){
                    Category tmp = new Category();
                    tmp.loadCategory(dis);
                    // Turns a child's swallowed failure into an exception here, so the partial
                    // child is not added and this node is marked failed too.
                    if (tmp.mLoadFailed) {
                        throw new IOException("child category read failed");
                    }
                    // Children are added straight to the list without setType, so a reloaded child
                    // keeps type 0 and is not re-sorted by addChild.
                    this.addImageCategory(tmp);
                }

                size =  dis.readInt();
                for(int i = 0;i<size;++i){
                    Category tmp = new Category();
                    tmp.loadCategory(dis);
                    if (tmp.mLoadFailed) {
                        throw new IOException("child category read failed");
                    }
                    this.addSubCategory(tmp);
                }

                // Tag.loadTags reports no failure, so a bad tag record is added with null fields
                // instead of failing the load.
                size = dis.readInt();
                for(int i = 0;i<size;++i){
                    Tag tmp = new Tag();
                    tmp.loadTags(dis);
                    this.addTagCategory(tmp);
                }
            }catch (Exception e){
                // The caller learns of the failure only through this flag; fields and children
                // read before the error stay in place.
                mLoadFailed = true;
                e.printStackTrace();
            }
        }
    }

    /**
     * Recycles the bitmaps of the direct image children only. It keeps their references, and it
     * leaves this node's own bitmap and the sub children untouched.
     */
    public void releaseImage() {
        for (int i = 0, size = mImages == null ? 0 : mImages.size(); i < size; i++) {
            Category category = mImages.get(i);
            if (category == null) {
                continue;
            }

            Bitmap bmp = category.getBitmap();
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
        }
    }
}
