package com.brivarel.engine.render.dialog;

import android.content.Context;
import android.widget.Toast;

/**
 * A short toast with the given text.
 */
public class MToastDialog {
	public static void showMsg(Context ctx, String msg) {
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}
}
