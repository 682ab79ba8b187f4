/*
 * Bitmap helpers for decoding, scaling, tiling, reflecting and converting images; failures mostly
 * come back as null or as the input image unchanged. Asset loading uses the static context set by
 * init, so init must run before getBitmapInputStream or getBitmap. decode can shrink oversized
 * images by sample size. createRepeatX and createRepeatY fill a target area by stretching one axis
 * through resize and tiling along the other with doubling copies.
 */
package com.brivarel.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {

    public static final int NO_SCALE = -1;
    /**
     * Shared by all callers; set through init and read by the asset methods.
     */
    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }

    /**
     * Decodes an image. Unless <code>maxBytes</code> is NO_SCALE, the image
     * is decoded again with a sample size when it occupies more than
     * <code>maxBytes</code>, in order to reduce the occupation of memory.
     * 
     * @param imgData
     *            image data
     * @param maxBytes
     *            max permission image memory occupation, in bytes
     * @return image data after decoding or null
     */
    public static final Bitmap decode(InputStream imgData, int maxBytes) {
        if (imgData == null) {
            return null;
        }

        Bitmap newImage = null;

        // NO_SCALE decodes once with dithering and no size limit.
        if (maxBytes == NO_SCALE) {
            try {
                BitmapFactory.Options op = new BitmapFactory.Options();
                op.inDither = true;
                newImage = BitmapFactory.decodeStream(imgData, null, op);
            } catch (Exception e) {
                newImage = null;
                if (L.WARN) {
                    L.w("ImageUtil", "Failed to decode image data");
                }
            }
        } else {
            try {
                // Decodes at full size first to measure the image; if this decode fails, getHeight
                // throws on null and the method returns null.
                newImage = BitmapFactory.decodeStream(imgData, null, null);
                int picHeight = newImage.getHeight();
                // Estimated memory is rows times bytes per row.
                int picBytes = picHeight * newImage.getRowBytes();
                if (picBytes > maxBytes) {
                    BitmapFactory.Options op = new BitmapFactory.Options();
                    // Example: height 1000 at 4000 row bytes gives 4,000,000. With maxBytes
                    // 1,000,000 the fold is 4 and inSampleSize is 2.
                    double bytesFold = Math.ceil((double) picBytes
                            / (double) maxBytes);
                    op.inSampleSize = (int) Math.ceil(Math.sqrt(bytesFold));
                    if (L.DEBUG) {
                        L.d("ImageUtil",
                                "Bitmap size is too large, op.inSampleSize - "
                                        + op.inSampleSize);
                    }
                    // The full-size bitmap is freed before the second decode, which rewinds with
                    // reset; a stream that cannot reset throws there and the method returns null.
                    newImage.recycle();
                    imgData.reset();
                    newImage = BitmapFactory
                            .decodeStream(imgData, null, op);
                }
            } catch (Exception e) {
                newImage = null;
                if (L.WARN) {
                    L.w("ImageUtil", "Failed to decode image data");
                }
            }
        }

        return newImage;
    }

    /**
     * Returns the same instance when either target is not positive or the size already matches.
     * Otherwise it builds a new, unfiltered bitmap scaled independently on each axis, so 100x50 to
     * 200x50 uses scale 2 by 1. Any exception gives null.
     */
    public static final Bitmap resize(Bitmap image, int destW, int destH) {
        if (image == null) {
            return null;
        }
        Bitmap newImage = image;
        try {
            if (destW > 0 && destH > 0) {
                if (image.getWidth() != destW || image.getHeight() != destH) {
                    int srcW = newImage.getWidth();
                    int srcH = newImage.getHeight();

                    Matrix matrix = new Matrix();
                    float scaleW = (float) destW / (float) srcW;
                    float scaleH = (float) destH / (float) srcH;
                    matrix.postScale(scaleW, scaleH);
                    newImage = Bitmap
                            .createBitmap(image, 0, 0, srcW, srcH, matrix, false);
                }
            }
        } catch (Exception e) {
            if (L.WARN) {
                L.w("ImageUtil", "Failed to resize image");
            }
            newImage = null;
        }
        return newImage;
    }

    public static InputStream getBitmapInputStream(String filename) {
        if (filename == null) {
            return null;
        }
        try {
            // mContext must already be set by init; a missing asset is logged and gives null.
            InputStream in = mContext.getAssets().open(filename);
            return in;
        } catch (IOException e) {
            L.e("ImageUtil", e.toString());
        }
        return null;
    }

    /**
     * Decodes an asset at full size and always closes its stream. An unset context throws
     * NullPointerException, since only IOException is caught.
     */
    public static Bitmap getBitmap(String filename) {
        Bitmap bm = null;
        InputStream in = null;
        try {
            in = mContext.getAssets().open(filename);
            bm = decode(in, ImageUtil.NO_SCALE);
        } catch (IOException e) {
            L.e("SettingScreen", e.toString());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return bm;
    }

    /**
     * Returns the input unchanged when it already covers both bounds. Otherwise the image is
     * stretched to boundsH tall at its own width and tiled across a new boundsW by boundsH bitmap.
     */
    public static final Bitmap createRepeatX(Bitmap image, int boundsW,
            int boundsH) {
        if (image == null) {
            return null;
        }

        Bitmap newImage = image;

        int srcW = image.getWidth();
        int srcH = image.getHeight();

        if (srcW < boundsW || srcH < boundsH) {
            image = resize(image, srcW, boundsH);

            try {
                newImage = Bitmap.createBitmap(boundsW, boundsH, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(newImage);
                int i;
                // Draw need width >= image width * 2
                for (i = 0; i < 2; i++) {
                    // Left to right, draw pixel from px = 0 to px = image width
                    canvas.drawBitmap(image, i * srcW, 0, null);
                }

                // Each pass copies everything drawn so far to its right, doubling the covered
                // width. For srcW 30 and boundsW 200, coverage reaches 60, then 120, then 240, and
                // the canvas clips drawing past 200.
                int curW = srcW * 2;

                // (image width*2 <<= 1 -> image width*4) >= Draw need width
                for (; curW < boundsW; curW <<= 1) {
                    Rect src = new Rect(0, 0, curW, boundsH);
                    Rect target = new Rect(curW, 0, curW << 1, boundsH);
                    canvas.drawBitmap(newImage, src, target, null);
                }
            } catch (Exception e) {
                // On failure the stretched image is returned instead of the tiled one.
                newImage = image;
                if (L.WARN) {
                    L.w("ImageUtil", "Failed to createRepeatX image");
                }
            }
        }

        return newImage;
    }

    /**
     * Vertical counterpart of createRepeatX. It stretches to boundsW wide at the image's own
     * height, then tiles downward, doubling the covered height each pass until it reaches boundsH.
     */
    public static final Bitmap createRepeatY(Bitmap image, int boundsW,
            int boundsH) {
        if (image == null) {
            return null;
        }

        Bitmap newImage = image;

        int srcW = image.getWidth();
        int srcH = image.getHeight();

        if (srcW < boundsW || srcH < boundsH) {
            image = resize(image, boundsW, srcH);
            newImage = image;
            try {
                newImage = Bitmap.createBitmap(boundsW, boundsH, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(newImage);
                int i;
                // Draw need height >= image height * 2
                for (i = 0; i < 2; i++) {
                    // Top to bottom, draw pixel from py = 0 to py = image height
                    canvas.drawBitmap(image, 0, i * srcH, null);
                }

                int curH = srcH * 2;

                // (image height*2 <<= 1 -> image height*4) >= Draw need height
                for (; curH < boundsH; curH <<= 1) {
                    Rect src = new Rect(0, 0, boundsW, curH);
                    Rect target = new Rect(0, curH, boundsW, curH << 1);
                    canvas.drawBitmap(newImage, src, target, null);
                }

            } catch (Exception e) {
                if (L.WARN) {
                    L.w("ImageUtil", "Failed to createRepeatY image");
                }
            }
        }

        return newImage;
    }

    /**
     * Copies through createBitmap with an identity matrix and filtering. On OutOfMemoryError it
     * requests garbage collection and returns null; other exceptions reach the caller.
     */
    public static Bitmap clone(Bitmap image) {
        if (image == null) {
            return null;
        }
        Bitmap ret = null;
        Matrix m = new Matrix();
        m.postScale(1, 1);
        try {
            ret = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), m, true);
        } catch (OutOfMemoryError e) {
            System.gc();
            if (L.WARN) {
                L.w("ImageUtil", "Failed to copy image data");
            }
        }
        return ret;
    }

    /**
     * Appends a mirrored copy of the bottom 1/fold of the image below it, faded from about 44%
     * opacity to transparent. Example: height 300 and fold 3 flip rows 200 to 299 into a 100-row
     * strip, giving a 400-row result. A fold of 0 or a null image throws inside the try, and the
     * input is returned as is.
     */
    public static Bitmap createReflectedImage(Bitmap originalImage, int fold) {
        Bitmap compositeImage = originalImage;
        try {
            int width = originalImage.getWidth();
            int height = originalImage.getHeight();
            Matrix matrix = new Matrix();
            matrix.preScale(1, -1);
            Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0,
                    height * (fold - 1) / fold, width, height / fold, matrix,
                    false);
            compositeImage = Bitmap.createBitmap(width, (height)
                    + (height / fold), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(compositeImage);
            canvas.drawBitmap(originalImage, 0, 0, null);
            canvas.drawBitmap(reflectionImage, 0, height, null);
            reflectionImage.recycle();
            Paint paint = new Paint();
            LinearGradient shader = new LinearGradient(0,
                    originalImage.getHeight(), 0, compositeImage.getHeight(),
                    0x70FFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            // DST_IN keeps the pixels already drawn and multiplies their alpha by the gradient's,
            // fading the reflection without changing its colours.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawRect(0, height, width, compositeImage.getHeight(), paint);
        } catch (Exception e) {
            compositeImage = originalImage;
        } finally {
            System.gc();
        }
        return compositeImage;
    }
    
    /**
     * A null op uses default decoding. Null bytes, undecodable data, an exception or running out
     * of memory all give null.
     */
    public static Bitmap BytesToBitmap(byte[] bytes, BitmapFactory.Options op) 
    {
        Bitmap bm = null;
        try 
        {
            if(bytes != null) 
            {
                if(op != null)
                    bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, op);
                else
                    bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        } 
        catch (OutOfMemoryError e)
        {
        }
        catch(Exception e)
        {
        }
        return bm;
    }
    
    public static byte[] BitmapToBytes(Bitmap bm) 
    {
        byte[] ret = null;
        try
        {
            if(bm != null)
            {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 has no effect and the result is the
                // full encoded file.
                bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
                ret = baos.toByteArray();
            }
        } 
        catch (OutOfMemoryError e)
        {
        }
        catch(Exception e)
        {
        }
        return ret;
    }
}
