/*
 * Shows an update prompt listing change-log entries, at most once until exit resets a static flag;
 * later constructions do nothing. The log is split on "|||" into numbered lines added to an
 * inflated layout, and choosing to update dismisses the dialog and opens the given URL through
 * PageManager.
 */
package com.brivarel.engine.render.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivarel.application.page.PageManager;
import com.brivarel.platform.Settings;
import com.brivarel.shopytj2.entry.R;
import com.brivarel.util.StringUtil;

import java.util.Vector;

public class MUpdateAlertDialog implements DialogInterface.OnClickListener {
	/**
	 * Shared across instances: cleared when a prompt is shown and set again only by exit.
	 */
	private static boolean showDialog = true;

	private String mUrl = null;
	private Context mContext = null;
	private int mHmargin;
	private int mVmargin;

	private static final String TITLE = "您有可更新的版本";
	private static final String POSNAME = "立即更新";
	private static final String NEGNAME = "下次再说";
	private static final int FILLPARENT = ViewGroup.LayoutParams.FILL_PARENT;
	private static final int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;
	private static final String SEPARATOR = "|||";

	public MUpdateAlertDialog(Context context, String log, String url) {
		if (showDialog) {
			showDialog = false;
			mContext = context;
			mUrl = url;

			mHmargin = Settings.getSize(10);
			mVmargin = Settings.getSize(3);

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(TITLE);

			Vector<String> logs = StringUtil.split(log, SEPARATOR);
			View contentView = getView(logs);

			builder.setView(contentView);

			// Labels are swapped across slots, so the positive button postpones; onClick relies on
			// this pairing.
			builder.setPositiveButton(NEGNAME, this);
			builder.setNegativeButton(POSNAME, this);

			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * Returns null if the inflater, the layout or its content container is missing; an empty log
	 * adds no lines.
	 */
	private View getView(Vector<String> logs) {
		View v;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (inflater == null) {
			v = null;
		} else {
			v = inflater.inflate(R.layout.update_dialog, null);
			if (v == null) {
				v = null;
			} else {
				LinearLayout parent = (LinearLayout) v
						.findViewById(R.id.update_dialog_content_view);
				if (parent == null) {
					v = null;
				} else {
					int i = 0;
					for (i = 0; i < logs.size(); ++i) {
						addText(parent, logs.get(i), i);
					}
				}
			}
		}
		return v;
	}

	private void addText(ViewGroup parent, String text, int i) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				FILLPARENT, WRAP_CONTENT);
		// Left and right take mVmargin, top takes mHmargin and bottom twice mHmargin, so a margin
		// of 10 leaves 20 below each line.
		params.setMargins(mVmargin, mHmargin, mVmargin, mHmargin << 1);

		TextView tv = new TextView(mContext);
		tv.setLayoutParams(params);
		tv.setPadding(mVmargin, 0, mVmargin, 0);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
		// Numbering starts at 1: a log "a|||b" gives "1. a" and "2. b".
		tv.setText((i + 1) + ". " + text);

		parent.addView(tv);
	}

	@Override
	public void onClick(DialogInterface dialog, int param) {
		switch (param) {
		case DialogInterface.BUTTON_NEGATIVE:
			// the negative button carries the "update now" label
			dialog.dismiss();

			PageManager.getInstance().openWebUrl(mUrl);
			break;
		case DialogInterface.BUTTON_POSITIVE:
			// Postponing only cancels; the flag stays cleared, so no further prompt appears until
			// exit.
			dialog.cancel();
			break;
		default:
			break;
		}
	}

	public static void exit() {
		showDialog = true;
	}
}
