package com.brivarel.engine.render.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brivarel.data.ImageDataHandler;
import com.brivarel.engine.base.IDataHandler;
import com.brivarel.engine.base.Task;

/**
 * Shows the picture of the object in param[0], or a default one while it has none. Works as
 * ProductImage does: a missing bitmap is fetched through ImageDataHandler and stored on that object.
 * AlbumImage and HeadImage say how the object holds its bitmap.
 */
abstract class HolderImage extends ImageView implements IDataHandler, Handler.Callback {

    private String mUrl;
    private Handler mHandler = new Handler(this);
    private Object[] mParam;

    HolderImage(Context context, AttributeSet attrs) {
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

    public void updateViewData(Object[] param, String imageUrl) {
        mUrl = imageUrl;
        mParam = param;
        updateDrawable();
    }

    public void downloadRealBitmap() {
        if (mParam != null) {
            Bitmap bmp = getBitmap(mParam[0]);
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
            Object holder = null;
            try {
                Task task = (Task)data;
                Object[] datas = (Object[])task.getParameter();
                holder = datas[0];
                setBitmap(holder, (Bitmap)task.getData());
            }
            catch (Exception e) {
                holder = null;
            }
            // Redraw only if this view still shows that object.
            if (holder != null && holder == mParam[0]) {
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
            bmp = getBitmap(mParam[0]);
        }
        if (bmp == null || bmp.isRecycled()) {
            setImageBitmap(getDefaultBitmap());
        }
        else {
            setImageBitmap(bmp);
        }
        invalidate();
    }

    abstract Bitmap getBitmap(Object holder);

    abstract void setBitmap(Object holder, Bitmap bitmap);

    abstract Bitmap getDefaultBitmap();
}
