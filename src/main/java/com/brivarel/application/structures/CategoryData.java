package com.brivarel.application.structures;

import com.brivarel.data.categories.Category;

import java.util.Vector;

public class CategoryData extends Data{
    private Vector<Category> mCategorys;
    private String mVersion;
    
    
    public Vector<Category> getCategory() {
        return mCategorys;
    }
    /**
     * Must be called before addCategory, which creates no list.
     */
    public void setCategory(Vector<Category> mCategory) {
        this.mCategorys = mCategory;
    }
    public String getVersion() {
        return mVersion;
    }
    public void setVersion(String mVersion) {
        this.mVersion = mVersion;
    }
    /**
     * Requires a list from setCategory first.
     */
    public void addCategory(Category tmp){
        mCategorys.add(tmp);
    }

}
