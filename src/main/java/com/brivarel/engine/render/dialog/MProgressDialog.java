/*
 * A single shared loading dialog: popup creates it on first use, loads frame bitmaps from the
 * loading asset folder, and shows a white vertical layout of spacer lines, an animated image and a
 * text line. State lives in static fields, so every popup reuses the same dialog, views and
 * frames, and the frame animation starts on the image's next pre-draw. dismissDialog hides it and
 * keeps everything for reuse, whereas exit recycles the frames and drops the dialog and its view
 * so the next popup builds them again.
 */
package com.brivarel.engine.render.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivarel.platform.Settings;
import com.brivarel.shopytj2.entry.R;
import com.brivarel.util.File;
import com.brivarel.util.ImageUtil;
import com.brivarel.util.OOM;

public class MProgressDialog extends ProgressDialog implements
		DialogInterface.OnCancelListener, ViewTreeObserver.OnPreDrawListener,
		DialogInterface.OnKeyListener {
	private static String DIR = "loading";
	private static MProgressDialog mProgress = null;
	private static AnimationDrawable anim = null;
	private static Bitmap[] bitmaps = null;
	private static View contentView = null;
	private static ImageView image = null;

	/**
	 * Sizes for a 480-pixel-wide screen; initSize scales all three by width, so on 720 pixels they
	 * become 450, 141 and 130 (87*720/480 truncated).
	 */
	private int mLineWidth = 300;
	private int mImageWidth = 94;
	private int mImageHeight = 87;
	private Object mRoot;

	public MProgressDialog(Context context) {
		super(context, android.R.style.Theme_Dialog);
		setOnCancelListener(this);
		setOnKeyListener(this);

		// initSize and initBitmaps must run before getView, which reads the scaled sizes and
		// bitmaps[0].
		initSize();
		initBitmaps();
		contentView = getView(context);
	}

	private void initSize() {
		int ScreenWidth = Settings.getScreenWidth();
		int ScreenHeight = Settings.getScreenHeight();
		if (ScreenWidth != 0 && ScreenHeight != 0) {
			mLineWidth = mLineWidth * ScreenWidth / 480;
			mImageWidth = mImageWidth * ScreenWidth / 480;
			mImageHeight = mImageHeight * ScreenWidth / 480;
		}
	}

	public static void popup(Context context, Object root) {
		if (mProgress == null) {
			mProgress = new MProgressDialog(context);
		}
		// The root is replaced on every call, even while the dialog is already showing.
		mProgress.mRoot = root;
		if (!mProgress.isShowing()) {
			if (image == null || anim == null) {

			} else {
				// Removing before adding keeps repeated popups from registering the pre-draw
				// listener twice.
				image.getViewTreeObserver().removeOnPreDrawListener(mProgress);
				image.getViewTreeObserver().addOnPreDrawListener(mProgress);
			}
			// show() runs ProgressDialog's own layout setup, so the custom view is set afterwards
			// to replace it.
			mProgress.show();
			mProgress.setContentView(contentView);
		}
	}

	private void initBitmaps() {
		String[] iconList = null;
		iconList = File.listAssetsFile(DIR);
		if (iconList != null && iconList.length > 0) {
			bitmaps = new Bitmap[iconList.length];
			int i = 0;
			// A frame that fails to load twice stays null and is skipped when the animation is
			// built.
			for (i = 0; i < iconList.length; ++i) {
				try {
					bitmaps[i] = ImageUtil.getBitmap(DIR + "/" + iconList[i]);
				} catch (OutOfMemoryError e) {
					OOM.collectMemory();
					try {
						bitmaps[i] = ImageUtil.getBitmap(DIR + "/"
								+ iconList[i]);
					} catch (OutOfMemoryError e1) {
						OOM.collectMemory();
					}
				}
			}
		}
	}

	private View getView(Context context) {
		LinearLayout ll = (LinearLayout) View.inflate(context,
				R.layout.progress_dialog, null);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setBackgroundColor(Color.WHITE);

		// Spacers are mLineWidth wide, which gives the layout its width; their heights are raw
		// pixels and are not scaled.
		ll.addView(getLine(context, 20));
		ll.addView(getAnimImage(context));
		ll.addView(getLine(context, 10));
		ll.addView(getText(context));
		ll.addView(getLine(context, 20));

		return ll;
	}

	private View getAnimImage(Context context) {
		LinearLayout bg = new LinearLayout(context);
		bg.setLayoutParams(new ViewGroup.LayoutParams(mImageWidth,
				mImageHeight));
		// The first frame is a static backdrop behind the image; with only one frame no animation
		// is created.
		bg.setBackgroundDrawable(new BitmapDrawable(bitmaps[0]));

		image = new ImageView(context);
		image.setLayoutParams(new ViewGroup.LayoutParams(mImageWidth,
				mImageHeight));

		if (bitmaps.length > 1) {
			int i = 0;
			anim = new AnimationDrawable();
			for (i = 0; i < bitmaps.length; ++i) {
				if (bitmaps[i] != null) {
					// Each loaded frame shows for 500 ms, and setOneShot(false) loops the
					// sequence.
					anim.addFrame(new BitmapDrawable(bitmaps[i]), 500);
				}
			}
			image.setBackgroundDrawable(anim);
			anim.setOneShot(false);
		}

		bg.addView(image);

		return bg;
	}

	private View getText(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.rgb(51, 51, 51));
		tv.setText("正在加载,请耐心等待!");

		return tv;
	}

	private View getLine(Context context, int height) {
		View lineView = new View(context);

		ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(mLineWidth,
				height);
		lineView.setLayoutParams(layout);

		return lineView;
	}

	/**
	 * Hides the dialog but keeps it, its view and its frames for the next popup.
	 */
	public static void dismissDialog() {
		if (mProgress != null) {
			if (anim != null && anim.isRunning()) {
				anim.stop();
			}
			mProgress.dismiss();
		}
	}

	public static void exit() {
		if (anim != null && anim.isRunning()) {
			anim.stop();
		}

		if (mProgress != null && mProgress.isShowing()) {
			mProgress.dismiss();
		}

		if (contentView != null) {
			contentView.destroyDrawingCache();
			contentView = null;
		}

		if (bitmaps != null) {
			int i = 0;
			for (i = 0; i < bitmaps.length; ++i) {
				if (bitmaps[i] == null || bitmaps[i].isRecycled()) {
					continue;
				}
				bitmaps[i].recycle();
				bitmaps[i] = null;
			}
			bitmaps = null;
		}
		mProgress = null;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dismissDialog();
		if (mRoot != null) {
		}
	}

	@Override
	public boolean onPreDraw() {
		if (anim != null && !anim.isRunning()) {
			anim.start();
		}
		return true;
	}

	/**
	 * Consumes the search key; other keys, such as back, fall through to default handling, which
	 * can cancel the dialog and reach onCancel.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		return false;
	}
}
