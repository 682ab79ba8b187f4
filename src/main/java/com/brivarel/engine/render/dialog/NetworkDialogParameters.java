/*
 * Preset parameters for a network-error alert with settings and exit buttons: settings opens the
 * system wireless settings screen, and exit posts message 6 to PageManager.
 */
package com.brivarel.engine.render.dialog;

import android.content.Context;
import android.content.Intent;

import com.brivarel.application.page.PageManager;
import com.brivarel.util.L;

public class NetworkDialogParameters extends MAlertDialogParameters {
	public NetworkDialogParameters() {
		message = "网络错误，请检查当前网络。";
		positiveButtonName = "设置";
		negativeButtonName = "退出";
		showNegativeButton = true;
	}

	@Override
	public boolean onNegativeButton() {
		PageManager.getInstance().postMessage(6);
		return true;
	}

	@Override
	public boolean onPositiveButton() {
		Context context = PageManager.getInstance().getAppContext();

		if (context != null) {
			try {
				// The new-task flag is needed because this context may not be an Activity; a
				// failed launch is caught and the handler still returns true.
				context.startActivity(new Intent("android.settings.WIRELESS_SETTINGS").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			} catch (Exception e) {
				if (L.DEBUG) {
					L.d("NetworkDialog", "can not start ACTION_WIRELESS_SETTINGS");
				}
			}
		}

		return true;
	}
}
