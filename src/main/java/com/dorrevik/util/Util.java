/*
 * Helpers for converting between pixels and dp, reading the screen size and using a private
 * "dorrevik" preferences file. Logged-in state means only that user JSON is stored under KEY_USER,
 * and getUserTO parses that JSON back.
 */
package com.dorrevik.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dorrevik.data.to.UserTO;

import org.json.JSONException;
import org.json.JSONObject;

public class Util {
	private static final String PREFS = "dorrevik";
	/** The logged-in user as JSON; absent while logged out. */
	public static final String KEY_USER = "dj_user";

	public static int dip2px(Context ctx, float dp) {
		// Adding 0.5 rounds to nearest: 3dp at density 1.5 is 4.5, plus 0.5 gives 5.0, so 5.
		return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int px2dip(Context ctx, float px) {
		// Rounds to nearest: 5px at density 1.5 is 3.33, so 3.
		return Math.round(px / ctx.getResources().getDisplayMetrics().density);
	}

	public static int getScreenWidth(Context ctx) {
		return ctx.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context ctx) {
		return ctx.getResources().getDisplayMetrics().heightPixels;
	}

	private static SharedPreferences prefs(Context ctx) {
		return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static String getFromSharedPreferences(String key, Context ctx, String def) {
		return prefs(ctx).getString(key, def);
	}

	/** Stores value under key; a null value removes the key. */
	public static void saveToSharedPreferences(String key, String value, Context ctx) {
		// apply writes to disk in the background, but reads see the new value at once.
		prefs(ctx).edit().putString(key, value).apply();
	}

	public static boolean isLogined(Context ctx) {
		// Checks only that some value is stored, not that it parses.
		return getFromSharedPreferences(KEY_USER, ctx, null) != null;
	}

	/** The user stored at login, with its menu list; null when none. */
	public static UserTO getUserTO(Context ctx) {
		String json = getFromSharedPreferences(KEY_USER, ctx, null);
		if (json == null) {
			return null;
		}
		try {
			return UserTO.fromJson(new JSONObject(json));
		} catch (JSONException e) {
			Log.e("dorrevik", "stored user", e);
			return null;
		}
	}
}
