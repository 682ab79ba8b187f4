/*
 * Shows the bitmap of the Product held in mParam[0], and falls back to a shared default bitmap
 * when there is no product or its bitmap is missing or recycled. updateViewData binds a product
 * and its URL. downloadRealBitmap then asks the ImageDataHandler singleton for the image only when
 * the product has no usable bitmap. The handler's loadData callback stores the result in the
 * product. It redraws only if that product is still the one bound here, by posting a message so
 * that updateDrawable runs on the looper of the thread that created the view.
 */
package com.brivarel.engine.render.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brivarel.data.ImageDataHandler;
import com.brivarel.data.products.Product;
import com.brivarel.engine.base.IDataHandler;
import com.brivarel.engine.base.Task;
import com.brivarel.entry.BrivarelApplication;

public class ProductImage extends ImageView implements IDataHandler, Handler.Callback{
    
    private String mUrl;
    private Handler mHandler = new Handler(this);
    /**
     * Static, so it is shared by every instance, and each constructor reassigns it from the
     * application.
     */
    private static Bitmap mDefaultBmp = null;
    private Object[] mParam;
    
    public ProductImage(Context context) {
        super(context);
        mDefaultBmp = BrivarelApplication.getDefaultBitmap();
    }
    public ProductImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDefaultBmp = BrivarelApplication.getDefaultBitmap();
    }

    /**
     * If drawing throws, for example because the bitmap was recycled, the error is swallowed and
     * updateDrawable re-chooses the image, which falls back to the default.
     */
    public void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            updateDrawable();
        }
    }
    
    /**
     * param[0] must be a Product. The view shows the current state at once, which may be the
     * default until downloadRealBitmap delivers an image.
     */
    public void updateViewData(Object[] param, String imageUrl) {
        mUrl = imageUrl;
        mParam = param;
        updateDrawable();
    }

    /**
     * Does nothing until updateViewData has set mParam, and sends no request when the URL is null.
     */
    public void downloadRealBitmap() {
        if (mParam != null) {
            Product p = (Product)mParam[0];
            Bitmap mBitmap = p.getBitmap();
            if (mBitmap == null || mBitmap.isRecycled()) {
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
        // Accepts results only from the ImageDataHandler singleton, checked by identity.
        if (dataHandler != null && dataHandler == ImageDataHandler.getInstance() && data != null) {
            Bitmap bmp = null;
            Product p = null;
            try {
                Task task = (Task)data;
                bmp = (Bitmap)task.getData();
                Object[] datas = (Object[])task.getParameter();
                p = (Product)datas[0];
                p.setBitmap(bmp);
            }
            catch (Exception e) {
                p = null;
            }
            // A reference check against the currently bound product. If the view was rebound while
            // a download was pending, the bitmap still goes into its own product but this view
            // does not redraw.
            if (p == mParam[0]) {
                // Posting through mHandler moves the image update onto the handler's looper thread
                // instead of the caller's thread.
                Message msg = Message.obtain(mHandler);
                mHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        updateDrawable();
        return true;
    }
    
    private void updateDrawable() {
        if (mParam == null) {
            setImageBitmap(mDefaultBmp);
        }
        else {
            Product p = (Product)mParam[0];
            Bitmap mBitmap = p.getBitmap();
            // A null or recycled bitmap shows the default, so the view is never handed a recycled
            // bitmap.
            if (mBitmap == null || (mBitmap != null && mBitmap.isRecycled())) {
                setImageBitmap(mDefaultBmp);
            }
            else {
                setImageBitmap(mBitmap);
            }
        }
        invalidate();
    }
}
