package com.brivarel.engine.render.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brivarel.data.ImageDataHandler;
import com.brivarel.data.user.User;
import com.brivarel.engine.base.IDataHandler;
import com.brivarel.engine.base.Task;
import com.brivarel.entry.BrivarelApplication;

/**
 * Shows a user's avatar, or the default one while it has none. Works as ProductImage does, with
 * param[0] a User: a missing bitmap is fetched through ImageDataHandler and stored on the User.
 */
public class HeadImage extends ImageView implements IDataHandler, Handler.Callback {

    private String mUrl;
    private Handler mHandler = new Handler(this);
    private Object[] mParam;

    public HeadImage(Context context, AttributeSet attrs) {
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
     * param[0] must be a User.
     */
    public void updateViewData(Object[] param, String imageUrl) {
        mUrl = imageUrl;
        mParam = param;
        updateDrawable();
    }

    public void downloadRealBitmap() {
        if (mParam != null) {
            User user = (User)mParam[0];
            Bitmap bmp = user.getBitmap();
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
            User user = null;
            try {
                Task task = (Task)data;
                Object[] datas = (Object[])task.getParameter();
                user = (User)datas[0];
                user.setBitmap((Bitmap)task.getData());
            }
            catch (Exception e) {
                user = null;
            }
            // Redraw only if this view still shows that user.
            if (user != null && user == mParam[0]) {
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
            bmp = ((User)mParam[0]).getBitmap();
        }
        if (bmp == null || bmp.isRecycled()) {
            setImageBitmap(BrivarelApplication.getDefaultPersonBitmap());
        }
        else {
            setImageBitmap(bmp);
        }
        invalidate();
    }
}
