// Stand-in for the com.quicksdk host framework (outside code, not available): error reports (logged only).
package com.quicksdk.ex;

import android.util.Log;

public class ExCollector {
	private ExCollector() {
	}

	public static void reportError(Throwable t, ExNode node) {
		Log.e("QuickSDK.ex", "error at " + node, t);
	}
}
