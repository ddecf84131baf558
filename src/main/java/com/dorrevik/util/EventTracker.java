/*
 * Sends event id to the platform server with an empty value.
 */
package com.dorrevik.util;

import android.content.Context;

import com.dorrevik.net.PlatformServer;

public class EventTracker {
	public static void onEvent(Context ctx, String id) {
		PlatformServer.event(id, "");
	}
}
