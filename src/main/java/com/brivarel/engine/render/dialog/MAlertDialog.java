/*
 * Builds and shows an alert dialog at construction time from an MAlertDialogParameters object,
 * scaling its paddings and icon against a 480-pixel-wide reference screen. Button clicks come back
 * to onClick, which closes the dialog and then calls the matching callback on the same parameter
 * object. With null params nothing is built or shown.
 */
package com.brivarel.engine.render.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.brivarel.platform.Settings;
import com.brivarel.util.ImageUtil;
import com.brivarel.util.OOM;

public class MAlertDialog implements DialogInterface.OnClickListener {
	/**
	 * Base sizes for a 480-pixel-wide screen; the constructor scales the two paddings, while the
	 * text size stays in sp.
	 */
	private int mTextSize = 20;
	private int mPaddingLR = 5;
	private int mPaddingTB = 30;
	private MAlertDialogParameters mParams;

	public MAlertDialog(Context context, Object params) {
		if (params != null) {
			int ScreenWidth = Settings.getScreenWidth();
			if (ScreenWidth != 0) {
				// Multiplying before dividing keeps integer precision: on a 720-pixel screen
				// 5*720/480 gives 7 and 30*720/480 gives 45, while a width of 0 keeps the base
				// values.
				mPaddingLR = mPaddingLR * ScreenWidth / 480;
				mPaddingTB = mPaddingTB * ScreenWidth / 480;
			}

			// Any object that is not an MAlertDialogParameters throws ClassCastException here.
			mParams = (MAlertDialogParameters) params;

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			if (mParams.icon != null) {
				Bitmap b = null;
				try {
					b = ImageUtil.getBitmap(mParams.icon);
					if (b != null && ScreenWidth != 0
							&& ScreenWidth != 480) {
						int tw = b.getWidth();
						int th = b.getHeight();
						// A 64x64 icon on a 720-pixel screen becomes 96x96; at exactly 480 pixels
						// the resize is skipped.
						b = ImageUtil.resize(b, tw * ScreenWidth
								/ 480, th * ScreenWidth
								/ 480);
					}
				} catch (OutOfMemoryError e) {
					OOM.collectMemory();
					try {
						b = ImageUtil.getBitmap(mParams.icon);
						if (b != null && ScreenWidth != 0
								&& ScreenWidth != 480) {
							int tw = b.getWidth();
							int th = b.getHeight();
							b = ImageUtil.resize(b, tw * ScreenWidth
									/ 480, th * ScreenWidth
									/ 480);
						}
					} catch (OutOfMemoryError e1) {
						OOM.collectMemory();
					}
				}
				if (b != null) {
					builder.setIcon(new BitmapDrawable(b));
				}
			}

			if (mParams.title != null) {
				builder.setTitle(mParams.title);
			}

			// A centred message uses a custom white 20sp TextView with the scaled paddings;
			// otherwise the builder's standard message text is used.
			if (mParams.isMessageCenter) {
				TextView msg = new TextView(context);
				msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
				msg.setTextColor(Color.WHITE);
				msg.setText(mParams.message);

				msg.setPadding(mPaddingLR, mPaddingTB, mPaddingLR, mPaddingTB);
				msg.setGravity(Gravity.CENTER);

				builder.setView(msg);
			} else {
				builder.setMessage(mParams.message);
			}

			builder.setCancelable(mParams.isCancelable);

			if (mParams.showPositiveButton) {
				builder.setPositiveButton(mParams.positiveButtonName, this);
			}

			if (mParams.showNegativeButton) {
				builder.setNegativeButton(mParams.negativeButtonName, this);
			}
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int param) {
		switch (param) {
		case DialogInterface.BUTTON_POSITIVE:
			dialog.dismiss();
			mParams.onPositiveButton();
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			dialog.cancel();
			mParams.onNegativeButton();
			break;
		default:
			break;
		}
	}
}
