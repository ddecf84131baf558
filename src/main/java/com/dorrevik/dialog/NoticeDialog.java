/*
 * A message dialog built in code as one vertical white column: icon, title, message, button. The
 * icon and button stay hidden until their setters supply them, and subclasses may insert views
 * just above the button.
 */
package com.dorrevik.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A notice with an icon, a title, a message and one button; its views are built in code. */
public class NoticeDialog extends Dialog {
	protected final LinearLayout content;
	private final ImageView icon;
	private final TextView title;
	private final TextView message;
	private final Button confirm;

	public NoticeDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER_HORIZONTAL);
		content.setBackgroundColor(Color.WHITE);
		// 16dp in pixels; at density 2.0 that is 32px on each side.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		content.setPadding(pad, pad, pad, pad);
		icon = new ImageView(context);
		icon.setVisibility(View.GONE);
		title = text(18);
		message = text(14);
		confirm = new Button(context);
		confirm.setVisibility(View.GONE);
		content.addView(icon);
		content.addView(title);
		content.addView(message);
		content.addView(confirm);
		setContentView(content);
	}

	/**
	 * The size is in sp, the unit the single-argument setTextSize uses.
	 */
	protected TextView text(int sp) {
		TextView view = new TextView(getContext());
		view.setTextColor(Color.DKGRAY);
		view.setTextSize(sp);
		view.setGravity(Gravity.CENTER);
		return view;
	}

	/** Puts a view above the button. */
	protected void addAboveButton(View view) {
		// The button is the last child, so index childCount - 1 puts the view just before it.
		// Several calls keep their order: with four children the first insert lands at index 3 and
		// the next at index 4.
		content.addView(view, content.getChildCount() - 1);
	}

	public void setIconRes(int resId) {
		icon.setImageResource(resId);
		icon.setVisibility(View.VISIBLE);
	}

	public void setTitleText(String text) {
		title.setText(text);
	}

	public void setMessageText(String text) {
		message.setText(text);
	}

	public void setConfirmButton(String text, View.OnClickListener listener) {
		confirm.setText(text);
		confirm.setOnClickListener(listener);
		confirm.setVisibility(View.VISIBLE);
	}
}
