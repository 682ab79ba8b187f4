package com.brivarel.engine.render.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.brivarel.data.user.User;
import com.brivarel.entry.BrivarelApplication;

/**
 * Shows a user's avatar (param[0] a User), or the default avatar while it has none.
 */
public class HeadImage extends HolderImage {

    public HeadImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    Bitmap getBitmap(Object holder) {
        return ((User)holder).getBitmap();
    }

    void setBitmap(Object holder, Bitmap bitmap) {
        ((User)holder).setBitmap(bitmap);
    }

    Bitmap getDefaultBitmap() {
        return BrivarelApplication.getDefaultPersonBitmap();
    }
}
