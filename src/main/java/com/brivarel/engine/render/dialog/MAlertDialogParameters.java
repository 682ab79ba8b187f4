package com.brivarel.engine.render.dialog;

/**
 * What MAlertDialog shows: icon (asset path), title, message and up to two buttons. Subclasses
 * override the button callbacks; by default both just report the click as handled.
 */
public class MAlertDialogParameters {
	protected String icon = null;
	protected String title = null;
	protected String message = "";
	protected boolean isMessageCenter = false;
	protected boolean isCancelable = true;
	protected boolean showPositiveButton = true;
	protected boolean showNegativeButton = false;
	protected String positiveButtonName = "确定";
	protected String negativeButtonName = "取消";

	public MAlertDialogParameters() {
	}

	public MAlertDialogParameters(String icon, String title, String message,
			boolean cancelable) {
		this.icon = icon;
		this.title = title;
		this.message = message;
		this.isCancelable = cancelable;
	}

	public boolean onPositiveButton() {
		return true;
	}

	public boolean onNegativeButton() {
		return true;
	}
}
