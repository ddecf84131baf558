/*
 * Holds the load screen's resource ids as static fields that init fills by name through Res.fill.
 * The simple name of each nested class is the resource type, and each field name is the resource
 * name. Fields stay 0 until init runs, and a name with no matching resource gets 0 from
 * getIdentifier.
 */
package com.dorrevik.util;

import android.content.Context;

/** The load screen's resource ids, found by name like Res. */
public class ResourceIds {

	/**
	 * String resources; for example, retry receives the id of the app's string named retry.
	 */
	public static class string {
		public static int loading;
		public static int network_error_title;
		public static int network_error_message;
		public static int confirm;
		public static int notice_title;
		public static int notice_message;
		public static int server_busy_hint;
		public static int busy_secondary_action;
		public static int busy_primary_action;
		public static int network_error_hint;
		public static int retry;
		public static int notice_button;
		public static int prompt_title;
		public static int prompt_message;
		public static int prompt_detail;
		public static int prompt_confirm;
		public static int skip;
	}

	public static class drawable {
		public static int splash_animation;
		public static int notice_icon;
		public static int screen_pic_error;
		public static int prompt_icon;
		public static int prompt_secondary_icon;
	}

	public static class id {
		public static int secondary_error_panel;
		public static int loading_text;
		public static int splash_image;
		public static int loading_panel;
		public static int primary_error_panel;
		public static int retry_button;
		public static int notice_button;
		public static int retry_button_alt;
		public static int skip_button;
		public static int prompt_layout_a;
		public static int prompt_layout_b;
		public static int screen_pic;
		public static int primary_error_text;
		public static int secondary_error_text;
	}

	/**
	 * Reuses Res.fill with this class as the holder, so only these nested classes are filled and
	 * not those of Res.
	 */
	public static void init(Context context) {
		Res.fill(context, ResourceIds.class);
	}
}
