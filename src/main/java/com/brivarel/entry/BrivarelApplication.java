/*
 * Keeps the application context in a static field at onCreate. Static getters use it to decode
 * default bitmaps lazily, caching each one in its own static field, and to read the market channel
 * from manifest meta-data. Every getter depends on onCreate having run first.
 */
package com.brivarel.entry;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brivarel.shopytj2.entry.R;

public class BrivarelApplication extends Application {

	private static Bitmap defaultAlbumBitmap = null;
	private static Bitmap defaultBitmap = null;
	/**
	 * Despite its name, this field backs getDefaultPersonBitmap.
	 */
	private static Bitmap defaultProductBitmap = null;
	private static Bitmap defaultAdBitmap = null;

	private static Context context = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// Stays null until the application is created, so calling any getter before this point
		// throws.
		context = this;
	}
	
	public static Bitmap getDefaultAlbumBitmap() {

		// Decoded only on the first call, and later calls return the same cached instance.
		if (defaultAlbumBitmap == null) {
			defaultAlbumBitmap = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.default_album);
		}

		return defaultAlbumBitmap;
	}

	public static Bitmap getDefaultBitmap() {

		if (defaultBitmap == null) {
			defaultBitmap = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.default606606);
		}

		return defaultBitmap;
	}
	
	public static Bitmap getDefaultAdBitmap() {

		if (defaultAdBitmap == null) {
			defaultAdBitmap = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.ad_default);
		}

		return defaultAdBitmap;
	}

    public static Bitmap getDefaultPersonBitmap() {
        if (defaultProductBitmap == null) {
            defaultProductBitmap = BitmapFactory.decodeResource(
                    context.getResources(), R.drawable.default_head);
        }

        return defaultProductBitmap;
    }
	
	public static String getMartketName(){
		
		// The fallback survives only when the package lookup throws. If the meta-data lacks the
		// key, getString returns null.
		String martketName = "ytj";
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			martketName = appInfo.metaData.getString("UMENG_CHANNEL");
			
		} catch (PackageManager.NameNotFoundException e) {
		}
		return martketName;
	}
}
