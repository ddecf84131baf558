package com.dorrevik.util;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Field;

/** The sidebar's resource ids, found by name: each field's name is the resource's name. */
public class Res {

	/**
	 * Each nested class name must equal an Android resource type, because fill passes it as the
	 * type.
	 */
	public static class layout {
		public static int sidebar_menu;
	}

	public static class id {
		public static int content_frame;
		public static int adv_landscape;
		public static int adv_portrait;
		public static int menu_header;
		public static int menu_list;
		public static int menu_panel;
	}

	public static class drawable {
		public static int service_menu_icon;
		public static int link_menu_icon;
		public static int link_menu_icon_selected;
		public static int customer_service_icon;
		public static int customer_service_icon_selected;
		public static int new_message_dot;
		public static int event_badge;
		public static int menu_icon_default;
		public static int floating_icon;
	}

	public static class string {
		public static int link_unavailable;
	}

	public static class anim {
		public static int sidebar_enter;
		public static int sidebar_exit;
	}

	public static class style {
		public static int sidebar_theme;
	}

	/**
	 * Call this before any field is read. Until then every id is 0.
	 */
	public static void init(Context context) {
		fill(context, Res.class);
	}

	/** Sets every field of holder's nested classes to the id of the resource of that name and type. */
	static void fill(Context context, Class<?> holder) {
		// Names are looked up in the app's own package.
		String pkg = context.getPackageName();
		for (Class<?> type : holder.getDeclaredClasses()) {
			for (Field f : type.getFields()) {
				try {
					// A name with no resource of that type gets 0 from getIdentifier, with no
					// error.
					f.setInt(null, context.getResources().getIdentifier(f.getName(), type.getSimpleName(), pkg));
				} catch (IllegalAccessException e) {
					Log.e("dorrevik", "resource " + f.getName(), e);
				}
			}
		}
	}
}
