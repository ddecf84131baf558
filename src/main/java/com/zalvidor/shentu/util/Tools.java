/*
 * Writes debug messages to logcat under the "shentu" tag.
 */
package com.zalvidor.shentu.util;

import android.util.Log;

public class Tools {
	private static final String TAG = "shentu";

	private Tools() {
	}

	public static void log(String msg) {
		Log.d(TAG, msg);
	}
}
