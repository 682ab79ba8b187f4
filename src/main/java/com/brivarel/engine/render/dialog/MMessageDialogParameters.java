/*
 * Parameter set for a message alert that keeps an actor element and a URL beside the message and
 * enables the negative button; null arguments leave the defaults.
 */
package com.brivarel.engine.render.dialog;

import com.brivarel.engine.parser.node.CWebElement;

public class MMessageDialogParameters extends MAlertDialogParameters {
	private CWebElement mActor = null;
	private String mUrl = "";

	public MMessageDialogParameters(CWebElement actor, String msg, String url) {
		if (actor != null) {
			mActor = actor;
		}
		if (msg != null) {
			message = msg;
		}
		if (url != null) {
			mUrl = url;
		}
		showNegativeButton = true;
	}

	@Override
	public boolean onPositiveButton() {
		if ("".equals(mUrl) || mActor == null) {

		}
		return true;
	}
}
