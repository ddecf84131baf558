// Stand-in for the com.quicksdk host framework (outside code, not available): logs a throwable's stack trace.
package com.quicksdk.ex;

import android.util.Log;

public class ExUtils {
	private ExUtils() {
	}

	public static void printThrowableInfo(Throwable t) {
		Log.e("QuickSDK.ex", Log.getStackTraceString(t));
	}
}
