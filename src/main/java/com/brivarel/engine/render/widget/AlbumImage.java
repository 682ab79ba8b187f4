package com.brivarel.engine.render.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brivarel.data.ImageDataHandler;
import com.brivarel.data.categories.Album;
import com.brivarel.engine.base.IDataHandler;
import com.brivarel.engine.base.Task;
import com.brivarel.entry.BrivarelApplication;

/**
 * Shows an album's picture, or the default one while it has none. Works as ProductImage does, with
 * param[0] an Album: a missing bitmap is fetched through ImageDataHandler and stored on the Album.
 */
public class AlbumImage extends ImageView implements IDataHandler, Handler.Callback {

    private String mUrl;
    private Handler mHandler = new Handler(this);
    private Object[] mParam;

    public AlbumImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onDraw(Canvas canvas) {
        try {
            // A bitmap recycled while shown fails to draw; fall back to the default.
            super.onDraw(canvas);
        } catch (Exception e) {
            updateDrawable();
        }
    }

    /**
     * param[0] must be an Album.
     */
    public void updateViewData(Object[] param, String imageUrl) {
        mUrl = imageUrl;
        mParam = param;
        updateDrawable();
    }

    public void downloadRealBitmap() {
        if (mParam != null) {
            Album album = (Album)mParam[0];
            Bitmap bmp = album.getBitmap();
            if (bmp == null || bmp.isRecycled()) {
                if (mUrl != null) {
                    ImageDataHandler.getInstance().publishTask(this, mUrl, mParam);
                }
            }
            else {
                updateDrawable();
            }
        }
    }

    @Override
    public void loadData(Object dataHandler, Object data) {
        if (dataHandler != null && dataHandler == ImageDataHandler.getInstance() && data != null) {
            Album album = null;
            try {
                Task task = (Task)data;
                Object[] datas = (Object[])task.getParameter();
                album = (Album)datas[0];
                album.setBitmap((Bitmap)task.getData());
            }
            catch (Exception e) {
                album = null;
            }
            // Redraw only if this view still shows that album.
            if (album != null && album == mParam[0]) {
                mHandler.sendMessage(Message.obtain(mHandler));
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        updateDrawable();
        return true;
    }

    private void updateDrawable() {
        Bitmap bmp = null;
        if (mParam != null) {
            bmp = ((Album)mParam[0]).getBitmap();
        }
        if (bmp == null || bmp.isRecycled()) {
            setImageBitmap(BrivarelApplication.getDefaultAlbumBitmap());
        }
        else {
            setImageBitmap(bmp);
        }
        invalidate();
    }
}
