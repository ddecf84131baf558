package com.dorrevik.data;

/**
 * Static flags that last for the life of the process.
 */
public class SessionState {
	public static boolean userConfirmed;

	/** On after the user chose to continue past a failed init: the next failure shows the secondary panel. */
	private static boolean continueMode;

	public static void setContinueMode(boolean on) {
		continueMode = on;
	}

	public static boolean isContinueMode() {
		return continueMode;
	}
}
