package com.dorrevik.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

// Opens links in another app.
public class LinkUtil {
	private static final String TAG = "LinkUtil";

	// Starts an ACTION_VIEW for url when some activity handles it.
	public static boolean tryOpen(Activity activity, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Checked first because startActivity throws ActivityNotFoundException when no activity
		// matches.
		if (intent.resolveActivity(activity.getPackageManager()) == null) {
			Log.d(TAG, "no activity for " + url);
			return false;
		}
		activity.startActivity(intent);
		return true;
	}
}
