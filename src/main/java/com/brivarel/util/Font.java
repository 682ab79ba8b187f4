/*
 * Measures string width with a default Paint created on first use, and derives line height and
 * baseline offset from the font metrics fm; both return 0 while fm is unset.
 */
package com.brivarel.util;

import android.graphics.Paint;

public class Font {
    public static final int FONT_SIZE_HUGE = 40;

    public static final int FONT_SIZE_LARGE = 25;

    public static final int FONT_SIZE_NORMAL = 18;

    public static final int FONT_SIZE_SMALL = 15;
    
    private android.graphics.Paint mPaint;
    
    Paint.FontMetrics fm;

    public int stringWidth(String str) {
        int ret = 0;
        if (str != null && str.length() > 0) {
            if (mPaint == null) {
                mPaint = new Paint();
                ret = (int) mPaint.measureText(str);
            }
            ret = (int) mPaint.measureText(str);
        }
        return ret;
    }
    
    public int getHeight(){
    	// Ascent is negative, so ascent -14.2 and descent 3.8 give ceil(18.0) = 18, while the
    	// baseline offset below truncates -ascent to 14.
    	return fm == null ? 0 : (int)Math.ceil(fm.descent - fm.ascent);
    }
    
    public int getBaseLineOffset(){
    	return fm == null ? 0 : (int)(0 - fm.ascent);
    }
}
