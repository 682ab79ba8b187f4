package com.brivarel.engine.render.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivarel.data.products.Product;
import com.brivarel.entry.BrivarelApplication;
import com.brivarel.platform.Settings;
import com.brivarel.shopytj2.entry.R;

/**
 * One product of the waterfall list: its thumbnail at the server's height for the column width,
 * with a strip below for price and like count. ProductListPage loads the thumbnails itself.
 */
public class FlowItemView extends FrameLayout {

    private static final int BOTTOM_HEIGHT = 30;

    private ImageView mImage;
    private ImageView mPromotionIcon;
    private View mBottom;
    private TextView mCount;
    private TextView mPrice;
    private int mStartY;

    public FlowItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.productlist_item, this, true);
        mImage = (ImageView) findViewById(R.id.productlist_waterfall_image);
        mPromotionIcon = (ImageView) findViewById(R.id.productlist_item_img);
        mBottom = findViewById(R.id.productlist_item_bottom);
        mCount = (TextView) findViewById(R.id.productlist_item_count);
        mPrice = (TextView) findViewById(R.id.productlist_item_price);
    }

    /**
     * Sets the item's size to width by the thumbnail height plus the bottom strip; the page stacks
     * the columns by getLayoutParams().height.
     */
    public void setProduct(Product product, int width) {
        int imageHeight = product.getHeight();
        int bottomHeight = Settings.getSize(BOTTOM_HEIGHT);
        mImage.getLayoutParams().height = imageHeight;
        mBottom.getLayoutParams().height = bottomHeight;
        setLayoutParams(new LinearLayout.LayoutParams(width, imageHeight + bottomHeight));

        Bitmap bmp = product.getSmallBitmap();
        if (bmp != null && !bmp.isRecycled()) {
            setImage(bmp);
        } else {
            setDefaultImage();
        }
        int iconRes = product.getPromotionIconResInListPage();
        if (iconRes == 0) {
            mPromotionIcon.setVisibility(View.GONE);
        } else {
            mPromotionIcon.setImageResource(iconRes);
        }
        mPrice.setText("￥" + product.getProductPrice());
        mCount.setText(product.getFavorityNums());
    }

    /**
     * The item's top within its column.
     */
    public void setStartY(int startY) {
        mStartY = startY;
    }

    public void setImage(Bitmap bmp) {
        mImage.setImageBitmap(bmp);
    }

    public void setDefaultImage() {
        mImage.setImageBitmap(BrivarelApplication.getDefaultBitmap());
    }
}
