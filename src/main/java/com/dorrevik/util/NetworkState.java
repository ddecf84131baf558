/*
 * Reports whether the active network is connected, using the Dorrevik instance's context; no
 * active network counts as not connected.
 */
package com.dorrevik.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorrevik.Dorrevik;

public class NetworkState {
	public static boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager) Dorrevik.getInstance().getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
