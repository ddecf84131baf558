/*
 * Adds optional extra views to NoticeDialog, each inserted just above the confirm button.
 */
package com.dorrevik.dialog;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

/** A notice with a detail line and a second icon. */
public class PromptDialog extends NoticeDialog {

	public PromptDialog(Context context) {
		super(context);
	}

	/**
	 * Each call adds another line rather than replacing the earlier one.
	 */
	public void setDetailText(String text) {
		TextView detail = text(12);
		detail.setText(text);
		addAboveButton(detail);
	}

	public void setSecondaryIconRes(int resId) {
		ImageView icon = new ImageView(getContext());
		icon.setImageResource(resId);
		addAboveButton(icon);
	}
}
