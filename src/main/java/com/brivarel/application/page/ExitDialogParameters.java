/*
 * Configures an exit-confirmation dialog with a negative button; confirming posts message 6 to
 * PageManager, ignores any exception, and returns true.
 */
package com.brivarel.application.page;

import com.brivarel.engine.render.dialog.MAlertDialogParameters;

public class ExitDialogParameters extends MAlertDialogParameters {

	@Override
	public boolean onPositiveButton() {
		try {
			PageManager.getInstance().postMessage(6);
		} catch (Exception e) {
		}
		return true;
	}

	public ExitDialogParameters() {
		super();
		this.message = "您确定退出吗 ？";
		this.showNegativeButton = true;
	}
}
