package com.brivarel.engine.render.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.brivarel.data.categories.Album;
import com.brivarel.entry.BrivarelApplication;

/**
 * Shows an album's picture (param[0] an Album), or the default album picture while it has none.
 */
public class AlbumImage extends HolderImage {

    public AlbumImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    Bitmap getBitmap(Object holder) {
        return ((Album)holder).getBitmap();
    }

    void setBitmap(Object holder, Bitmap bitmap) {
        ((Album)holder).setBitmap(bitmap);
    }

    Bitmap getDefaultBitmap() {
        return BrivarelApplication.getDefaultAlbumBitmap();
    }
}
