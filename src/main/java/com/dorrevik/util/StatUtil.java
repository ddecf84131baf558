/*
 * Sends event id with its value to the platform server.
 */
package com.dorrevik.util;

import android.app.Activity;

import com.dorrevik.net.PlatformServer;

public class StatUtil {
	public static void onEvent(Activity activity, String id, String value) {
		PlatformServer.event(id, value);
	}
}
